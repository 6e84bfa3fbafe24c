/*
 * Holds six float transform components and rejects construction if any of them is NaN or infinite.
 */
package com.gartanix.mswhiteboardsdk.localfile.model

data class MSWbGraphicTransformSnapshot(
    val scaleX: Float,
    val skewX: Float,
    val skewY: Float,
    val scaleY: Float,
    val translationXRatio: Float,
    val translationYRatio: Float,
) {
    init {
        // Any one bad value throws IllegalArgumentException; for example, scaleX = 1f / 0f fails.
        listOf(
            scaleX,
            skewX,
            skewY,
            scaleY,
            translationXRatio,
            translationYRatio,
        ).forEach { value ->
            require(!value.isInfinite() && !value.isNaN()) {
                "Graphic transform values must be finite"
            }
        }
    }
}
