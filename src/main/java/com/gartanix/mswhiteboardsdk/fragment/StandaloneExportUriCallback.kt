/*
 * Adapts a (Uri?) -> Unit callback so that its result, which may be null, completes the standalone
 * meeting export for the generation captured at creation.
 */
package com.gartanix.mswhiteboardsdk.fragment

import android.net.Uri
import com.gartanix.mswhiteboardsdk.utils.MainThread

private class StandaloneExportUriCallback(
        private val fragment: WhiteboardFragment,
        private val generation: Int,
    ) : (Uri?) -> Unit {

        override fun invoke(uri: Uri?) {
            // Completes the export on the main thread
            MainThread.runOnMainThread {
                fragment.completeStandaloneMeetingExport(generation, uri)
            }
        }
    }
