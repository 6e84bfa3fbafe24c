/*
 * Wraps a move request in a Move command and hands it to the shared file-operation executor. The
 * executor's stream of operation states is returned unchanged.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.usecase

import com.gartanix.mswhiteboardsdk.filemanager.application.command.MSFileOperationCommand
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSConflictPolicy
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState
import kotlinx.coroutines.flow.Flow

internal class MSMoveFilesUseCase(
    private val execute: MSExecuteFileOperationUseCase,
) {
    /**
     * When the caller gives no conflict policy, ASK is used; sources and destination pass through
     * without checks here.
     */
    operator fun invoke(
        sources: List<MSFileReference>,
        destination: MSFileReference,
        conflictPolicy: MSConflictPolicy = MSConflictPolicy.ASK,
    ): Flow<MSFileOperationState> =
        execute(MSFileOperationCommand.Move(sources, destination, conflictPolicy))
}
