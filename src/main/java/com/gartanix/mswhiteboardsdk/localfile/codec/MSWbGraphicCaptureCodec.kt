package com.gartanix.mswhiteboardsdk.localfile.codec

import com.gartanix.mswbframework.graphic.MSGraphic

/**
 * Converts one live graphic into a snapshot payload.
 */
interface MSWbGraphicCaptureCodec {
    /**
     * @return MSGraphicType value handled by this codec.
     */
    val type: Int

    /**
     * Captures a graphic into a JSON-like map.
     *
     * @param graphic graphic whose [MSGraphic.type] is [type].
     * @return map ready for normalization.
     */
    fun capture(graphic: MSGraphic): Map<String, Any?>
}
