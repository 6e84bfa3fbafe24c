/*
 * Wraps a Uri callback as a function object and passes each Uri straight through to it.
 */
package com.gartanix.mswhiteboardsdk.viewmodel.state

import android.net.Uri

internal class StandaloneWbPicCallback(private val callback: (Uri) -> Unit) : (Uri) -> Unit {
    override fun invoke(uri: Uri) = callback(uri)
}
