package com.gartanix.mswhiteboardsdk.localfile.restore

import com.gartanix.mswbframework.graphic.MSGraphic

/**
 * Returning null means the payload could not be turned into a graphic.
 */
interface MSWbGraphicRestoreCodec {
    val type: Int

    fun restore(payload: Map<String, Any?>): MSGraphic?
}
