/*
 * Builds a Delete command for MSExecuteFileOperationUseCase. An empty list or any non-writable
 * target yields a single Failed state, and targets that share a stableId are deleted once.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.usecase

import com.gartanix.mswhiteboardsdk.filemanager.application.command.MSFileOperationCommand
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState
import kotlinx.coroutines.flow.Flow

class MSDeleteFilesUseCase(
    private val execute: MSExecuteFileOperationUseCase
) {
    operator fun invoke(targets: List<MSFileReference>): Flow<MSFileOperationState> =
        execute(MSFileOperationCommand.Delete(targets))
}
