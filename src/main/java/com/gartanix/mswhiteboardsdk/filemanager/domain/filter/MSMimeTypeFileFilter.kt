package com.gartanix.mswhiteboardsdk.filemanager.domain.filter

import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference

public class MSMimeTypeFileFilter(
    mimeTypes: Collection<String>
) : MSFileFilter {

    /**
     * Patterns are trimmed and lowercased, and blank entries are dropped.
     */
    private val acceptedMimeTypes = mimeTypes
        .asSequence()
        .map { it.trim().lowercase() }
        .filter { it.isNotEmpty() }
        .toSet()

    override fun accepts(file: MSFileReference): Boolean {
        if (file.isDirectory) return false
        // A file without a MIME type never matches.
        val mimeType = file.mimeType?.lowercase() ?: return false
        return acceptedMimeTypes.any { accepted ->
            when {
                accepted == WILDCARD -> true
                accepted == mimeType -> true
                accepted.endsWith(TYPE_WILDCARD_SUFFIX) -> {
                    val type = accepted.substringBefore(TYPE_WILDCARD_SUFFIX)
                    mimeType.startsWith(type + TYPE_SEPARATOR)
                }
                else -> false
            }
        }
    }

    private companion object {
        const val WILDCARD: String = "*/*"
        const val TYPE_WILDCARD_SUFFIX: String = "/*"
        const val TYPE_SEPARATOR: String = "/"
    }
}
