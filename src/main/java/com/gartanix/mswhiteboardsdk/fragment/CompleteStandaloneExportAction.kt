/*
 * Captures an export generation and an optional Uri so that completeStandaloneMeetingExport can be
 * invoked later as a plain function.
 */
package com.gartanix.mswhiteboardsdk.fragment

import android.net.Uri

private class CompleteStandaloneExportAction(
        private val fragment: WhiteboardFragment,
        private val generation: Int,
        private val uri: Uri?,
    ) : () -> Unit {

        override fun invoke() {
            fragment.completeStandaloneMeetingExport(generation, uri)
        }
    }
