/*
 * Lets a file-entry click be passed around as a plain function, forwarding the clicked entry to
 * the fragment's onEntryClicked.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileEntry

internal class EntryClickHandler(
    private val fragment: MSFileManagerDialogFragment,
) : (MSFileEntry) -> Unit {

    override fun invoke(entry: MSFileEntry) {
        fragment.onEntryClicked(entry)
    }
}
