/*
 * Lists storage volumes as MSStorageLocation values, taking the primary external storage directory
 * plus volume roots derived from each app-specific external files directory. Roots are
 * deduplicated by absolute path, then each is resolved through the driver resolver and its driver,
 * and any that fail, aren't directories or aren't readable are dropped. Everything runs on the IO
 * dispatcher, and any exception becomes a Failure mapped with READ_FAILED as the fallback code.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage

import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocation
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocationType
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Enumerates roots through Android storage APIs without assuming removable volumes exist.
 */
internal class MSAndroidStorageLocationProvider(
    context: Context,
    resolver: MSStorageDriverResolver,
) : MSStorageLocationProvider {
    private val appContext = context.applicationContext
    private val resolver = resolver

    override suspend fun listLocations(): MSFileManagerOutcome<List<MSStorageLocation>> = withContext(Dispatchers.IO) {
        runCatching {
            discoverRoots().mapNotNull { createLocation(it) }
        }.fold(
            onSuccess = { MSFileManagerOutcome.Success(it) },
            onFailure = { MSFileManagerOutcome.Failure(MSStorageErrorMapper.map(it, MSFileManagerErrorCode.READ_FAILED)) },
        )
    }

    private fun discoverRoots(): List<DiscoveredRoot> {
        // Canonicalising here makes the path comparable with the canonical roots produced by
        // storageRootFromAppDirectory, so duplicates collapse.
        val primaryRoot = Environment.getExternalStorageDirectory().canonicalFile
        // The linked map keeps insertion order, so the primary root is listed first; putIfAbsent
        // means a duplicate path keeps the primary entry with isRemovable false.
        return linkedMapOf<String, DiscoveredRoot>().apply {
            put(primaryRoot.absolutePath, DiscoveredRoot(primaryRoot, isRemovable = false))
            appContext.getExternalFilesDirs(null)
                .filterNotNull()
                .mapNotNull(::storageRootFromAppDirectory)
                .forEach { root ->
                    putIfAbsent(root.absolutePath, DiscoveredRoot(root, isRemovable = root.absolutePath != primaryRoot.absolutePath))
                }
        }.values.toList()
    }

    // App-specific external directories sit APP_DIRECTORY_DEPTH levels below the volume root.
    private fun storageRootFromAppDirectory(directory: File): File? {
        var current: File? = directory
        // For example, a directory like /storage/vol/Android/data/pkg/files climbs to
        // /storage/vol; a shorter path runs out of parents and yields null.
        repeat(APP_DIRECTORY_DEPTH) { current = current?.parentFile }
        return current?.takeIf { it.exists() && it.isDirectory }?.canonicalFile
    }

    private suspend fun createLocation(root: DiscoveredRoot): MSStorageLocation? {
        val locator = MSStorageLocator.AbsolutePath(root.file.absolutePath)
        // A failed resolution returns null instead of failing the whole listing, so mapNotNull
        // simply skips this root.
        val driver = (resolver.resolve(locator) as? MSFileManagerOutcome.Success)?.value ?: return null
        val fileRef = (driver.resolve(locator) as? MSFileManagerOutcome.Success)?.value ?: return null
        if (!fileRef.isDirectory || !fileRef.canRead) return null
        return MSStorageLocation(
            id = fileRef.storageLocationId,
            name = if (root.isRemovable) root.file.name else appContext.getString(R.string.ms_file_manager_local_storage),
            root = fileRef,
            type = if (root.isRemovable) MSStorageLocationType.REMOVABLE else MSStorageLocationType.INTERNAL,
            isMounted = true,
            isRemovable = root.isRemovable,
            availableBytes = availableBytes(root.file),
        )
    }

    /**
     * A StatFs error gives null (space unknown) rather than dropping the location.
     */
    private fun availableBytes(root: File): Long? = runCatching {
        StatFs(root.absolutePath).availableBytes
    }.getOrNull()

    private data class DiscoveredRoot(val file: File, val isRemovable: Boolean)

    private companion object {
        const val APP_DIRECTORY_DEPTH = 4
    }
}
