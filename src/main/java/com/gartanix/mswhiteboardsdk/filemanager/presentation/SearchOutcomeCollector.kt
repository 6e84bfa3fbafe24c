/*
 * Applies search results to the view model only while their request is still the active one,
 * showing failures or replacing the entry list.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileEntry

import kotlinx.coroutines.flow.FlowCollector

internal class SearchOutcomeCollector(
    private val requestId: Long,
    private val viewModel: MSFileManagerViewModel,
) : FlowCollector<MSFileManagerOutcome<List<MSFileEntry>>> {
    override suspend fun emit(result: MSFileManagerOutcome<List<MSFileEntry>>) {
        // Results of a superseded search are ignored.
        if (requestId != viewModel.activeRequestId) return
        // Example: a collector holding id 3, once activeRequestId has become 4, drops every later
        // emission. Each accepted outcome is applied as it arrives.
        when (result) {
            is MSFileManagerOutcome.Failure -> viewModel.showFailure(result)
            is MSFileManagerOutcome.Success -> viewModel.updateEntries(result.value)
        }
    }
}
