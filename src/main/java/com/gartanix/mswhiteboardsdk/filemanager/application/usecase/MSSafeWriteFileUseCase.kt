/*
 * Validates a safe-write request before it reaches the file operation port: the directory must be
 * a writable directory, the name is normalized against an optional required extension, and the
 * name policy checks the result. Each rejection comes back as a one-item flow holding a Failed
 * state, so callers handle a single flow shape whether or not the port runs.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.usecase

import com.gartanix.mswhiteboardsdk.filemanager.application.port.MSFileOperationPort
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationId
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationRequest
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState
import com.gartanix.mswhiteboardsdk.filemanager.domain.policy.MSFileNamePolicy
import com.gartanix.mswhiteboardsdk.filemanager.domain.policy.MSFileNameValidation
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * 安全写入的应用层入口。
 *
 * 它在调用 [com.gartanix.mswhiteboardsdk.filemanager.application.port.MSFileOperationPort] 前拒绝
 * 明显非法的文件名，并按所需扩展名（转为小写）规范化文件名尾缀。
 */
class MSSafeWriteFileUseCase(
    private val operationPort: MSFileOperationPort,
    private val fileNamePolicy: MSFileNamePolicy = MSFileNamePolicy(),
    private val idFactory: () -> MSFileOperationId = {
        MSFileOperationId("safe-write-${UUID.randomUUID()}")
    },
) {
    operator fun invoke(request: MSSafeWriteFileRequest): Flow<MSFileOperationState> {
        // The id is created before any check, so early failures and the port request carry the
        // same id.
        val operationId = idFactory()
        // The directory check comes first, so an unwritable directory reports PERMISSION_DENIED
        // even when the name is also invalid.
        if (!request.directory.isDirectory || !request.directory.canWrite) {
            return failure(operationId, MSFileManagerErrorCode.PERMISSION_DENIED)
        }

        val normalizedFileName = normalizeFileName(
            rawName = request.fileName,
            requiredExtension = request.requiredExtension,
        ) ?: return failure(operationId, MSFileManagerErrorCode.INVALID_FILE_NAME)

        // The policy runs on the normalized name, so an appended extension is validated too.
        if (fileNamePolicy.validate(normalizedFileName) !is MSFileNameValidation.Valid) {
            return failure(operationId, MSFileManagerErrorCode.INVALID_FILE_NAME)
        }

        return operationPort.execute(
            MSFileOperationRequest.SafeWrite(
                id = operationId,
                directory = request.directory,
                fileName = normalizedFileName,
                content = request.content,
                conflictPolicy = request.conflictPolicy,
            ),
        )
    }

    private fun normalizeFileName(rawName: String, requiredExtension: String?): String? {
        // A name ending in a dot is rejected before any extension handling.
        val segment = rawName.takeIf { !it.endsWith('.') } ?: return null
        // For example, " .PNG" becomes "png". A null or blank extension returns the name
        // unchanged.
        val extension = requiredExtension?.trim()?.removePrefix(".")?.lowercase(Locale.ROOT)
            ?.takeIf { it.isNotEmpty() }
            ?: return segment

        // With extension "png", "notes" becomes "notes.png" and "notes.PNG" is kept as is.
        // "notes.jpg" gives null, which the caller turns into INVALID_FILE_NAME.
        val segmentExtension = segment.substringAfterLast('.', missingDelimiterValue = "")
        return when {
            segmentExtension.isEmpty() -> "$segment.$extension"
            segmentExtension.equals(extension, ignoreCase = true) -> segment
            else -> null
        }
    }

    private fun failure(operationId: MSFileOperationId, code: MSFileManagerErrorCode): Flow<MSFileOperationState> =
        flowOf(MSFileOperationState.Failed(operationId, MSFileManagerError(code)))
}
