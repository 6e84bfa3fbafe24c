package com.gartanix.mswhiteboardsdk.filemanager.domain.operation

import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference

/**
 * States of one file operation: Pending, then Running updates, then one terminal state
 * (Succeeded, Failed or Canceled).
 */
sealed interface MSFileOperationState {
    val requestId: MSFileOperationId

    data class Pending(override val requestId: MSFileOperationId) : MSFileOperationState

    data class Running(
        override val requestId: MSFileOperationId,
        val progress: MSFileOperationProgress,
    ) : MSFileOperationState

    /** result is the written/created reference, or the list of references of a bulk operation. */
    data class Succeeded(
        override val requestId: MSFileOperationId,
        val result: Any? = null,
    ) : MSFileOperationState

    /** partialResult holds the items a bulk operation completed before it failed. */
    data class Failed(
        override val requestId: MSFileOperationId,
        val error: MSFileManagerError,
        val partialResult: List<MSFileReference> = emptyList(),
    ) : MSFileOperationState

    data class Canceled(override val requestId: MSFileOperationId) : MSFileOperationState
}
