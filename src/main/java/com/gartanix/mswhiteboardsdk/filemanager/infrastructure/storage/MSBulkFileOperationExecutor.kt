/*
 * Declares one method per request kind (copy, move and delete), each taking a single resolved
 * request and returning a flow of operation states for it.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage

import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationRequest
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState

import kotlinx.coroutines.flow.Flow

/**
 * Executes one resolved multi-selection operation.
 */
interface MSBulkFileOperationExecutor {
    fun copy(request: MSFileOperationRequest.Copy): Flow<MSFileOperationState>

    fun move(request: MSFileOperationRequest.Move): Flow<MSFileOperationState>

    fun delete(request: MSFileOperationRequest.Delete): Flow<MSFileOperationState>
}
