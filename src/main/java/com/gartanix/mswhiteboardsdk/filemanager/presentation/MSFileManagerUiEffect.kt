/*
 * Lists the closed set of effects the fragment handles, so a when over them can be exhaustive;
 * each variant carries only its own data, such as an error, file references or a conflicting file
 * name.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import com.gartanix.mswhiteboardsdk.filemanager.application.command.MSFileOperationCommand
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference

/**
 * One-shot UI effects.
 */
sealed interface MSFileManagerUiEffect {
    data class ShowMessage(val error: MSFileManagerError) : MSFileManagerUiEffect
    data class ReturnSelection(val files: List<MSFileReference>) : MSFileManagerUiEffect
    data class ReturnSaved(val file: MSFileReference) : MSFileManagerUiEffect
    data class ShowConflictDialog(val fileName: String) : MSFileManagerUiEffect
    /**
     * Pairs the conflicting file name with the command that raised the conflict.
     */
    data class ShowOperationConflict(
        val fileName: String,
        val command: MSFileOperationCommand,
    ) : MSFileManagerUiEffect
    object OperationCompleted : MSFileManagerUiEffect
    object CloseDialog : MSFileManagerUiEffect
}
