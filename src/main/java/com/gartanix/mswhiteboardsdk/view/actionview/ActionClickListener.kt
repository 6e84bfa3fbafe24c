/*
 * Callback that reports a clicked action and whether an action's result needs a popup.
 */
package com.gartanix.mswhiteboardsdk.view.actionview

interface ActionClickListener {
    fun onResult2Popup(actionType: ActionType, isNeedPopup: Boolean)
    fun onActionClick(actionType: ActionType)
}
