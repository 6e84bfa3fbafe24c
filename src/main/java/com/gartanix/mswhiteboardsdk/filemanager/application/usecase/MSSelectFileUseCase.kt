/*
 * Validates a file selection in memory: candidates are deduplicated by stable id, then checked for
 * count, type and readability in that order. The first failing check decides the error code.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.usecase

import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSFileFilter
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileSelectionLimit

/**
 * 文件选择契约的纯校验用例。
 *
 * 它不触碰 IO，也不访问 Android API；它把候选文件按稳定 ID 去重，
 * 并拒绝非法数量、目录或不符合过滤条件的文件以及不可读的文件。
 */
class MSSelectFileUseCase {
    operator fun invoke(
        candidates: List<MSFileReference>,
        filter: MSFileFilter,
        limit: MSFileSelectionLimit,
    ): MSFileManagerOutcome<List<MSFileReference>> {
        val distinctCandidates = candidates.distinctBy { it.stableId }
        // The count uses the deduplicated list, so choosing one file twice with minCount 2 counts
        // as 1 and fails. Both bounds are inclusive.
        if (distinctCandidates.size !in limit.minCount..limit.maxCount) {
            return MSFileManagerOutcome.Failure(MSFileManagerError(MSFileManagerErrorCode.SELECTION_COUNT_INVALID))
        }
        // A directory fails with TYPE_NOT_ALLOWED even when the filter would accept it.
        if (distinctCandidates.any { it.isDirectory || !filter.accepts(it) }) {
            return MSFileManagerOutcome.Failure(MSFileManagerError(MSFileManagerErrorCode.TYPE_NOT_ALLOWED))
        }
        // Readability is checked only after type, so an unreadable file of the wrong type reports
        // TYPE_NOT_ALLOWED.
        if (distinctCandidates.any { !it.canRead }) {
            return MSFileManagerOutcome.Failure(MSFileManagerError(MSFileManagerErrorCode.PERMISSION_DENIED))
        }
        return MSFileManagerOutcome.Success(distinctCandidates)
    }
}
