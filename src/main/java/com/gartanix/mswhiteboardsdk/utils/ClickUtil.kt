/*
 * Debounces clicks with one timestamp shared by all callers; a rejected click leaves it unchanged,
 * so rejected taps don't extend the window.
 */
package com.gartanix.mswhiteboardsdk.utils

object ClickUtil {
    private var lastClickTime: Long = 0

    fun isFastClick(interval: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime < interval) {
            return true // 判定为快速点击
        }
        lastClickTime = currentTime
        return false // 判定为有效点击
    }
}
