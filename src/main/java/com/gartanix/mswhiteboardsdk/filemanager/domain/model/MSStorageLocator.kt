/*
 * Represents a storage location as either an absolute path or a content URI. Each variant checks
 * its string when it is constructed and throws IllegalArgumentException if the string is invalid.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.model

sealed interface MSStorageLocator {
    val value: String

    data class AbsolutePath(override val value: String) : MSStorageLocator {
        init {
            require(value.startsWith(PATH_SEPARATOR)) { "Absolute path must start with /" }
        }
    }

    data class ContentUri(override val value: String) : MSStorageLocator {
        init {
            require(value.isNotBlank()) { "Content URI cannot be blank" }
            require(value.contains(URI_SCHEME_SEPARATOR)) { "Content URI must contain a scheme" }
        }
    }

    companion object {
        private const val PATH_SEPARATOR = "/"
        private const val URI_SCHEME_SEPARATOR = "://"
    }
}
