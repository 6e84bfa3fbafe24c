/*
 * Turns a storage locator into a file reference by making one call to the storage port's
 * suspending resolve. The port's success or failure outcome is returned as is.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.usecase

import com.gartanix.mswhiteboardsdk.filemanager.application.port.MSStoragePort
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator

class MSResolveFileReferenceUseCase(
    private val storagePort: MSStoragePort,
) {
    suspend operator fun invoke(locator: MSStorageLocator): MSFileManagerOutcome<MSFileReference> =
        storagePort.resolve(locator)
}
