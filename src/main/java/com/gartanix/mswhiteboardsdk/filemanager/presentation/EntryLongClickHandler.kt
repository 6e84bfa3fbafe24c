/*
 * Forwards a long-clicked entry to the fragment's onEntryLongClicked and returns its Boolean
 * result unchanged to whoever invoked this function.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileEntry

internal class EntryLongClickHandler(
    private val fragment: MSFileManagerDialogFragment,
) : (MSFileEntry) -> Boolean {

    override fun invoke(entry: MSFileEntry): Boolean {
        return fragment.onEntryLongClicked(entry)
    }
}
