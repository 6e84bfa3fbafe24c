/*
 * Checks that the directory is a readable directory, then passes the trimmed query to the storage
 * port's search. Each emitted Success is rewritten by filtering entries on their reference and
 * sorting the ones that remain. Failures from the port pass through unchanged.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.usecase

import com.gartanix.mswhiteboardsdk.filemanager.application.port.MSStoragePort
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * 目录搜索。
 *
 * 搜索交给存储端口完成；过滤和排序在应用层对端口返回的结果执行。
 */
class MSSearchFilesUseCase(
    private val storagePort: MSStoragePort,
) {
    operator fun invoke(
        request: MSSearchFilesRequest,
    ): Flow<MSFileManagerOutcome<List<MSFileEntry>>> {
        val normalizedQuery = request.query.trim()
        // A non-directory reports NOT_FOUND, and this check runs before readability, so it takes
        // precedence over PERMISSION_DENIED.
        if (!request.directory.isDirectory) {
            return flowOf(MSFileManagerOutcome.Failure(MSFileManagerError(MSFileManagerErrorCode.NOT_FOUND)))
        }
        if (!request.directory.canRead) {
            return flowOf(MSFileManagerOutcome.Failure(MSFileManagerError(MSFileManagerErrorCode.PERMISSION_DENIED)))
        }

        // Filtering runs before sorting, so the sort policy only sees accepted entries.
        return storagePort.search(request.directory, normalizedQuery).map { outcome ->
            when (outcome) {
                is MSFileManagerOutcome.Success -> MSFileManagerOutcome.Success(
                    request.sortPolicy.sort(
                        outcome.value.filter { request.filter.accepts(it.reference) },
                    ),
                )
                is MSFileManagerOutcome.Failure -> outcome
            }
        }
    }
}
