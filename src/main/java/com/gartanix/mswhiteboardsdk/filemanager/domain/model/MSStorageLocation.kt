/*
 * Describes one storage root; construction fails unless id and name are non-blank, root is a
 * directory and any given free space is non-negative.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.model

/** Domain model for one file manager storage root. */
data class MSStorageLocation(
    val id: String,
    val name: String,
    val root: MSFileReference,
    val type: MSStorageLocationType,
    val isMounted: Boolean,
    val isRemovable: Boolean,
    val availableBytes: Long? = null
) {

    init {
        require(id.isNotBlank()) { "Storage location ID cannot be blank" }
        require(name.isNotBlank()) { "Storage location name cannot be blank" }
        require(root.isDirectory) { "Storage location root must be a directory" }
        // Null means free space is unknown, and zero bytes is accepted.
        require(availableBytes == null || availableBytes >= 0L) {
            "Available storage bytes cannot be negative"
        }
    }
}
