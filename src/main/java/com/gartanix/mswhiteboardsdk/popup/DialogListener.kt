/*
 * Declares one callback for being told a popup was dismissed.
 */
package com.gartanix.mswhiteboardsdk.popup

interface DialogListener {
    fun onPopupDismissed()
}
