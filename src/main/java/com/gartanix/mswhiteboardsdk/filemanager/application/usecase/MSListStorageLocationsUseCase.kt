/*
 * Forwards straight to MSStoragePort.listLocations with no extra checks and returns its outcome
 * unchanged, giving a one-time list rather than an observed stream.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.usecase

import com.gartanix.mswhiteboardsdk.filemanager.application.port.MSStoragePort
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocation

class MSListStorageLocationsUseCase(
    private val storagePort: MSStoragePort
) {
    suspend operator fun invoke(): MSFileManagerOutcome<List<MSStorageLocation>> =
        storagePort.listLocations()
}
