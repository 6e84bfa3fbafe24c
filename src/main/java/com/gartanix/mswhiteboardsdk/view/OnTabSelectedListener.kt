package com.gartanix.mswhiteboardsdk.view

/**
 * Tab changes of PenModeSwitchView; isLeft is the small-pen tab.
 */
interface OnTabSelectedListener {
    fun onTabSelected(isLeft: Boolean)
}
