/*
 * Invoking this function object calls the fragment's showLocalWbOpenPicker.
 */
package com.gartanix.mswhiteboardsdk.fragment

private class OpenLocalWhiteboardPickerAction(
    private val fragment: WhiteboardLocalFragment
) : () -> Unit {
    override fun invoke() {
        fragment.showLocalWbOpenPicker()
    }
}
