/*
 * Declares the source of storage locations; the repository's listLocations returns this outcome
 * unchanged.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage

import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocation

interface MSStorageLocationProvider {
    suspend fun listLocations(): MSFileManagerOutcome<List<MSStorageLocation>>
}
