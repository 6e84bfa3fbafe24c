/*
 * Collects the outcomes of one global category load, tagged with a request id, and passes either
 * the failure or the returned entry list to the view model.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileEntry
import kotlinx.coroutines.flow.FlowCollector

internal class LoadGlobalCategoryCollector(
    private val requestId: Long,
    private val viewModel: MSFileManagerViewModel,
) : FlowCollector<MSFileManagerOutcome<List<MSFileEntry>>> {
    override suspend fun emit(value: MSFileManagerOutcome<List<MSFileEntry>>) {
        // Results of a superseded request are ignored.
        if (requestId != viewModel.activeRequestId) return
        // The id check runs on every emission, so a request superseded mid-stream stops changing
        // entries from that emission on.
        when (value) {
            is MSFileManagerOutcome.Failure -> viewModel.showFailure(value)
            is MSFileManagerOutcome.Success -> viewModel.updateEntries(value.value)
        }
    }
}
