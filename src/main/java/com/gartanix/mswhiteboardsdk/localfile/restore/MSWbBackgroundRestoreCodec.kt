/*
 * Contract for rebuilding a page background of one type from a payload map, where null means
 * nothing was produced.
 */
package com.gartanix.mswhiteboardsdk.localfile.restore

import com.gartanix.mswbframework.page.MSPageBgDrawable

interface MSWbBackgroundRestoreCodec {
    val type: Int

    fun restore(payload: Map<String, Any?>): MSPageBgDrawable?
}
