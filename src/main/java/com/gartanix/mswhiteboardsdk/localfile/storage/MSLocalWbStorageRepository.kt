/*
 * Opens a read stream for a whiteboard document reference. It first rejects directories with
 * IllegalArgumentException and unreadable references with IllegalStateException. It then picks the
 * opener by locator kind: a file path goes to FileInputStream, and a content URI goes through the
 * ContentResolver.
 */
package com.gartanix.mswhiteboardsdk.localfile.storage

import android.content.Context
import android.net.Uri
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

internal class MSLocalWbStorageRepository(context: Context) {
  /**
   * Only the application context is kept, so the passed-in context is not held for the
   * repository's lifetime.
   */
  private val appContext = context.applicationContext

  /**
   * The caller owns the returned stream and must close it.
   */
  fun openInput(reference: MSFileReference): InputStream {
    require(!reference.isDirectory) { "A whiteboard document cannot be a directory" }
    check(reference.canRead) { "The selected whiteboard document is not readable" }
    return when (val locator = reference.locator) {
      is MSStorageLocator.AbsolutePath -> FileInputStream(File(locator.value))
      is MSStorageLocator.ContentUri ->
        appContext.contentResolver.openInputStream(Uri.parse(locator.value))
          ?: throw FileNotFoundException("Unable to open the selected whiteboard document")
    }
  }
}
