/*
 * Models a file manager outcome as one sealed type, so a `when` over it must handle selection,
 * saving, cancellation and failure.
 */
package com.gartanix.mswhiteboardsdk.filemanager.api

import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference

sealed interface MSFileManagerResult {
    data class Selected(val files: List<MSFileReference>) : MSFileManagerResult
    data class Saved(val file: MSFileReference) : MSFileManagerResult
    object Canceled : MSFileManagerResult
    data class Failed(val error: MSFileManagerError) : MSFileManagerResult
}
