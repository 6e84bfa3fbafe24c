package com.gartanix.mswhiteboardsdk.fragment

import androidx.activity.OnBackPressedCallback

/**
 * It starts disabled, so back presses pass through until TimerFullscreenListener enables it.
 */
internal class TimerBackCallback(
    private val fragment: WhiteboardLocalFragment,
) : OnBackPressedCallback(false) {

    override fun handleOnBackPressed() {
        fragment.mViewBind.whiteboardTimer.exitFullscreen()
    }
}
