/*
 * Runs one safe write of content into a directory. The required extension is taken from the view
 * model's request. Each state the writer emits goes to SaveFileStateCollector, and failures are
 * reported through saveFileFailure.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSSafeWriteFileRequest
import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSSafeWriteFileUseCase
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSConflictPolicy
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileWriteContent

import kotlinx.coroutines.flow.catch

internal suspend fun saveFileCoroutine(
    writer: MSSafeWriteFileUseCase,
    directory: MSFileReference,
    fileName: String,
    viewModel: MSFileManagerViewModel,
    content: MSFileWriteContent,
    conflictPolicy: MSConflictPolicy,
) {
    writer(
        MSSafeWriteFileRequest(
            directory,
            fileName,
            viewModel.request.requiredExtension,
            content,
            conflictPolicy,
        ),
    )
        .catch { saveFileFailure(viewModel, it) }
        .collect(SaveFileStateCollector(viewModel, fileName))
}
