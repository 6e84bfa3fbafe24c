/*
 * Completes the standalone meeting export for the captured generation and always passes a null
 * Uri.
 */
package com.gartanix.mswhiteboardsdk.fragment

private class CompleteStandaloneExportWithoutUri(
        private val fragment: WhiteboardFragment,
        private val generation: Int,
    ) : () -> Unit {

        override fun invoke() {
            fragment.completeStandaloneMeetingExport(generation, null)
        }
    }
