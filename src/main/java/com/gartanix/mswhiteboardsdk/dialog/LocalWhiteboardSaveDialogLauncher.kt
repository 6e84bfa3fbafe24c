/*
 * Builds a LocalWhiteboardSaveDialog, wires its listener so the caller receives both the dialog
 * and the request, and shows it through XPopup. The dialog is returned so the caller can drive
 * setSaving and dismissAfterSave while its save runs.
 */
package com.gartanix.mswhiteboardsdk.dialog

import android.content.Context
import com.lxj.xpopup.XPopup
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardSaveAction
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardSaveRequest
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardStorageTarget

object LocalWhiteboardSaveDialogLauncher {

    @JvmStatic
    fun show(
        context: Context,
        action: LocalWhiteboardSaveAction,
        storageTargets: List<LocalWhiteboardStorageTarget>,
        onSaveRequested: (dialog: LocalWhiteboardSaveDialog, request: LocalWhiteboardSaveRequest) -> Unit
    ): LocalWhiteboardSaveDialog {
        // Fails early with IllegalArgumentException, because the dialog's constructor calls
        // first() on this list.
        require(storageTargets.isNotEmpty()) { "At least one storage target is required" }

        // The lateinit local lets the listener lambda refer to the dialog. The lambda runs only on
        // a later click, after the assignment has finished.
        lateinit var dialog: LocalWhiteboardSaveDialog
        dialog = LocalWhiteboardSaveDialog(context, action, storageTargets)
            .setOnSaveRequestedListener { request ->
                onSaveRequested(dialog, request)
            }

        // Outside taps and back presses are ignored, so the dialog closes only through its own
        // buttons or the caller.
        XPopup.Builder(context)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(dialog)
            .show()
        return dialog
    }
}
