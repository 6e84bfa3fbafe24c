/*
 * Turns each file-operation request into a flow of operation states. Folder creation and rename
 * run against the storage driver resolved from the request's locator. Delete, copy and move go to
 * the bulk executor when one was supplied. Safe writes are handed to the resolved driver's own
 * flow. A failure while resolving a driver or running an operation is reported as a Failed state
 * carrying the request id, and cancel returns false for any id.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage

import com.gartanix.mswhiteboardsdk.filemanager.application.port.MSFileOperationPort
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationRequest
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationId
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

/** Dispatches typed operations to the resolved storage driver or the optional bulk executor. */
internal class MSFileOperationRepository(
    private val driverResolver: MSStorageDriverResolver,
    private val bulkExecutor: MSBulkFileOperationExecutor? = null,
) : MSFileOperationPort {
    /**
     * Without a bulk executor, Delete, Copy and Move each yield a single Failed state with
     * PROVIDER_UNAVAILABLE. SafeWrite resolves against its directory's locator and emits no
     * Pending state of its own, unlike create and rename.
     */
    override fun execute(request: MSFileOperationRequest): Flow<MSFileOperationState> =
        when (request) {
            is MSFileOperationRequest.CreateFolder -> executeCreateFolder(request)
            is MSFileOperationRequest.Rename -> executeRename(request)
            is MSFileOperationRequest.Delete ->
                bulkExecutor?.delete(request) ?: unsupported(request)

            is MSFileOperationRequest.Copy ->
                bulkExecutor?.copy(request) ?: unsupported(request)

            is MSFileOperationRequest.Move ->
                bulkExecutor?.move(request) ?: unsupported(request)

            is MSFileOperationRequest.SafeWrite ->
                when (val resolved = driverResolver.resolve(request.directory.locator)) {
                    is MSFileManagerOutcome.Failure ->
                        flowOf(MSFileOperationState.Failed(request.id, resolved.error))
                    is MSFileManagerOutcome.Success -> resolved.value.safeWrite(request)
                }
        }

    override suspend fun cancel(operationId: MSFileOperationId): Boolean = false

    /**
     * Wraps the error in a one-element flow, so collectors see the same terminal Failed shape as a
     * real operation failure.
     */
    private fun unsupported(request: MSFileOperationRequest): Flow<MSFileOperationState> =
        flowOf(
            MSFileOperationState.Failed(
                request.id,
                MSFileManagerError(MSFileManagerErrorCode.PROVIDER_UNAVAILABLE),
            ),
        )

    /**
     * Emits Pending before resolving the driver, so collectors see progress even when resolution
     * fails; an unresolvable parent gives Pending, then Failed.
     */
    private fun executeCreateFolder(request: MSFileOperationRequest.CreateFolder): Flow<MSFileOperationState> = flow {
        emit(MSFileOperationState.Pending(request.id))
        val driver = driverResolver.resolve(request.parent.locator)
        if (driver is MSFileManagerOutcome.Failure) {
            emit(MSFileOperationState.Failed(request.id, driver.error))
            return@flow
        }
        // The null branch is reached only by an outcome that is neither Failure nor Success, and
        // then the flow ends after Pending with no terminal state.
        val storage = (driver as? MSFileManagerOutcome.Success)?.value ?: return@flow
        when (val result = storage.createFolder(request.parent, request.name)) {
            is MSFileManagerOutcome.Failure -> emit(MSFileOperationState.Failed(request.id, result.error))
            is MSFileManagerOutcome.Success -> emit(MSFileOperationState.Succeeded(request.id, result.value))
            else -> Unit
        }
    }

    /**
     * Follows the same sequence as folder creation, resolving from the rename target's locator
     * instead of a parent.
     */
    private fun executeRename(request: MSFileOperationRequest.Rename): Flow<MSFileOperationState> = flow {
        emit(MSFileOperationState.Pending(request.id))
        val driver = driverResolver.resolve(request.target.locator)
        if (driver is MSFileManagerOutcome.Failure) {
            emit(MSFileOperationState.Failed(request.id, driver.error))
            return@flow
        }
        val storage = (driver as? MSFileManagerOutcome.Success)?.value ?: return@flow
        when (val result = storage.rename(request.target, request.newName)) {
            is MSFileManagerOutcome.Failure -> emit(MSFileOperationState.Failed(request.id, result.error))
            is MSFileManagerOutcome.Success -> emit(MSFileOperationState.Succeeded(request.id, result.value))
            else -> Unit
        }
    }
}
