/*
 * Immutable value for one file or directory; the init block throws IllegalArgumentException on a
 * blank stableId, displayName or storageLocationId, or a negative size, so every constructed
 * instance passes these checks.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.model

/**
 * A stable file or directory value used by the file manager.
 */
data class MSFileReference(
    val stableId: String,
    val locator: MSStorageLocator,
    val displayName: String,
    val mimeType: String? = null,
    val extension: String? = null,
    val isDirectory: Boolean,
    val size: Long? = null,
    val lastModified: Long? = null,
    val canRead: Boolean,
    val canWrite: Boolean,
    val storageLocationId: String
) {

    init {
        require(stableId.isNotBlank()) { "File stableId cannot be blank" }
        require(displayName.isNotBlank()) { "File displayName cannot be blank" }
        require(storageLocationId.isNotBlank()) { "Storage location ID cannot be blank" }
        require(size == null || size >= 0L) { "File size cannot be negative" }
    }

    /**
     * Returns null when there is no usable extension, for example " .PNG " becomes "png", while
     * "." or a blank string becomes null.
     */
    val normalizedExtension: String?
        get() = extension?.trim()?.removePrefix(".")?.lowercase()?.takeIf { it.isNotEmpty() }
}
