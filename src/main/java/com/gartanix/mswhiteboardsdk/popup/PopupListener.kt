/*
 * Callbacks a popup uses to report an action code and its dismissal.
 */
package com.gartanix.mswhiteboardsdk.popup

interface PopupListener {
    fun onActionClick(index: Int)
    fun onPopupDismissed()
}
