/*
 * Collects the outcomes of opening one directory for a given request id. On failure it shows the
 * failure; on success it shows the snapshot's children and records the directory as a recent
 * location.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSDirectorySnapshot
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import kotlinx.coroutines.flow.FlowCollector

internal class OpenDirectoryCollector(
    private val requestId: Long,
    private val viewModel: MSFileManagerViewModel,
    private val directory: MSFileReference,
) : FlowCollector<MSFileManagerOutcome<MSDirectorySnapshot>> {
    override suspend fun emit(value: MSFileManagerOutcome<MSDirectorySnapshot>) {
        // Results of a superseded request are ignored.
        if (requestId != viewModel.activeRequestId) return
        when (value) {
            is MSFileManagerOutcome.Failure -> viewModel.showFailure(value)
            is MSFileManagerOutcome.Success -> {
                viewModel.updateEntries(value.value.children)
                // The location is saved only on success and only after the entries are updated;
                // when recentLocations is null, nothing is saved.
                viewModel.recentLocations?.save(viewModel.recentLocationKey(), directory.locator)
            }
        }
    }
}
