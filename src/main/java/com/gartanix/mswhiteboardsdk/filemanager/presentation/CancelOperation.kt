package com.gartanix.mswhiteboardsdk.filemanager.presentation

import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSExecuteFileOperationUseCase

/**
 * Cancels only by id. UI state is not changed here.
 */
internal suspend fun cancelOperation(
    executor: MSExecuteFileOperationUseCase,
    operationId: String,
) {
    executor.cancel(operationId)
}
