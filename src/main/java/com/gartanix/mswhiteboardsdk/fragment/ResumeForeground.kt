/*
 * Notifies instrumentController if set, then clears isPause and foregroundRestoreJob.
 */
package com.gartanix.mswhiteboardsdk.fragment

suspend fun resumeForeground(fragment: WhiteboardLocalFragment) {
    fragment.instrumentController?.enterForeground()
    fragment.isPause = false
    fragment.foregroundRestoreJob = null
}
