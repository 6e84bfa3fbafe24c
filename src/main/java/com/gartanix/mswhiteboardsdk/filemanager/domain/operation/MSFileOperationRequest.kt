/*
 * Models each file-manager operation as one case of a sealed interface, so a `when` over a request
 * can cover every case without an else branch. Each case checks its own preconditions in init,
 * where require throws IllegalArgumentException with the given message, so any request that exists
 * has already passed them.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.operation

import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference

sealed interface MSFileOperationRequest {
    /**
     * Every case carries this id, so a caller can refer to any request by it without knowing its
     * kind.
     */
    val id: MSFileOperationId

    data class CreateFolder(
        override val id: MSFileOperationId,
        val parent: MSFileReference,
        val name: String
    ) : MSFileOperationRequest {
        init {
            require(parent.isDirectory) { "Folder parent must be a directory" }
            require(name.isNotBlank()) { "Folder name cannot be blank" }
        }
    }

    data class Rename(
        override val id: MSFileOperationId,
        val target: MSFileReference,
        val newName: String
    ) : MSFileOperationRequest {
        /**
         * Only the new name is checked, so the target may be a file or a directory.
         */
        init {
            require(newName.isNotBlank()) { "New name cannot be blank" }
        }
    }

    data class SafeWrite(
        override val id: MSFileOperationId,
        val directory: MSFileReference,
        val fileName: String,
        val content: MSFileWriteContent,
        val conflictPolicy: MSConflictPolicy
    ) : MSFileOperationRequest {
        init {
            require(directory.isDirectory) { "Safe-write destination must be a directory" }
            // A whitespace-only fileName also fails, because isNotBlank treats it as blank.
            require(fileName.isNotBlank()) { "Safe-write filename cannot be blank" }
        }
    }

    data class Copy(
        override val id: MSFileOperationId,
        val sources: List<MSFileReference>,
        val destination: MSFileReference,
        val conflictPolicy: MSConflictPolicy
    ) : MSFileOperationRequest {
        init {
            // Copy, Move and Delete reject an empty list but do not check for duplicate entries.
            require(sources.isNotEmpty()) { "Copy sources cannot be empty" }
            require(destination.isDirectory) { "Copy destination must be a directory" }
        }
    }

    data class Move(
        override val id: MSFileOperationId,
        val sources: List<MSFileReference>,
        val destination: MSFileReference,
        val conflictPolicy: MSConflictPolicy
    ) : MSFileOperationRequest {
        init {
            require(sources.isNotEmpty()) { "Move sources cannot be empty" }
            require(destination.isDirectory) { "Move destination must be a directory" }
        }
    }

    data class Delete(
        override val id: MSFileOperationId,
        val targets: List<MSFileReference>
    ) : MSFileOperationRequest {
        init {
            require(targets.isNotEmpty()) { "Delete targets cannot be empty" }
        }
    }
}
