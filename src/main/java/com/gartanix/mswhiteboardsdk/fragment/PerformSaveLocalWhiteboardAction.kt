/*
 * Captures a save dialog, a save request, an exporter and an optional completion callback, then
 * forwards them all to the fragment's performLocalWhiteboardSave when invoked. Nothing runs at
 * construction; the save starts only on invoke.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswhiteboardsdk.dialog.LocalWhiteboardSaveDialog
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardFileExporter
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardSaveRequest

private class PerformSaveLocalWhiteboardAction(
    private val fragment: WhiteboardLocalFragment,
    private val dialog: LocalWhiteboardSaveDialog,
    private val request: LocalWhiteboardSaveRequest,
    private val exporter: LocalWhiteboardFileExporter,
    private val onSaved: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        fragment.performLocalWhiteboardSave(dialog, request, exporter, onSaved)
    }
}
