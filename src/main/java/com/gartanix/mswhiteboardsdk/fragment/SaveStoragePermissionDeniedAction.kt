/*
 * Invoking this function object clears the save dialog's saving state and shows the fragment's
 * storage-permission-denied message, leaving the dialog open.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.dialog.LocalWhiteboardSaveDialog

private class SaveStoragePermissionDeniedAction(
    private val dialog: LocalWhiteboardSaveDialog,
    private val fragment: WhiteboardLocalFragment
) : () -> Unit {
    override fun invoke() {
        dialog.setSaving(false)
        fragment.showLocalWbMessage(
            fragment.getString(R.string.local_save_storage_permission_denied)
        )
    }
}
