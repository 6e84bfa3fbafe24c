/*
 * Storage driver that accepts only content-URI locators and resolves them to a DocumentFile
 * through the adapter, while the shared document-driver base class, given the same adapter,
 * supplies the remaining driver behaviour.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage

import androidx.documentfile.provider.DocumentFile
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.simplestorage.MSSimpleStorageAdapter

internal class MSSafStorageDriver(
    private val adapter: MSSimpleStorageAdapter
) : MSDocumentStorageDriver(adapter) {
    override fun supports(locator: MSStorageLocator): Boolean =
        locator is MSStorageLocator.ContentUri

    /**
     * Locators that supports rejects end here as a PROVIDER_UNAVAILABLE failure instead of an
     * exception.
     */
    override fun resolveDocument(locator: MSStorageLocator): MSFileManagerOutcome<DocumentFile> =
        when (locator) {
            is MSStorageLocator.ContentUri -> adapter.fromContentUri(locator.value)
            else -> MSFileManagerOutcome.Failure(
                MSFileManagerError(MSFileManagerErrorCode.PROVIDER_UNAVAILABLE)
            )
        }
}
