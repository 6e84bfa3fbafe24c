/*
 * Sweeps a document directory for entries the policy marks internal and stale, with a default age
 * of one day. Stale ".ms_tmp_" files are deleted, and a stale ".ms_backup_" file is deleted if its
 * original name exists or renamed back to that name if not. Each storage call sits in runCatching,
 * so one failure skips only that step.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage

import androidx.documentfile.provider.DocumentFile

class MSDocumentFileArtifactCleaner(
    private val clock: () -> Long = System::currentTimeMillis,
    private val staleAgeMs: Long = 86_400_000L,
) {
    /**
     * Reads the clock once so every entry is judged against the same instant.
     */
    fun clean(directory: DocumentFile) {
        val now = clock()
        val artifacts = runCatching { directory.listFiles().toList() }.getOrDefault(emptyList())
        artifacts.forEach { artifact ->
            val name = artifact.name ?: return@forEach
            if (!MSInternalFileArtifactPolicy.isInternal(name) ||
                !MSInternalFileArtifactPolicy.isStale(artifact.lastModified(), now, staleAgeMs)
            ) {
                return@forEach
            }
            if (name.startsWith(".ms_tmp_")) {
                runCatching { artifact.delete() }
            } else if (name.startsWith(".ms_backup_")) {
                recoverOrRemoveBackup(directory, artifact, name)
            }
        }
    }

    private fun recoverOrRemoveBackup(
        directory: DocumentFile,
        backup: DocumentFile,
        backupName: String,
    ) {
        // A backup whose original name cannot be derived is left in place.
        val originalName = MSInternalFileArtifactPolicy.originalNameFromBackup(backupName) ?: return
        val targetExists = runCatching { directory.findFile(originalName) }.getOrNull() != null
        if (targetExists) {
            // The original is present, so the leftover backup is no longer needed.
            runCatching { backup.delete() }
        } else {
            // No original is present, so restore the backup under its original name.
            runCatching { backup.renameTo(originalName) }
        }
    }
}
