/*
 * Invoking this function object calls the fragment's shutdownWhiteboard.
 */
package com.gartanix.mswhiteboardsdk.fragment

private class ExitLocalWhiteboardAction(
    private val fragment: WhiteboardLocalFragment
) : () -> Unit {

    override fun invoke() {
        fragment.shutdownWhiteboard()
    }
}
