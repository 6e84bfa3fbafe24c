/*
 * Callbacks reporting a picked item's index, with a background-item flag, and dialog dismissal.
 */
package com.gartanix.mswhiteboardsdk.popup

interface BackgroundSelectedDialogListener {
    /**
     * 选中的项目
     */
    fun onActionClick(isBgItem: Boolean, index: Int)

    /**
     * 弹框消失
     */
    fun onDialogDismissed()
}
