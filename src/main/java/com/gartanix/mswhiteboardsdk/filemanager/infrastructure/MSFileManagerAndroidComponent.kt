/*
 * Assembles the file manager's object graph from one application context and hands its use cases
 * to new view models. A single MSSimpleStorageAdapter backs both storage drivers and the bulk
 * operation executor. The driver resolver in turn feeds the location provider, the storage
 * repository and the operation repository. Property initializers run top to bottom, so each val
 * may only use those declared above it. Every view model made by createViewModel shares the same
 * use cases, volume monitor and recent-location store.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure

import android.content.Context

import com.gartanix.mswhiteboardsdk.filemanager.api.MSFileManagerRequest
import com.gartanix.mswhiteboardsdk.filemanager.application.MSFileManagerCoreComponent
import com.gartanix.mswhiteboardsdk.filemanager.application.operation.MSFileOperationCoordinator
import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSExecuteFileOperationUseCase
import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSObserveStorageLocationsUseCase
import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSSafeWriteFileUseCase
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.simplestorage.MSSimpleStorageAdapter
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage.MSAndroidStorageLocationProvider
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage.MSAndroidStorageVolumeMonitor
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage.MSDocumentBulkFileOperationExecutor
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage.MSDocumentStorageDriver
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage.MSFileOperationRepository
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage.MSRawFileStorageDriver
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage.MSSafStorageDriver
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage.MSSharedPreferencesRecentLocationStore
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage.MSStorageDriverResolver
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage.MSStorageRepository
import com.gartanix.mswhiteboardsdk.filemanager.presentation.MSFileManagerViewModel

class MSFileManagerAndroidComponent(context: Context) {

    /**
     * Holding the application context rather than the one passed in keeps this long-lived graph
     * from retaining an Activity.
     */
    private val appContext = context.applicationContext
    private val adapter = MSSimpleStorageAdapter(appContext)
    /**
     * The raw-file driver and the SAF driver wrap the same adapter instance, so both resolve
     * documents the same way.
     */
    private val resolver = MSStorageDriverResolver(
        listOf<MSDocumentStorageDriver>(
            MSRawFileStorageDriver(adapter),
            MSSafStorageDriver(adapter),
        ),
    )
    private val locationProvider = MSAndroidStorageLocationProvider(appContext, resolver)
    private val repository = MSStorageRepository(locationProvider, resolver)
    private val operationRepository = MSFileOperationRepository(
        resolver,
        MSDocumentBulkFileOperationExecutor(adapter),
    )
    /**
     * One coordinator serves both safeWriteFile and executeFileOperation, so every write and bulk
     * operation goes through the same operation repository.
     */
    private val operationCoordinator = MSFileOperationCoordinator(operationRepository)
    private val core = MSFileManagerCoreComponent(repository)
    private val safeWriteFile = MSSafeWriteFileUseCase(operationCoordinator)

    val executeFileOperation = MSExecuteFileOperationUseCase(operationCoordinator)
    /**
     * The monitor is public and is also wrapped by observeStorageLocations below, which must
     * therefore stay after this line.
     */
    val volumeMonitor = MSAndroidStorageVolumeMonitor(appContext, locationProvider)
    val recentLocations = MSSharedPreferencesRecentLocationStore(appContext)
    private val observeStorageLocations = MSObserveStorageLocationsUseCase(volumeMonitor)

    /**
     * Each request gets a fresh view model. Listing, browsing, search, selection and reference
     * resolution all come from the one shared core component.
     */
    fun createViewModel(request: MSFileManagerRequest): MSFileManagerViewModel = MSFileManagerViewModel(
        request = request,
        listLocations = core.listStorageLocations,
        openDirectory = core.openDirectory,
        searchFiles = core.searchFiles,
        selectFile = core.selectFile,
        observeStorageLocations = observeStorageLocations,
        safeWriteFile = safeWriteFile,
        executeFileOperation = executeFileOperation,
        resolveFileReference = core.resolveFileReference,
        recentLocations = recentLocations,
    )
}
