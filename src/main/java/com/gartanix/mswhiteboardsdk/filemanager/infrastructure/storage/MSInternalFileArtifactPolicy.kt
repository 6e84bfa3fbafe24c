/*
 * Defines the name prefixes that mark temp and backup artifacts, recovers an original file name
 * from a backup name, and judges staleness by age.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage

/** Owns internal transaction artifact names and stale-artifact classification only. */
internal object MSInternalFileArtifactPolicy {
    const val TEMP_PREFIX = ".ms_tmp_"
    const val BACKUP_PREFIX = ".ms_backup_"
    const val DEFAULT_STALE_AGE_MS: Long = 24L * 60L * 60L * 1000L

    /**
     * Matches the backup prefix, a UUID-shaped hex group and an underscore, then captures the rest
     * as the original name; .ms_backup_<uuid>_notes.txt yields notes.txt.
     */
    private val backupPattern = Regex(
        (
            """^\$BACKUP_PREFIX[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-""" +
                """[0-9a-fA-F]{4}-[0-9a-fA-F]{12}_(.+)$"""
        ),
    )

    fun isInternal(name: String?): Boolean = name?.startsWith(TEMP_PREFIX) == true ||
        name?.startsWith(BACKUP_PREFIX) == true

    fun originalNameFromBackup(name: String): String? = backupPattern.matchEntire(name)
        ?.groupValues
        ?.getOrNull(1)
        ?.takeIf { it.isNotBlank() }

    /**
     * A lastModified of zero or less is never stale, and an age exactly equal to staleAgeMs counts
     * as stale.
     */
    fun isStale(lastModified: Long, now: Long, staleAgeMs: Long): Boolean = lastModified > 0L && now - lastModified >= staleAgeMs
}
