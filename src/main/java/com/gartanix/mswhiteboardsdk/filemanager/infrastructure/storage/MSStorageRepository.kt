/*
 * Implements the storage port by sending each file operation to the driver that supports the
 * reference's locator. Every operation except listLocations first asks the resolver for a driver.
 * On failure the resolver's error is returned, wrapped in a one-item flow for the operations that
 * return flows. On success the call is forwarded to that driver. Nothing is cached, so the driver
 * is chosen afresh from the current locator on each call.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage

import com.gartanix.mswhiteboardsdk.filemanager.application.port.MSStoragePort
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSDirectorySnapshot
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileEntry
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocation
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal class MSStorageRepository(
    private val locationProvider: MSStorageLocationProvider,
    private val driverResolver: MSStorageDriverResolver,
) : MSStoragePort {

    /**
     * Locations come from the provider alone, with no driver lookup.
     */
    override suspend fun listLocations(): MSFileManagerOutcome<List<MSStorageLocation>> {
        return locationProvider.listLocations()
    }

    override suspend fun resolve(locator: MSStorageLocator): MSFileManagerOutcome<MSFileReference> {
        return when (val driver = driverResolver.resolve(locator)) {
            is MSFileManagerOutcome.Failure -> driver
            is MSFileManagerOutcome.Success -> driver.value.resolve(locator)
        }
    }

    override fun listDirectory(directory: MSFileReference): Flow<MSFileManagerOutcome<MSDirectorySnapshot>> {
        // flowOf turns the failure into a flow that emits the error once and completes, so
        // collectors still receive an outcome rather than an empty flow.
        return when (val driver = driverResolver.resolve(directory.locator)) {
            is MSFileManagerOutcome.Failure -> flowOf(driver)
            is MSFileManagerOutcome.Success -> driver.value.listDirectory(directory)
        }
    }

    override fun search(directory: MSFileReference, query: String): Flow<MSFileManagerOutcome<List<MSFileEntry>>> {
        // Only the query is trimmed, so "  notes " reaches the driver as "notes". createFolder and
        // rename pass their names through untouched.
        return when (val driver = driverResolver.resolve(directory.locator)) {
            is MSFileManagerOutcome.Failure -> flowOf(driver)
            is MSFileManagerOutcome.Success -> driver.value.search(directory, query.trim())
        }
    }

    override suspend fun createFolder(parent: MSFileReference, name: String): MSFileManagerOutcome<MSFileReference> {
        return when (val driver = driverResolver.resolve(parent.locator)) {
            is MSFileManagerOutcome.Failure -> driver
            is MSFileManagerOutcome.Success -> driver.value.createFolder(parent, name)
        }
    }

    override suspend fun rename(target: MSFileReference, newName: String): MSFileManagerOutcome<MSFileReference> {
        return when (val driver = driverResolver.resolve(target.locator)) {
            is MSFileManagerOutcome.Failure -> driver
            is MSFileManagerOutcome.Success -> driver.value.rename(target, newName)
        }
    }
}
