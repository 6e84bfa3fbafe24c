/*
 * Runs one local whiteboard save. A SOURCE request first asks the view model to prepare the save.
 * The current pages are then copied and passed, with any prepared source, to the exporter. Each
 * outcome updates the save dialog and shows a message. Only success dismisses the dialog and runs
 * onSaved, and it records completion with the view model only when both a prepared save and a
 * source reference exist. Every other path clears the dialog's saving state and leaves the dialog
 * open.
 */
package com.gartanix.mswhiteboardsdk.fragment

import android.util.Log
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.dialog.LocalWhiteboardSaveDialog
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardExportResult
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardFileExporter
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardSaveAction
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardSaveRequest
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardSaveType
import com.gartanix.mswhiteboardsdk.localfile.session.MSLocalWbOperationResult
import com.gartanix.mswhiteboardsdk.localfile.session.MSLocalWbPreparedSave
import kotlinx.coroutines.delay

internal suspend fun WhiteboardLocalFragment.runLocalWhiteboardSave(
    request: LocalWhiteboardSaveRequest,
    canvasWidth: Int,
    canvasHeight: Int,
    dialog: LocalWhiteboardSaveDialog,
    exporter: LocalWhiteboardFileExporter,
    onSaved: (() -> Unit)?
) {
    // Suspends for 16 ms before any work; this is also a point where cancellation can end the
    // save.
    delay(16)

    // 1. Prepare the .wb source save via ViewModel
    var preparedWbSave: MSLocalWbPreparedSave? = null
    // Requests of any other type skip preparation, so preparedWbSave stays null and no completion
    // is recorded later.
    if (request.type == LocalWhiteboardSaveType.SOURCE) {
        when (val result = mViewModel.prepareLocalWbSave(canvasWidth, canvasHeight)) {
            is MSLocalWbOperationResult.Success -> {
                preparedWbSave = result.value
            }
            MSLocalWbOperationResult.Busy -> {
                dialog.setSaving(false)
                showLocalWbMessage(getString(R.string.local_whiteboard_operation_busy))
                return
            }
            is MSLocalWbOperationResult.Failure -> {
                Log.e(TAG, "Unable to prepare local .wb save", result.cause)
                dialog.setSaving(false)
                showLocalWbMessage(getString(R.string.local_whiteboard_save_failed))
                return
            }
        }
    }

    // 2. Snapshot the current pages
    val tempSnapshot = mViewModel.pageManager.pages.toList()

    // 3. Export
    val exportResult = exporter.export(
        request = request,
        pages = tempSnapshot,
        preparedSource = preparedWbSave
    )

    when (exportResult) {
        is LocalWhiteboardExportResult.Success -> {
            // Both values are required: a SOURCE save whose export returns no sourceReference is
            // not completed with the view model.
            if (preparedWbSave != null && exportResult.sourceReference != null) {
                mViewModel.completeLocalWbSave(preparedWbSave, exportResult.sourceReference)
            }
            dialog.dismissAfterSave()

            // 4. Show success message
            showLocalWbMessage(getString(R.string.local_whiteboard_save_success))
            // For SAVE_AND_EXIT the success message stays for 1500 ms and is dismissed before
            // onSaved runs; other actions leave it showing.
            if (request.action == LocalWhiteboardSaveAction.SAVE_AND_EXIT) {
                delay(1500)
                dismissLocalWbMessage()
            }

            // 5. Callback
            onSaved?.invoke()
        }

        // Duplicate and InvalidFileName keep the dialog open and only clear its saving state.
        LocalWhiteboardExportResult.Duplicate -> {
            dialog.setSaving(false)
            showLocalWbMessage(getString(R.string.local_save_duplicate_name))
        }

        LocalWhiteboardExportResult.InvalidFileName -> {
            dialog.setSaving(false)
            showLocalWbMessage(getString(R.string.local_save_invalid_name))
        }

        is LocalWhiteboardExportResult.Failure -> {
            Log.e(TAG, "Local whiteboard export failed", exportResult.cause)
            dialog.setSaving(false)
            showLocalWbMessage(getString(R.string.local_whiteboard_save_failed))
        }
    }
}
