/*
 * Wraps SimpleStorage's DocumentFileCompat and the content resolver so that raw paths and content
 * URIs both become DocumentFile objects. Every public method that can throw runs inside
 * runCatching and returns MSFileManagerOutcome instead of throwing. Exceptions are mapped by
 * MSStorageErrorMapper with a default code per operation: NOT_FOUND for resolving, READ_FAILED for
 * building references and reading, and WRITE_FAILED for writing. Callers first resolve a locator
 * to a DocumentFile, then turn it into an MSFileReference or open streams on it. Documents with a
 * file scheme are handled by filesystem path, and all others go through the content resolver.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.simplestorage

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap

import androidx.documentfile.provider.DocumentFile

import com.anggrayudi.storage.file.DocumentFileCompat
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage.MSStorageErrorMapper

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

class MSSimpleStorageAdapter(context: Context) {

    private val appContext = context.applicationContext

    fun resolveDocument(locator: MSStorageLocator): MSFileManagerOutcome<DocumentFile> = when (locator) {
        is MSStorageLocator.AbsolutePath -> fromFile(File(locator.value))
        is MSStorageLocator.ContentUri -> fromContentUri(locator.value)
    }

    /**
     * Resolution does not ask for write access and allows a plain file-backed document. A null
     * result is turned into an exception so it surfaces as a NOT_FOUND failure.
     */
    fun fromFile(file: File): MSFileManagerOutcome<DocumentFile> = runCatching {
        DocumentFileCompat.fromFile(
            context = appContext,
            file = file,
            requiresWriteAccess = false,
            considerRawFile = true,
        ) ?: error("SimpleStorage cannot resolve ${file.absolutePath}")
    }.fold(
        onSuccess = { MSFileManagerOutcome.Success(it) },
        onFailure = { cause -> MSFileManagerOutcome.Failure(MSStorageErrorMapper.map(cause, MSFileManagerErrorCode.NOT_FOUND)) },
    )

    fun fromContentUri(uriValue: String): MSFileManagerOutcome<DocumentFile> = runCatching {
        val uri = Uri.parse(uriValue)
        // Uri.parse does not validate its input, so a malformed string usually fails here only
        // when fromUri returns null.
        DocumentFileCompat.fromUri(appContext, uri) ?: error("SimpleStorage cannot resolve content URI")
    }.fold(
        onSuccess = { MSFileManagerOutcome.Success(it) },
        onFailure = { cause -> MSFileManagerOutcome.Failure(MSStorageErrorMapper.map(cause, MSFileManagerErrorCode.NOT_FOUND)) },
    )

    fun toReference(document: DocumentFile, storageLocationId: String): MSFileManagerOutcome<MSFileReference> = runCatching {
        // The name falls back from the provider's name to the last URI segment, then to "storage"
        // for directories or "unnamed" for files.
        val displayName = document.name ?: document.uri.lastPathSegment ?: if (document.isDirectory) "storage" else "unnamed"
        // A null scheme compares unequal, so such a document is treated as a content URI.
        val locator = if (document.uri.scheme.equals(FILE_SCHEME, ignoreCase = true)) {
            MSStorageLocator.AbsolutePath(requireNotNull(document.uri.path) { "Raw document has no path" })
        } else {
            MSStorageLocator.ContentUri(document.uri.toString())
        }
        // For example, "Report.PDF" gives "pdf", while "README" and any directory give null.
        val extension = displayName.substringAfterLast('.', "").lowercase().takeIf { it.isNotEmpty() && !document.isDirectory }
        // stableId is the full URI string. MIME type prefers the provider's type and falls back to
        // an extension lookup. size is null for directories and negative lengths, and lastModified
        // is null when not positive.
        MSFileReference(
            stableId = document.uri.toString(),
            locator = locator,
            displayName = displayName,
            mimeType = document.type ?: extension?.let(::mimeTypeForExtension),
            extension = extension,
            isDirectory = document.isDirectory,
            size = document.length().takeIf { !document.isDirectory && it >= 0 },
            lastModified = document.lastModified().takeIf { it > 0 },
            canRead = document.canRead(),
            canWrite = document.canWrite(),
            storageLocationId = storageLocationId,
        )
    }.fold(
        onSuccess = { MSFileManagerOutcome.Success(it) },
        onFailure = { cause -> MSFileManagerOutcome.Failure(MSStorageErrorMapper.map(cause, MSFileManagerErrorCode.READ_FAILED)) },
    )

    fun openInputStream(document: DocumentFile): MSFileManagerOutcome<InputStream> = runCatching {
        if (document.uri.scheme.equals(FILE_SCHEME, ignoreCase = true)) {
            // Raw files are opened directly by path, without going through the content resolver.
            FileInputStream(requireNotNull(document.uri.path) { "Raw document has no path" })
        } else {
            appContext.contentResolver.openInputStream(document.uri)
                ?: throw IllegalArgumentException("Provider returned no input stream")
        }
    }.fold(
        onSuccess = { MSFileManagerOutcome.Success(it) },
        onFailure = { cause -> MSFileManagerOutcome.Failure(MSStorageErrorMapper.map(cause, MSFileManagerErrorCode.READ_FAILED)) },
    )

    fun openOutputStream(document: DocumentFile): MSFileManagerOutcome<OutputStream> = runCatching {
        if (document.uri.scheme.equals(FILE_SCHEME, ignoreCase = true)) {
            FileOutputStream(requireNotNull(document.uri.path) { "Raw document has no path" })
        } else {
            // Mode "wt" opens for writing and truncates, so existing content is replaced rather
            // than partly overwritten.
            appContext.contentResolver.openOutputStream(document.uri, "wt")
        } ?: error("Provider cannot open output stream")
    }.fold(
        onSuccess = { MSFileManagerOutcome.Success(it) },
        onFailure = { cause -> MSFileManagerOutcome.Failure(MSStorageErrorMapper.map(cause, MSFileManagerErrorCode.WRITE_FAILED)) },
    )

    /**
     * For example, "photo.JPG" looks up "jpg". A name with no extension, or with one MimeTypeMap
     * does not know, yields application/octet-stream.
     */
    fun mimeTypeForName(fileName: String): String {
        val extension = fileName.substringAfterLast('.', "").lowercase().takeIf { it.isNotEmpty() }
        return extension?.let(::mimeTypeForExtension) ?: DEFAULT_MIME_TYPE
    }

    /**
     * A content URI maps to "uri-" plus the unsigned hex of its string hash, so equal URI strings
     * always give the same id.
     */
    fun storageLocationId(locator: MSStorageLocator): String = when (locator) {
        is MSStorageLocator.AbsolutePath -> {
            val suffix = locator.value.removePrefix(STORAGE_PREFIX)
            // Secondary volumes are named by their first segment under /storage/; everything else is primary.
            if (!locator.value.startsWith(PRIMARY_STORAGE_PATH) && locator.value.startsWith(STORAGE_PREFIX)) {
                // "/storage/1234-5678/DCIM" gives "1234-5678". "/storage/emulated/0/Download",
                // "/data/x" and a bare "/storage/" (blank segment) all give "primary".
                suffix.split('/').firstOrNull()?.takeIf { it.isNotBlank() } ?: PRIMARY_STORAGE_ID
            } else {
                PRIMARY_STORAGE_ID
            }
        }
        is MSStorageLocator.ContentUri -> {
            "uri-${locator.value.hashCode().toUInt().toString(16)}"
        }
    }

    /**
     * Returns null when the platform has no MIME type registered for the extension.
     */
    private fun mimeTypeForExtension(extension: String): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)

    companion object {
        private const val FILE_SCHEME = "file"
        private const val STORAGE_PREFIX = "/storage/"
        private const val PRIMARY_STORAGE_PATH = "/storage/emulated/0"
        private const val PRIMARY_STORAGE_ID = "primary"
        private const val DEFAULT_MIME_TYPE = "application/octet-stream"
    }
}
