/*
 * Callback contract for a whiteboard host. It reports fragment lifecycle steps with their Context,
 * server connect and disconnect, close clicks, and toggles for commentary, laser mouse and
 * annotation.
 */
package com.gartanix.mswhiteboardsdk

import android.content.Context

interface IWBStatusListener {

    fun onWBFragmentCreated(context: Context)
    fun onWBFragmentResume(context: Context)
    fun onWBFragmentPause(context: Context)
    fun onWBFragmentDestroy(context: Context)
    fun onCloseBtnClicked()
    fun onCommentaryPermissionChanged(isEnable: Boolean)
    fun onWBServerConnected()
    fun onWBServerDisconnected()
    fun onLaserMouseActive(isActive: Boolean)
    fun onAnnotationEnabled(isEnable: Boolean)
}
