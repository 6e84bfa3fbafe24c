/*
 * Scans the direct children of one directory, deleting stale temp artifacts and, for stale
 * backups, either discarding each one or restoring it under its original name.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage

import java.io.File

/** Cleans only stale SDK transaction artifacts in raw local directories. */
internal class MSRawFileArtifactCleaner(
    private val clock: () -> Long = { System.currentTimeMillis() },
    private val staleAgeMs: Long = MSInternalFileArtifactPolicy.DEFAULT_STALE_AGE_MS,
) {
    // Reads the clock once, so every file in the pass is judged against the same time; a null
    // listing leaves nothing to do.
    fun clean(directory: File) {
        val now = clock()
        directory.listFiles().orEmpty().forEach { file ->
            if (!MSInternalFileArtifactPolicy.isInternal(file.name) ||
                !MSInternalFileArtifactPolicy.isStale(file.lastModified(), now, staleAgeMs)
            ) {
                return@forEach
            }
            when {
                file.name.startsWith(MSInternalFileArtifactPolicy.TEMP_PREFIX) ->
                    runCatching { file.delete() }
                file.name.startsWith(MSInternalFileArtifactPolicy.BACKUP_PREFIX) ->
                    recoverOrRemoveBackup(directory, file)
            }
        }
    }

    private fun recoverOrRemoveBackup(directory: File, backup: File) {
        // Backups whose names don't match the backup pattern are left in place.
        val originalName = MSInternalFileArtifactPolicy.originalNameFromBackup(backup.name) ?: return
        val original = File(directory, originalName)
        // An existing original wins and its backup is deleted; otherwise the backup is renamed
        // back to restore the file, and a false result from delete or renameTo is ignored.
        if (original.exists()) {
            runCatching { backup.delete() }
        } else {
            runCatching { backup.renameTo(original) }
        }
    }
}
