/*
 * Reacts to each storage-location update by storing the new list and then handling volumes that
 * disappeared. It cancels a running operation, drops a pending transfer, and resets the listing
 * when the current directory's volume is gone. Each later state write copies the latest
 * mutableState value, so earlier changes are kept.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocation

import kotlinx.coroutines.flow.FlowCollector

internal class VolumeOutcomeCollector(
    private val viewModel: MSFileManagerViewModel,
) : FlowCollector<MSFileManagerOutcome<List<MSStorageLocation>>> {
    override suspend fun emit(result: MSFileManagerOutcome<List<MSStorageLocation>>) {
        // Failures are ignored, so the last known locations stay in state.
        if (result !is MSFileManagerOutcome.Success) return
        val previous = viewModel.mutableState.value
        // Taken from the state before the update: the current directory's volume id, checked below
        // against the new list.
        val unmountedVolumeId = previous.currentDirectory?.storageLocationId
        viewModel.mutableState.value = previous.copy(locations = result.value)
        // Example: new locations with ids a and b give {a, b}. A current directory on volume c
        // then triggers the reset below.
        val mountedIds = result.value.mapTo(linkedSetOf()) { it.id }
        // A running operation touching a removed volume is cancelled.
        if (viewModel.activeOperationStorageIds.any { it !in mountedIds }) {
            viewModel.cancelOperationForUnmount()
        }
        // A pending copy/move whose sources sit on a removed volume is dropped.
        val pendingTransfer = previous.pendingTransfer
        if (
            pendingTransfer != null &&
            pendingTransfer.sources.any { it.storageLocationId !in mountedIds }
        ) {
            // The copy is made from the current value rather than previous, so the locations
            // stored above are kept.
            viewModel.mutableState.value = viewModel.mutableState.value.copy(
                pendingTransfer = null,
            )
            viewModel.effectChannel.trySend(
                MSFileManagerUiEffect.ShowMessage(
                    MSFileManagerError(MSFileManagerErrorCode.STORAGE_UNMOUNTED),
                ),
            )
        }
        // The volume of the current directory is gone: reset the listing and fall back to the first root.
        if (unmountedVolumeId != null && unmountedVolumeId !in mountedIds) {
            val error = MSFileManagerError(MSFileManagerErrorCode.STORAGE_UNMOUNTED)
            // Cancelled so the directory load in progress no longer runs for the removed volume.
            viewModel.contentJob?.cancel()
            viewModel.mutableState.value = viewModel.mutableState.value.copy(
                searchQuery = "",
                entries = emptyList(),
                contentState = MSFileManagerContentState.EMPTY,
                breadcrumbs = emptyList(),
                error = error,
                selectedIds = emptySet(),
            )
            viewModel.effectChannel.trySend(MSFileManagerUiEffect.ShowMessage(error))
            // When no locations remain mounted, only the empty listing and the error are shown.
            result.value.firstOrNull()?.let { viewModel.showLocationRoot(it.root) }
        }
    }
}
