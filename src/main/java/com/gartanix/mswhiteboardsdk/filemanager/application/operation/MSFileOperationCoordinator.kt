/*
 * Wraps another operation port so that operations run one at a time, each producing Pending, then
 * the backend's states, then a final state. execute launches a child coroutine inside a channel
 * flow, records its Job under the request id, and forwards backend states while holding a mutex
 * shared by every call. Cancellation, thrown errors and backend flows that end without Succeeded,
 * Failed or Canceled each become a final state. cancel looks up the recorded Job and cancels it,
 * which shows up as Canceled in that flow.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.operation

import com.gartanix.mswhiteboardsdk.filemanager.application.port.MSFileOperationPort
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationId
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationRequest
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class MSFileOperationCoordinator(
    private val backend: MSFileOperationPort,
) : MSFileOperationPort {
    /**
     * Held for the whole backend collection, so a second execute sends its own Pending and then
     * waits until the first operation finishes.
     */
    private val operationMutex = Mutex()
    private val jobsMutex = Mutex()
    /**
     * Guarded by jobsMutex; an entry lives from the job's start until its finally block removes
     * it.
     */
    private val activeJobs = mutableMapOf<MSFileOperationId, Job>()

    override fun execute(request: MSFileOperationRequest): Flow<MSFileOperationState> =
        channelFlow {
            val job =
                launch(start = CoroutineStart.UNDISPATCHED) {
                    jobsMutex.withLock {
                        activeJobs[request.id] =
                            currentCoroutineContext()[Job]!!
                    }
                    var terminalDelivered = false
                    try {
                        send(MSFileOperationState.Pending(request.id))

                        operationMutex.withLock {
                            backend.execute(request).collect { state ->
                                if (state is MSFileOperationState.Pending) return@collect
                                send(state)
                                // Reflects only the most recently forwarded state.
                                terminalDelivered = state.isTerminal()
                            }
                        }

                        // Example: the backend emits Pending and then completes, so nothing was
                        // forwarded and a Failed with UNKNOWN is sent instead.
                        if (!terminalDelivered) {
                            send(
                                MSFileOperationState.Failed(
                                    requestId = request.id,
                                    error =
                                        MSFileManagerError(
                                            code = MSFileManagerErrorCode.UNKNOWN,
                                            message = "Operation ended without a terminal state",
                                        ),
                                ),
                            )
                        }
                    } catch (cancellation: CancellationException) {
                        // A cancelled coroutine cannot suspend in send; trySend returns without
                        // suspending and may drop the state if the channel is already closed.
                        trySend(MSFileOperationState.Canceled(request.id))
                    } catch (throwable: Throwable) {
                        trySend(
                            MSFileOperationState.Failed(
                                requestId = request.id,
                                error =
                                    MSFileManagerError(
                                        code = MSFileManagerErrorCode.UNKNOWN,
                                        message = throwable.message,
                                        cause = throwable,
                                    ),
                            ),
                        )
                    } finally {
                        // NonCancellable lets the cleanup suspend on jobsMutex even though the job
                        // may be cancelled; close() ends the flow and releases awaitClose.
                        withContext(NonCancellable) {
                            jobsMutex.withLock {
                                activeJobs.remove(request.id)
                            }
                            close()
                        }
                    }
                }

            // If the collector stops early, this cancels the job, which then takes the
            // cancellation path.
            awaitClose { job.cancel() }
        }

    override suspend fun cancel(operationId: MSFileOperationId): Boolean {
        val job =
            jobsMutex.withLock {
                activeJobs[operationId]
            } ?: return false
        // Returns true whenever an entry exists, even if that job is already finishing.
        job.cancel(CancellationException("File operation canceled"))
        return true
    }

    private fun MSFileOperationState.isTerminal(): Boolean =
        this is MSFileOperationState.Succeeded ||
            this is MSFileOperationState.Failed ||
            this is MSFileOperationState.Canceled
}
