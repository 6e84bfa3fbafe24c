package com.gartanix.mswhiteboardsdk.viewmodel.state

/**
 * Data class to hold pointer information
 */
data class PointerData(
    val relativeX: Float,
    val relativeY: Float,
    val pressure: Float,
    val pointerId: Int
)
