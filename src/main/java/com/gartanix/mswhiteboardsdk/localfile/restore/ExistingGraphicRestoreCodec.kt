/*
 * Wraps a graphic loader as a restore codec for one type; restore hands the payload unchanged to
 * load4Remote and returns its result, null included.
 */
package com.gartanix.mswhiteboardsdk.localfile.restore

import com.gartanix.mswbframework.graphic.MSGraphic
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicLoader

internal class ExistingGraphicRestoreCodec(
    override val type: Int,
    private val loader: MSGraphicLoader
) : MSWbGraphicRestoreCodec {
    override fun restore(payload: Map<String, Any?>): MSGraphic? =
        loader.load4Remote(payload)
}
