/*
 * Carries one transform matrix in two forms, with relative translation and with target-pixel
 * translation.
 */
package com.gartanix.mswhiteboardsdk.localfile.restore

data class MSWbResolvedGraphicTransform(
    val relativeValues: FloatArray,
    val absoluteValues: FloatArray
)
