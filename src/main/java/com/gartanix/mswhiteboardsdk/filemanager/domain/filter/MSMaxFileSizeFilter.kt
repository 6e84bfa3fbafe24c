/*
 * Accepts files no larger than a fixed byte limit; the init block rejects a negative limit.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.filter

import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference

public class MSMaxFileSizeFilter(
    private val maxBytes: Long
) : MSFileFilter {

    init {
        require(maxBytes >= 0L) { "Maximum file size cannot be negative" }
    }

    /**
     * Directories and files of unknown size are rejected; with maxBytes 1024, a 1024-byte file
     * passes and a 1025-byte file fails.
     */
    override fun accepts(file: MSFileReference): Boolean =
        !file.isDirectory && file.size.let { it != null && it <= maxBytes }
}
