/*
 * Forwards a cancel request for one operation id to the operation executor, suspending until its
 * cancel call returns.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSExecuteFileOperationUseCase
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationId

internal suspend fun cancelOperation(
    executor: MSExecuteFileOperationUseCase,
    operationId: MSFileOperationId,
) {
    executor.cancel(operationId)
}
