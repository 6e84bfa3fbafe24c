package com.gartanix.mswhiteboardsdk.filemanager.domain.policy

/** Name prefixes reserved for internal temporary and backup files. */
internal object MSFileInternalName {
    const val TEMP_PREFIX = ".ms_tmp_"
    const val BACKUP_PREFIX = ".ms_backup_"

    /**
     * Case-sensitive prefix match, so ".MS_TMP_x" is not reserved.
     */
    fun isReserved(name: String): Boolean =
        name.startsWith(TEMP_PREFIX) ||
            name.startsWith(BACKUP_PREFIX)
}
