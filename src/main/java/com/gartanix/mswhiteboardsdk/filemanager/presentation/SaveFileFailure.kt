/*
 * Turns an exception thrown while saving into a WRITE_FAILED error, ends the active operation in
 * the view model, then queues the error as a message effect.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode

internal fun saveFileFailure(
    viewModel: MSFileManagerViewModel,
    throwable: Throwable,
) {
    val error = MSFileManagerError(
        code = MSFileManagerErrorCode.WRITE_FAILED,
        cause = throwable,
        message = throwable.message,
    )
    viewModel.finishOperation()
    viewModel.effectChannel.trySend(MSFileManagerUiEffect.ShowMessage(error))
}
