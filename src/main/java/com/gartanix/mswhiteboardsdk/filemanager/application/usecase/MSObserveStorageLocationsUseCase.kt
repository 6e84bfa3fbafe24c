/*
 * Exposes the storage volume port's stream of storage locations as a use case. Each outcome passes
 * through with no filtering or mapping.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.usecase

import com.gartanix.mswhiteboardsdk.filemanager.application.port.MSStorageVolumePort
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocation
import kotlinx.coroutines.flow.Flow

class MSObserveStorageLocationsUseCase(
    private val storageVolumePort: MSStorageVolumePort,
) {
    operator fun invoke(): Flow<MSFileManagerOutcome<List<MSStorageLocation>>> =
        storageVolumePort.observeLocations()
}
