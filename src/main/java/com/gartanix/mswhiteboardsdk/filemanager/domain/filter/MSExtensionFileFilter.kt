/*
 * Accepts non-directory files whose extension is in a set that is normalized once, at
 * construction.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.filter

import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference

public class MSExtensionFileFilter(
    extensions: Collection<String>
) : MSFileFilter {

    /**
     * Each entry is trimmed, loses one leading dot and is lowercased, and blank entries are
     * dropped, so " .PNG" becomes "png".
     */
    private val acceptedExtensions = extensions
        .asSequence()
        .map { it.trim().removePrefix(".").lowercase() }
        .filter { it.isNotEmpty() }
        .toSet()

    override fun accepts(file: MSFileReference): Boolean {
        if (file.isDirectory) return false
        return file.normalizedExtension in acceptedExtensions
    }
}
