/*
 * Records the current page's viewport scale and affine matrix, with translation stored as ratios.
 */
package com.gartanix.mswhiteboardsdk.localfile.model

/**
 * 当前页面画布视口的仿射矩阵快照。
 */
data class MSWbViewportSnapshot(
    val currentScale: Float,
    val scaleX: Float,
    val skewX: Float,
    val skewY: Float,
    val scaleY: Float,
    val translationXRatio: Float,
    val translationYRatio: Float
) {
    init {
        // NaN fails both tests and infinities fail isFinite, so only finite values above zero
        // pass.
        require(currentScale.isFinite() && currentScale > 0f) { "Viewport scale must be positive" }
        // Matrix entries may be zero or negative; only NaN and infinity are rejected.
        require(
            listOf(
                scaleX,
                skewX,
                skewY,
                scaleY,
                translationXRatio,
                translationYRatio
            ).all { it.isFinite() }
        ) { "Viewport matrix values must be finite" }
    }
}
