package com.gartanix.mswhiteboardsdk.view

/**
 * Taps on the pen tool grid, by pen type. A disabled tool reports onDisabledToolClick instead.
 */
interface PenToolClickListener {
    fun onToolClick(index: Int)
    fun onDisabledToolClick(index: Int)
}
