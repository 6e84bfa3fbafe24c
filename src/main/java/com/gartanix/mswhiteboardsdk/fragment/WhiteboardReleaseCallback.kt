package com.gartanix.mswhiteboardsdk.fragment

/**
 * 白板释放结果监听器。
 */
interface WhiteboardReleaseCallback {
    /** 白板释放成功 */
    fun onReleased()

    /** 白板释放失败 */
    fun onReleaseFailed(error: Throwable)
}
