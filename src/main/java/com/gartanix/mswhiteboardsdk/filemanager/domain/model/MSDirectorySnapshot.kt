package com.gartanix.mswhiteboardsdk.filemanager.domain.model

/**
 * An immutable directory snapshot taken by the file manager.
 */
data class MSDirectorySnapshot(
    val directory: MSFileReference,
    val children: List<MSFileEntry>,
    val generatedAt: Long,
    val isComplete: Boolean
) {

    /**
     * Construction throws IllegalArgumentException when the referenced entry is not a directory.
     */
    init {
        require(directory.isDirectory) { "Snapshot target must be a directory" }
    }
}
