/*
 * Copies each received Boolean into TimerBackCallback.isEnabled, so back presses reach it only
 * while true.
 */
package com.gartanix.mswhiteboardsdk.fragment

internal class TimerFullscreenListener(
    private val callback: TimerBackCallback,
) : Function1<Boolean, Unit> {

    override fun invoke(enabled: Boolean) {
        callback.isEnabled = enabled
    }
}
