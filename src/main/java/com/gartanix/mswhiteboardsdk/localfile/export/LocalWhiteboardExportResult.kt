/*
 * Outcome of a local whiteboard export: a written destination file with an optional source
 * reference, a duplicate, an invalid file name, or a failure carrying its cause.
 */
package com.gartanix.mswhiteboardsdk.localfile.export

import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import java.io.File

sealed interface LocalWhiteboardExportResult {
    data class Success(
        val destination: File,
        val sourceReference: MSFileReference? = null
    ) : LocalWhiteboardExportResult

    object Duplicate : LocalWhiteboardExportResult

    object InvalidFileName : LocalWhiteboardExportResult

    data class Failure(val cause: Throwable) : LocalWhiteboardExportResult
}
