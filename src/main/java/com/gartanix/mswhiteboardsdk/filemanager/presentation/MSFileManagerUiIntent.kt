/*
 * Models the closed set of actions the file manager presentation layer accepts as one sealed
 * interface, using objects for actions without data and data classes for actions that carry
 * values. Because the interface is sealed, a `when` over an intent can be exhaustive without an
 * else branch, so adding a member makes each such `when` handle it.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import com.gartanix.mswhiteboardsdk.filemanager.application.command.MSFileOperationCommand
import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSFileCategory
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileEntry
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocation
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSConflictPolicy
import com.gartanix.mswhiteboardsdk.filemanager.domain.policy.MSFileSortPolicy

sealed interface MSFileManagerUiIntent {
    /**
     * Singleton objects are equal only to themselves, so two Load intents always compare equal and
     * carry no state.
     */
    object Load : MSFileManagerUiIntent
    data class SelectLocation(val location: MSStorageLocation) : MSFileManagerUiIntent
    data class Search(val query: String) : MSFileManagerUiIntent
    data class ChangeSort(val sortPolicy: MSFileSortPolicy) : MSFileManagerUiIntent
    data class ChangeCategory(val category: MSFileCategory) : MSFileManagerUiIntent
    object NavigateUp : MSFileManagerUiIntent
    /**
     * The index is a plain Int, and nothing here checks its range or sign.
     */
    data class NavigateToBreadcrumb(val index: Int) : MSFileManagerUiIntent
    data class ActivateEntry(val entry: MSFileEntry) : MSFileManagerUiIntent
    data class ToggleEntrySelection(val entry: MSFileEntry) : MSFileManagerUiIntent
    data class CreateFolder(val name: String) : MSFileManagerUiIntent
    /**
     * When the caller omits it, conflictPolicy defaults to ASK.
     */
    data class SaveFile(val fileName: String, val conflictPolicy: MSConflictPolicy = MSConflictPolicy.ASK) :
        MSFileManagerUiIntent
    data class RenameSelection(val newName: String) : MSFileManagerUiIntent
    object DeleteSelection : MSFileManagerUiIntent
    object BeginCopy : MSFileManagerUiIntent
    object BeginMove : MSFileManagerUiIntent
    object ConfirmSelection : MSFileManagerUiIntent
    object ConfirmTransfer : MSFileManagerUiIntent
    object CancelTransfer : MSFileManagerUiIntent
    /**
     * Data class equality includes the carried command, so two retries are equal only when their
     * commands are equal.
     */
    data class RetryOperation(val command: MSFileOperationCommand) : MSFileManagerUiIntent
    object CancelOperation : MSFileManagerUiIntent
    object HostBackgrounded : MSFileManagerUiIntent
    object HostForegrounded : MSFileManagerUiIntent
    object DismissRequested : MSFileManagerUiIntent
}
