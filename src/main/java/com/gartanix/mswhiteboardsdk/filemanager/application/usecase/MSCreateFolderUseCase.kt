/*
 * Wraps the parent and name into a CreateFolder command for MSExecuteFileOperationUseCase. That
 * use case rejects a non-writable parent, or a name the name policy refuses, before anything
 * reaches the port.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.usecase

import com.gartanix.mswhiteboardsdk.filemanager.application.command.MSFileOperationCommand
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState
import kotlinx.coroutines.flow.Flow

class MSCreateFolderUseCase(
    private val execute: MSExecuteFileOperationUseCase
) {
    operator fun invoke(
        parent: MSFileReference,
        name: String
    ): Flow<MSFileOperationState> = execute(
        MSFileOperationCommand.CreateFolder(parent, name)
    )
}
