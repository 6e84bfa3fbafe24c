/*
 * Invoking this function object calls the fragment's showLocalWbOpenPicker, the same effect as
 * OpenLocalWhiteboardPickerAction.
 */
package com.gartanix.mswhiteboardsdk.fragment

private class OpenLocalWhiteboardPickerConfirmAction(
    private val fragment: WhiteboardLocalFragment
) : () -> Unit {
    override fun invoke() {
        fragment.showLocalWbOpenPicker()
    }
}
