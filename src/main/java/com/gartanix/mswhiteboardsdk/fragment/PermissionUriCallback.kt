/*
 * Wraps an optional Uri callback so it always runs on the main thread; a null callback does
 * nothing.
 */
package com.gartanix.mswhiteboardsdk.fragment

import android.net.Uri
import com.gartanix.mswhiteboardsdk.utils.MainThread

internal class PermissionUriCallback(
    private val callback: ((Uri) -> Unit)?,
) : Function1<Uri, Unit> {

    override fun invoke(uri: Uri) {
        val cb = callback ?: return
        MainThread.runOnMainThread { cb(uri) }
    }
}
