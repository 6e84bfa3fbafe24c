/*
 * Observable counterpart of MSStoragePort.listLocations: it emits whole location lists wrapped in
 * outcomes, so a failure can arrive as an element of the stream.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.port

import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocation
import kotlinx.coroutines.flow.Flow

/**
 * 存储卷变化端口：以事件流提供存储位置列表。
 */
interface MSStorageVolumePort {
    fun observeLocations(): Flow<MSFileManagerOutcome<List<MSStorageLocation>>>
}
