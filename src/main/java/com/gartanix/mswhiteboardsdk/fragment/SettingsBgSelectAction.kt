/*
 * Waits 500 ms in a coroutine before calling showBgSelectPopup02; cancelling during the wait skips
 * the call.
 */
package com.gartanix.mswhiteboardsdk.fragment

import kotlinx.coroutines.delay

class SettingsBgSelectAction(private val fragment: WhiteboardLocalFragment) {
    suspend fun run() {
        delay(500)
        fragment.showBgSelectPopup02()
    }
}
