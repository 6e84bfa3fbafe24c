/*
 * Describes file operations as plain data commands: each case names its targets, and copy and move
 * also carry a conflict policy, while execution is left to whatever consumes them.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.command

import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSConflictPolicy

sealed interface MSFileOperationCommand {
    /**
     * Copy and Move take several sources but one destination, and use the ASK conflict policy when
     * none is given.
     */
    data class Copy(
        val sources: List<MSFileReference>,
        val destination: MSFileReference,
        val conflictPolicy: MSConflictPolicy = MSConflictPolicy.ASK
    ) : MSFileOperationCommand

    data class Move(
        val sources: List<MSFileReference>,
        val destination: MSFileReference,
        val conflictPolicy: MSConflictPolicy = MSConflictPolicy.ASK
    ) : MSFileOperationCommand

    data class Rename(
        val target: MSFileReference,
        val newName: String
    ) : MSFileOperationCommand

    data class Delete(
        val targets: List<MSFileReference>
    ) : MSFileOperationCommand

    data class CreateFolder(
        val parent: MSFileReference,
        val name: String
    ) : MSFileOperationCommand
}
