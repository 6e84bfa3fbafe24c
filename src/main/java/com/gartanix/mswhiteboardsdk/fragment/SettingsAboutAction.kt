/*
 * Waits 300 ms in a coroutine, then shows the about dialog; cancelling during the wait skips the
 * dialog.
 */
package com.gartanix.mswhiteboardsdk.fragment

import kotlinx.coroutines.delay

class SettingsAboutAction(private val fragment: WhiteboardLocalFragment) {
    suspend fun run() {
        delay(300)
        fragment.showAboutDialog()
    }
}
