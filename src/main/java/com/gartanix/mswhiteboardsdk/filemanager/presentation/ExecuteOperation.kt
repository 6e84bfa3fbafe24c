/*
 * Runs a file operation command and turns each state that the executor's flow emits into view
 * model changes and one-shot UI effects. Pending and Running states are stored as the active
 * operation. Each terminal state first calls finishOperation, then sends effects and, in every
 * branch except the copy/move name clash, reloads the current directory. An exception from
 * upstream becomes an UNKNOWN error message.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import com.gartanix.mswhiteboardsdk.filemanager.application.command.MSFileOperationCommand
import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSExecuteFileOperationUseCase
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSConflictPolicy
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState
import kotlinx.coroutines.flow.catch

internal suspend fun executeOperation(
    executor: MSExecuteFileOperationUseCase,
    command: MSFileOperationCommand,
    viewModel: MSFileManagerViewModel,
) {
    // catch only sees exceptions thrown by the executor's flow; an exception raised inside the
    // collect block below is not caught here and propagates to the caller.
    executor(command)
        .catch { throwable ->
            val error = MSFileManagerError(MSFileManagerErrorCode.UNKNOWN, cause = throwable, message = throwable.message)
            viewModel.finishOperation()
            // trySend does not suspend; if the channel cannot take the effect, the failed result
            // is ignored and the message is dropped.
            viewModel.effectChannel.trySend(MSFileManagerUiEffect.ShowMessage(error))
        }
        .collect { operationState ->
            when (operationState) {
                is MSFileOperationState.Pending,
                is MSFileOperationState.Running,
                -> viewModel.mutableState.value =
                    viewModel.mutableState.value.copy(activeOperation = operationState)
                is MSFileOperationState.Succeeded -> {
                    // Only the success path passes true to finishOperation.
                    viewModel.finishOperation(true)
                    viewModel.effectChannel.trySend(MSFileManagerUiEffect.OperationCompleted)
                    viewModel.reloadCurrentDirectoryAfterOperation()
                }
                is MSFileOperationState.Failed -> {
                    viewModel.finishOperation()
                    // A name clash on copy/move offers a retry that replaces the existing file.
                    if (operationState.error.code == MSFileManagerErrorCode.FILE_ALREADY_EXISTS &&
                        (command is MSFileOperationCommand.Copy || command is MSFileOperationCommand.Move)
                    ) {
                        // The effect carries a copy of the same command with the REPLACE policy
                        // for the UI to submit. Unlike the other failures, this branch does not
                        // reload the directory.
                        viewModel.effectChannel.trySend(
                            MSFileManagerUiEffect.ShowOperationConflict(
                                viewModel.conflictName(command),
                                with(viewModel) { command.withConflictPolicy(MSConflictPolicy.REPLACE) },
                            ),
                        )
                    } else {
                        viewModel.effectChannel.trySend(MSFileManagerUiEffect.ShowMessage(operationState.error))
                        viewModel.reloadCurrentDirectoryAfterOperation()
                    }
                }
                is MSFileOperationState.Canceled -> {
                    viewModel.finishOperation()
                    viewModel.reloadCurrentDirectoryAfterOperation()
                }
            }
        }
}
