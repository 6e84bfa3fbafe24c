/*
 * Invoking this function object calls the fragment's shutdownWhiteboard, the same effect as
 * ExitLocalWhiteboardAction.
 */
package com.gartanix.mswhiteboardsdk.fragment

private class ExitLocalWhiteboardConfirmAction(
    private val fragment: WhiteboardLocalFragment
) : () -> Unit {

    override fun invoke() {
        fragment.shutdownWhiteboard()
    }
}
