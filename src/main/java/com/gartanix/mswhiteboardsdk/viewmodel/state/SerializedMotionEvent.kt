package com.gartanix.mswhiteboardsdk.viewmodel.state

/**
 * 手势事件数据（支持多点触控）
 */
data class SerializedMotionEvent(
    // 基础信息
    val action: Int,
    val relativeX: Float,      // 第一个触点X坐标
    val relativeY: Float,      // 第一个触点Y坐标
    val eventTime: Long,
    val pressure: Float,

    // 多点触控
    val pointerCount: Int,
    val pointerIndex: Int,
    val pointerId: Int,
    val pointers: List<PointerData>
)
