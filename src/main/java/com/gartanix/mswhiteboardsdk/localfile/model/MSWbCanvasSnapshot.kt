/*
 * Holds canvas dimensions; construction throws IllegalArgumentException unless both width and
 * height are above zero.
 */
package com.gartanix.mswhiteboardsdk.localfile.model

data class MSWbCanvasSnapshot(
    val width: Int,
    val height: Int,
) {
    init {
        require(width > 0) { "Canvas width must be positive" }
        require(height > 0) { "Canvas height must be positive" }
    }
}
