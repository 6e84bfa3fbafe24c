/*
 * Builds the file manager's use cases once from a single storage port and exposes them as
 * read-only properties, so callers reach storage only through these objects.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application

import com.gartanix.mswhiteboardsdk.filemanager.application.port.MSStoragePort
import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSListStorageLocationsUseCase
import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSOpenDirectoryUseCase
import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSResolveFileReferenceUseCase
import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSSearchFilesUseCase
import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSSelectFileUseCase

internal class MSFileManagerCoreComponent(
    storagePort: MSStoragePort
) {
    val listStorageLocations = MSListStorageLocationsUseCase(storagePort)
    val openDirectory = MSOpenDirectoryUseCase(storagePort)
    val resolveFileReference = MSResolveFileReferenceUseCase(storagePort)
    val searchFiles = MSSearchFilesUseCase(storagePort)
    /**
     * Unlike the other four use cases, which all share the same port instance, selection is built
     * without a storage port.
     */
    val selectFile = MSSelectFileUseCase()
}
