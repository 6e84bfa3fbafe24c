/*
 * Suspends while the storage-location flow runs, passing each emission to VolumeOutcomeCollector.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSObserveStorageLocationsUseCase

internal suspend fun volumeMonitoringCoroutine(
    observer: MSObserveStorageLocationsUseCase,
    viewModel: MSFileManagerViewModel,
) {
    observer().collect(VolumeOutcomeCollector(viewModel))
}
