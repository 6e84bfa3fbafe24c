/*
 * Captures a graphic from its existing saver's remote map. For polyline, polygon and ellipse with
 * no positive original stroke size but a positive current one, it replaces the stroke entry with a
 * line code.
 */
package com.gartanix.mswhiteboardsdk.localfile.codec

import com.gartanix.mswbframework.graphic.MSGraphic
import com.gartanix.mswbframework.graphic.MSGraphicEllipse
import com.gartanix.mswbframework.graphic.MSGraphicPolygon
import com.gartanix.mswbframework.graphic.MSGraphicPolyline
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicSaver
import com.gartanix.mswhiteboardsdk.view.LineConstants
import kotlin.math.roundToInt

internal class MSExistingGraphicCaptureCodec(
    override val type: Int,
    private val saver: MSGraphicSaver,
) : MSWbGraphicCaptureCodec {

    override fun capture(graphic: MSGraphic): Map<String, Any?> {
        val map = saver.save4Remote(graphic).toMutableMap()

        // Pairs the original and current stroke sizes with the map key each saver writes; every
        // other graphic type skips the rewrite.
        val legacyStroke = when (graphic) {
            is MSGraphicPolyline -> Triple(graphic.strokeSizeOrigin, graphic.strokeSize, "sz")
            is MSGraphicPolygon -> Triple(graphic.strokeSizeOrigin, graphic.strokeSize, "pgs")
            is MSGraphicEllipse -> Triple(graphic.strokeSizeOrigin, graphic.strokeSize, "es")
            else -> null
        }

        if (
            legacyStroke != null &&
            legacyStroke.first.toFloat() <= 0f &&
            legacyStroke.second.toFloat() > 0f
        ) {
            // Example: origin 0 and size 3.6 round to 4 px, and the code for 4 px is stored as a
            // float under that key.
            map[legacyStroke.third] = LineConstants
                .getCodeByPx(legacyStroke.second.toFloat().roundToInt())
                .toFloat()
        }

        return map
    }
}
