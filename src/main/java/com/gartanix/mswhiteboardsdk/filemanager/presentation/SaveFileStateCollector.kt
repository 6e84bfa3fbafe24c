/*
 * Maps the state stream of a save operation for one file name into view model state and UI
 * effects. Progress states are stored as the active operation. Each terminal state first ends that
 * operation: a success returns the saved location, a name clash asks about the conflict, and any
 * other failure shows its error. Cancellation only ends the operation, with no effect and no
 * reload.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import kotlinx.coroutines.flow.FlowCollector

internal class SaveFileStateCollector(
    private val viewModel: MSFileManagerViewModel,
    private val fileName: String,
) : FlowCollector<MSFileOperationState> {
    override suspend fun emit(state: MSFileOperationState) {
        when (state) {
            is MSFileOperationState.Pending,
            is MSFileOperationState.Running,
            -> viewModel.mutableState.value =
                viewModel.mutableState.value.copy(activeOperation = state)
            is MSFileOperationState.Succeeded -> {
                viewModel.finishOperation()
                // A success whose result is not a file reference, including a null result, is
                // reported as WRITE_FAILED instead of returning a location.
                val location = state.result as? MSFileReference
                if (location != null) {
                    viewModel.effectChannel.trySend(MSFileManagerUiEffect.ReturnSaved(location))
                } else {
                    viewModel.effectChannel.trySend(
                        MSFileManagerUiEffect.ShowMessage(
                            MSFileManagerError(MSFileManagerErrorCode.WRITE_FAILED),
                        ),
                    )
                }
            }
            is MSFileOperationState.Failed -> {
                viewModel.finishOperation()
                if (state.error.code == MSFileManagerErrorCode.FILE_ALREADY_EXISTS) {
                    // The conflict dialog receives only the file name; unlike the copy and move
                    // conflict path, no retry command is attached.
                    viewModel.effectChannel.trySend(
                        MSFileManagerUiEffect.ShowConflictDialog(fileName),
                    )
                } else {
                    viewModel.effectChannel.trySend(MSFileManagerUiEffect.ShowMessage(state.error))
                }
            }
            is MSFileOperationState.Canceled -> viewModel.finishOperation()
        }
    }
}
