/*
 * Turns one safe-write request into a flow of operation states: Pending first, then any number of
 * Running progress updates, and finally one Succeeded or Failed. The engine writes on the IO
 * dispatcher and reports written byte counts through a callback. A successful write result is
 * passed through the adapter twice, first to a document and then to a file reference bound to the
 * request's storage location. A failure at any of these three steps stops the chain and emits
 * Failed carrying that step's error.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage

import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationProgress
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationRequest
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.simplestorage.MSSimpleStorageAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch

internal class MSRawSafeWriteExecutor(
    private val adapter: MSSimpleStorageAdapter,
    private val engine: MSRawSafeWriteEngine = MSRawSafeWriteEngine()
) {
    fun execute(request: MSFileOperationRequest.SafeWrite): Flow<MSFileOperationState> = channelFlow {
        send(MSFileOperationState.Pending(request.id))
        // The work runs in a child coroutine so that awaitClose below can cancel it when the
        // collector goes away.
        val job = launch(Dispatchers.IO) {
            // Progress updates are best-effort and may be dropped if the channel is full.
            when (val written = engine.write(request) { bytes ->
                trySend(MSFileOperationState.Running(request.id, MSFileOperationProgress(bytes, request.content.expectedBytes, 0, 1, request.fileName)))
            }) {
                is MSFileManagerOutcome.Failure -> send(MSFileOperationState.Failed(request.id, written.error))
                is MSFileManagerOutcome.Success -> {
                    // Each adapter step is entered only after the previous one succeeded, so at
                    // most one terminal state is ever sent.
                    when (val document = adapter.fromFile(written.value)) {
                        is MSFileManagerOutcome.Failure -> send(MSFileOperationState.Failed(request.id, document.error))
                        is MSFileManagerOutcome.Success -> when (val reference = adapter.toReference(document.value, request.directory.storageLocationId)) {
                            is MSFileManagerOutcome.Failure -> send(MSFileOperationState.Failed(request.id, reference.error))
                            is MSFileManagerOutcome.Success -> send(MSFileOperationState.Succeeded(request.id, reference.value))
                        }
                    }
                }
            }
            // Closing the channel lets awaitClose return and the flow complete; without it
            // collectors would wait forever after the terminal state.
            close()
        }
        // If the collector cancels first, the in-flight write job is cancelled too.
        awaitClose { job.cancel() }
    }
}
