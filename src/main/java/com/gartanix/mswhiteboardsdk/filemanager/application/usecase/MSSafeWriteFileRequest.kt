/*
 * Describes writing given content into a directory under a file name. It has an optional required
 * extension and a conflict policy that defaults to ASK.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.usecase

import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSConflictPolicy
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileWriteContent

data class MSSafeWriteFileRequest(
    val directory: MSFileReference,
    val fileName: String,
    val requiredExtension: String? = null,
    val content: MSFileWriteContent,
    val conflictPolicy: MSConflictPolicy = MSConflictPolicy.ASK,
)
