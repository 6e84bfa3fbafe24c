/*
 * Holds the screen state of a file manager: the location being browsed, the breadcrumb trail, the
 * category filter, the listed entries and the selection, plus search, sort, loading, operation and
 * error status. Its two derived getters are recomputed from the current fields on each read, so
 * they stay consistent after any copy.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSFileCategory
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileEntry
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileManagerMode
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocation
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState
import com.gartanix.mswhiteboardsdk.filemanager.domain.policy.MSFileSortPolicy

/**
 * Only mode is required; the defaults describe a screen still loading locations with nothing
 * listed.
 */
public data class MSFileManagerUiState(
    val mode: MSFileManagerMode,
    val locations: List<MSStorageLocation> = emptyList(),
    val currentDirectory: MSFileReference? = null,
    val breadcrumbs: List<MSFileReference> = emptyList(),
    val category: MSFileCategory = MSFileCategory.ALL,
    val entries: List<MSFileEntry> = emptyList(),
    val selectedIds: Set<String> = emptySet(),
    val searchQuery: String = "",
    val sortPolicy: MSFileSortPolicy = MSFileSortPolicy(),
    val contentState: MSFileManagerContentState = MSFileManagerContentState.LOADING_LOCATIONS,
    val activeOperation: MSFileOperationState? = null,
    val pendingTransfer: MSPendingFileTransfer? = null,
    val error: MSFileManagerError? = null,
    val canDismiss: Boolean = true,
) {
    /**
     * For example, a root plus one folder gives size 2 and allows going up, while a root alone
     * does not.
     */
    val canNavigateUp: Boolean
        get() = category == MSFileCategory.ALL && breadcrumbs.size > 1

    /**
     * The result follows entry order, and selected ids that match no listed entry are dropped.
     */
    val selectedEntries: List<MSFileReference>
        get() = entries.map { it.reference }.filter { it.stableId in selectedIds }
}
