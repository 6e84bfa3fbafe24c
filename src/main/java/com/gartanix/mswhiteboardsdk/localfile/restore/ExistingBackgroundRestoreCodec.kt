/*
 * Wraps a page-background loader as a restore codec for one type; restore hands the payload
 * unchanged to load and returns its result, null included.
 */
package com.gartanix.mswhiteboardsdk.localfile.restore

import com.gartanix.mswbframework.page.MSPageBgDrawable
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSPageBgLoader

internal class ExistingBackgroundRestoreCodec(
    override val type: Int,
    private val loader: MSPageBgLoader
) : MSWbBackgroundRestoreCodec {
    override fun restore(payload: Map<String, Any?>): MSPageBgDrawable? =
        loader.load(payload)
}
