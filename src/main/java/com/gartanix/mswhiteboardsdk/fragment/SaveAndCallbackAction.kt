/*
 * Saves the whiteboard as a picture and posts the resulting Uri to the callback on the main
 * thread; a null callback still saves.
 */
package com.gartanix.mswhiteboardsdk.fragment

import android.net.Uri
import com.gartanix.mswhiteboardsdk.utils.MainThread

internal class SaveAndCallbackAction(
    private val fragment: WhiteboardLocalFragment,
    private val callback: ((Uri) -> Unit)?,
) : () -> Unit {

    override fun invoke() {
        fragment.saveWBFileAsPic2Disk { fileUri ->
            callback?.let { cb -> MainThread.runOnMainThread { cb(fileUri) } }
        }
    }
}
