/*
 * Resolves locators that hold absolute filesystem paths into DocumentFile instances through the
 * simple-storage adapter, and sends safe writes to MSRawSafeWriteExecutor instead of the inherited
 * write path. The supports check and resolveDocument accept the same locator type, so any locator
 * that supports accepts also resolves through the adapter.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage

import androidx.documentfile.provider.DocumentFile
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationRequest
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.simplestorage.MSSimpleStorageAdapter
import java.io.File
import kotlinx.coroutines.flow.Flow

/**
 * Storage driver for locators that are absolute filesystem paths.
 */
internal class MSRawFileStorageDriver(
  adapter: MSSimpleStorageAdapter
) : MSDocumentStorageDriver(adapter) {
  /**
   * Keeps the adapter in this class's own field so resolveDocument and safeWrite can reach it
   * here, separately from what is passed to the base class.
   */
  private val adapter: MSSimpleStorageAdapter = adapter

  override fun supports(locator: MSStorageLocator): Boolean = locator is MSStorageLocator.AbsolutePath

  override fun resolveDocument(locator: MSStorageLocator): MSFileManagerOutcome<DocumentFile> =
    if (locator is MSStorageLocator.AbsolutePath) {
      // The locator string is wrapped as a java.io.File, so the adapter receives a filesystem file
      // rather than a content URI.
      adapter.fromFile(File(locator.value))
    } else {
      // Any other locator type fails with PROVIDER_UNAVAILABLE rather than throwing.
      MSFileManagerOutcome.Failure(
        MSFileManagerError(MSFileManagerErrorCode.PROVIDER_UNAVAILABLE)
      )
    }

  override fun safeWrite(
    request: MSFileOperationRequest.SafeWrite
  ): Flow<MSFileOperationState> = MSRawSafeWriteExecutor(adapter).execute(request)
}
