/*
 * Turns a stored graphic transform into a 3x3 row-major matrix in two forms. The relative form
 * holds translation as a fraction of canvas size, and the absolute form scales it to the target
 * canvas. A snapshot already stores ratios, while legacy values hold source-canvas pixels. Both
 * canvases must have a positive size, or require throws.
 */
package com.gartanix.mswhiteboardsdk.localfile.restore

import com.gartanix.mswhiteboardsdk.localfile.model.MSWbGraphicTransformSnapshot

object MSWbGraphicTransformMapper {
    /**
     * Positions of the x and y translation entries in the row-major 3x3 matrix.
     */
    private const val TRANSLATE_X = 2
    private const val TRANSLATE_Y = 5

    fun resolve(
        snapshot: MSWbGraphicTransformSnapshot?,
        legacyAbsoluteValues: FloatArray?,
        sourceCanvasWidth: Int,
        sourceCanvasHeight: Int,
        targetCanvasWidth: Int,
        targetCanvasHeight: Int
    ): MSWbResolvedGraphicTransform? {
        require(sourceCanvasWidth > 0 && sourceCanvasHeight > 0)
        require(targetCanvasWidth > 0 && targetCanvasHeight > 0)

        val relative = when {
            snapshot != null -> floatArrayOf(
                snapshot.scaleX,
                snapshot.skewX,
                snapshot.translationXRatio,
                snapshot.skewY,
                snapshot.scaleY,
                snapshot.translationYRatio,
                0f,
                0f,
                1f
            )

            // Example: an x translation of 300 on a 1200-wide source becomes 0.25, which on an
            // 800-wide target becomes 200. A legacy array shorter than 9 returns null, and copyOf
            // leaves the caller's array unchanged.
            legacyAbsoluteValues != null && legacyAbsoluteValues.size >= 9 -> legacyAbsoluteValues.copyOf().also { values ->
                values[TRANSLATE_X] /= sourceCanvasWidth
                values[TRANSLATE_Y] /= sourceCanvasHeight
            }

            else -> return null
        }
        val absolute = relative.copyOf().also { values ->
            values[TRANSLATE_X] *= targetCanvasWidth
            values[TRANSLATE_Y] *= targetCanvasHeight
        }
        return MSWbResolvedGraphicTransform(relative, absolute)
    }
}
