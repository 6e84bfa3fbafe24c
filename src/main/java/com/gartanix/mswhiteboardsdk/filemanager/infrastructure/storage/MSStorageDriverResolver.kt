/*
 * Picks the storage driver for a locator by asking each driver, in list order, whether it supports
 * it. The first match wins, so list order decides between drivers that both claim a locator. No
 * match becomes a PROVIDER_UNAVAILABLE failure that names the locator's class.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage

import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator

internal class MSStorageDriverResolver(
    private val drivers: List<MSStorageDriver>,
) {
    /**
     * With an empty list every resolve would fail, so construction throws IllegalArgumentException
     * instead.
     */
    init {
        require(drivers.isNotEmpty()) { "At least one storage driver is required" }
    }

    fun resolve(locator: MSStorageLocator): MSFileManagerOutcome<MSStorageDriver> {
        return drivers.firstOrNull { it.supports(locator) }
            ?.let { MSFileManagerOutcome.Success(it) }
            ?: MSFileManagerOutcome.Failure(
                error = MSFileManagerError(
                    code = MSFileManagerErrorCode.PROVIDER_UNAVAILABLE,
                    message = "No driver supports ${locator::class.java.simpleName}",
                ),
            )
    }
}
