/*
 * Wraps a target and a new name in a Rename command and returns the shared executor's stream of
 * operation states. The name is not validated here.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.usecase

import com.gartanix.mswhiteboardsdk.filemanager.application.command.MSFileOperationCommand
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState
import kotlinx.coroutines.flow.Flow

internal class MSRenameFileUseCase(
    private val execute: MSExecuteFileOperationUseCase,
) {
    operator fun invoke(
        target: MSFileReference,
        newName: String,
    ): Flow<MSFileOperationState> =
        execute(MSFileOperationCommand.Rename(target, newName))
}
