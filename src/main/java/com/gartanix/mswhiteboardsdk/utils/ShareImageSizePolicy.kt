/*
 * Computes a share image size of half the page, scaled down so the longer side is at most 1920 px;
 * non-positive input gives null.
 */
package com.gartanix.mswhiteboardsdk.utils

import kotlin.math.roundToInt

internal object ShareImageSizePolicy {
    const val MAX_LONG_EDGE = 1920

    fun calculate(pageWidth: Int, pageHeight: Int): ShareImageSize? {
        if (pageWidth <= 0 || pageHeight <= 0) return null
        val halfWidth = (pageWidth / 2).coerceAtLeast(1)
        val halfHeight = (pageHeight / 2).coerceAtLeast(1)
        val longEdge = maxOf(halfWidth, halfHeight)
        if (longEdge <= MAX_LONG_EDGE) return ShareImageSize(halfWidth, halfHeight)

        // E.g. a 5000x3000 page halves to 2500x1500, and 1920/2500 = 0.768 gives 1920x1152.
        val scale = MAX_LONG_EDGE.toFloat() / longEdge.toFloat()
        return ShareImageSize(
            (halfWidth * scale).roundToInt().coerceAtLeast(1),
            (halfHeight * scale).roundToInt().coerceAtLeast(1)
        )
    }
}
