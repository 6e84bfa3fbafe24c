/*
 * Default MSFileManager that opens the file manager as a dialog fragment. It keeps the application
 * context of the one it is given and passes it to the dialog. One fixed tag lets it find a dialog
 * that is already showing.
 */
package com.gartanix.mswhiteboardsdk.filemanager.api

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.gartanix.mswhiteboardsdk.filemanager.presentation.MSFileManagerDialogFragment

internal class MSDefaultFileManager(context: Context) : MSFileManager {
    private val appContext = context.applicationContext

    override fun show(
        fragmentManager: FragmentManager,
        request: MSFileManagerRequest,
        callback: (MSFileManagerResult) -> Unit
    ) {
        // If a dialog with this tag is already attached, the call returns at once and this
        // callback is never invoked.
        if (fragmentManager.findFragmentByTag(TAG) != null) return
        MSFileManagerDialogFragment.create(appContext, request, callback).show(fragmentManager, TAG)
    }

    /**
     * Builds a new set on each call, listing every MSFileManagerCapability constant.
     */
    override fun capabilities(): Set<MSFileManagerCapability> = setOf(
        MSFileManagerCapability.BROWSE,
        MSFileManagerCapability.OPEN_FILE,
        MSFileManagerCapability.IMPORT_FILE,
        MSFileManagerCapability.SAVE_FILE,
        MSFileManagerCapability.SAFE_WRITE,
        MSFileManagerCapability.SEARCH,
        MSFileManagerCapability.SORT,
        MSFileManagerCapability.REMOVABLE_STORAGE,
        MSFileManagerCapability.SINGLE_SELECTION
    )

    private companion object {
        // The same tag is used for the lookup and for show, which is what makes the duplicate
        // check work.
        const val TAG = "MSFileManagerDialog"
    }
}
