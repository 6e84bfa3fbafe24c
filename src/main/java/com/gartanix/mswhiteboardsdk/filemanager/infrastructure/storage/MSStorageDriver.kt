/*
 * Contract each storage backend implements. A driver claims locators through supports, turns them
 * into file references with resolve, and then serves listing, search, safe writes, folder creation
 * and renaming on those references. One-shot operations suspend and return an outcome, while
 * listing and search stream outcomes as flows and safe writes stream operation states.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage

import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSDirectorySnapshot
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileEntry
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationRequest
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState
import kotlinx.coroutines.flow.Flow

internal interface MSStorageDriver {
    fun supports(locator: MSStorageLocator): Boolean
    suspend fun resolve(locator: MSStorageLocator): MSFileManagerOutcome<MSFileReference>
    fun listDirectory(directory: MSFileReference): Flow<MSFileManagerOutcome<MSDirectorySnapshot>>
    /**
     * Failures arrive as a Failed state in the flow rather than as an outcome wrapper.
     */
    fun safeWrite(request: MSFileOperationRequest.SafeWrite): Flow<MSFileOperationState>
    fun search(directory: MSFileReference, query: String): Flow<MSFileManagerOutcome<List<MSFileEntry>>>
    suspend fun createFolder(parent: MSFileReference, name: String): MSFileManagerOutcome<MSFileReference>
    suspend fun rename(target: MSFileReference, newName: String): MSFileManagerOutcome<MSFileReference>
}
