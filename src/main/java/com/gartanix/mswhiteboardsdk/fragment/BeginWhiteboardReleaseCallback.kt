/*
 * Wraps a deferred call to finishWhiteboardRelease as a no-argument function, carrying the release
 * reason and any error from waiting.
 */
package com.gartanix.mswhiteboardsdk.fragment

private class BeginWhiteboardReleaseCallback(
        private val fragment: WhiteboardFragment,
        private val reason: String,
        private val waitError: Throwable?,
    ) : () -> Unit {

        override fun invoke() {
            fragment.finishWhiteboardRelease(reason, waitError)
        }
    }
