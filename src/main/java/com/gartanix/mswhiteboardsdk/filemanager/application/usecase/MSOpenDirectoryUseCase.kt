/*
 * Lists a directory through the storage port after two early checks, then filters and sorts each
 * successful listing before emitting it. A failed check or a port failure comes out as a Failure
 * outcome.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.usecase

import com.gartanix.mswhiteboardsdk.filemanager.application.port.MSStoragePort
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSDirectorySnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class MSOpenDirectoryUseCase(
    private val storagePort: MSStoragePort,
) {
    operator fun invoke(
        request: MSOpenDirectoryRequest,
    ): Flow<MSFileManagerOutcome<MSDirectorySnapshot>> {
        // A reference that is not a directory yields a single NOT_FOUND failure, and the port is
        // never called.
        if (!request.directory.isDirectory) {
            return flowOf(
                MSFileManagerOutcome.Failure(MSFileManagerError(MSFileManagerErrorCode.NOT_FOUND)),
            )
        }
        // Readability is checked only after the directory check, so an unreadable non-directory
        // still reports NOT_FOUND.
        if (!request.directory.canRead) {
            return flowOf(
                MSFileManagerOutcome.Failure(MSFileManagerError(MSFileManagerErrorCode.PERMISSION_DENIED)),
            )
        }
        // Each outcome the port emits is transformed, so repeated listings from the port each get
        // filtered and sorted again.
        return storagePort.listDirectory(request.directory).map { outcome ->
            when (outcome) {
                is MSFileManagerOutcome.Failure -> outcome
                is MSFileManagerOutcome.Success -> {
                    // Filtering runs before sorting, so the sort policy only sees accepted
                    // children; the rest of the snapshot is copied unchanged.
                    val children = outcome.value.children
                        .filter { request.filter.accepts(it.reference) }
                    MSFileManagerOutcome.Success(
                        outcome.value.copy(children = request.sortPolicy.sort(children)),
                    )
                }
            }
        }
    }
}
