/*
 * Callbacks a full-screen whiteboard screen receives to bracket a transform, follow resizing of
 * the audio/video area, and reset transform state.
 */
package com.gartanix.mswhiteboardsdk.fragment

import android.graphics.RectF

/**
 * 白板全屏界面接口
 */
interface IWBFragment4PhoneScreenMode {

    /** 开始变形 */
    fun startTransform()

    /** 结束变形 */
    fun endTransform()

    /**
     * 音视频区域大小发生变化
     */
    fun onVideoContentRectChanged(rect: RectF?)

    fun resetTransformState()
}
