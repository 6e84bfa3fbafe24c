/*
 * Waits 500 ms in a coroutine tied to the fragment's lifecycle, then shows the background
 * selection popup.
 */
package com.gartanix.mswhiteboardsdk.fragment

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal fun showBgSelectPopupAfterDelay(fragment: WhiteboardFragment) {
    // The delay suspends instead of blocking, and the coroutine is cancelled if the lifecycle ends
    // first.
    fragment.lifecycleScope.launch {
        delay(500)
        fragment.showBgSelectPopup()
    }
}
