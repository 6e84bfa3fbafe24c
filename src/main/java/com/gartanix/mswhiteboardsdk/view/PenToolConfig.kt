package com.gartanix.mswhiteboardsdk.view

/**
 * One entry of the pen tool grid: its child view id, pen type, icon and name.
 */
data class PenToolConfig(
    val viewId: Int,
    val penType: Int,
    val iconRes: Int,
    val nameStringRes: Int,
)
