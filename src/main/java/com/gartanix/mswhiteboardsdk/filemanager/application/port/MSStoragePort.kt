/*
 * Storage access in which every result is wrapped in MSFileManagerOutcome, so failures come back
 * as values instead of being thrown. One-shot calls suspend, while directory listing and search
 * return flows that can emit several outcomes over time. resolve turns a locator into a reference
 * that the other calls accept as a directory, target or parent.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.port

import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSDirectorySnapshot
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileEntry
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocation
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator
import kotlinx.coroutines.flow.Flow

/**
 * 存储访问端口。
 *
 * 提供存储位置列表、目录列举、定位解析、重命名、新建文件夹与搜索，
 * 以 [MSFileReference] 表示文件。
 */
interface MSStoragePort {
    suspend fun listLocations(): MSFileManagerOutcome<List<MSStorageLocation>>

    fun listDirectory(directory: MSFileReference): Flow<MSFileManagerOutcome<MSDirectorySnapshot>>

    suspend fun resolve(locator: MSStorageLocator): MSFileManagerOutcome<MSFileReference>

    suspend fun rename(
        target: MSFileReference,
        newName: String
    ): MSFileManagerOutcome<MSFileReference>

    suspend fun createFolder(
        parent: MSFileReference,
        name: String
    ): MSFileManagerOutcome<MSFileReference>

    /**
     * Each emission is a whole list of matching entries, not a single entry.
     */
    fun search(
        directory: MSFileReference,
        query: String
    ): Flow<MSFileManagerOutcome<List<MSFileEntry>>>
}
