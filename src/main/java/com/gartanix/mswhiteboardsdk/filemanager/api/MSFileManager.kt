package com.gartanix.mswhiteboardsdk.filemanager.api

import android.content.Context
import androidx.fragment.app.FragmentManager
import kotlin.jvm.JvmStatic

/**
 * Whiteboard-owned file manager facade.
 */
interface MSFileManager {
    /** Shows a file-manager dialog and delivers its result through [callback]. */
    fun show(
        fragmentManager: FragmentManager,
        request: MSFileManagerRequest,
        callback: (MSFileManagerResult) -> Unit
    )

    /** Returns the file-manager capabilities. */
    fun capabilities(): Set<MSFileManagerCapability>

    /**
     * The application context is taken here and again in the constructor, so passing an activity
     * is fine.
     */
    companion object {
        /** Creates a file-manager. */
        @JvmStatic
        fun create(context: Context): MSFileManager =
            MSDefaultFileManager(context.applicationContext)
    }
}
