/*
 * Thin adapter that packs the copy arguments into a command and hands it to
 * MSExecuteFileOperationUseCase, where all validation and execution happen.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.usecase

import com.gartanix.mswhiteboardsdk.filemanager.application.command.MSFileOperationCommand
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSConflictPolicy
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState
import kotlinx.coroutines.flow.Flow

class MSCopyFilesUseCase(
    private val execute: MSExecuteFileOperationUseCase
) {
    /**
     * Conflicts default to ASK. Dropping duplicate sources, and turning a rejected copy into a
     * one-element Failed flow, both happen inside the delegated use case.
     */
    operator fun invoke(
        sources: List<MSFileReference>,
        destination: MSFileReference,
        conflictPolicy: MSConflictPolicy = MSConflictPolicy.ASK
    ): Flow<MSFileOperationState> = execute(
        MSFileOperationCommand.Copy(
            sources = sources,
            destination = destination,
            conflictPolicy = conflictPolicy
        )
    )
}
