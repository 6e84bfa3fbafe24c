package com.gartanix.mswhiteboardsdk.filemanager.domain.filter

import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference

/**
 * Within a category, show all directories for normal folder navigation, but only files
 * accepted by [delegate].
 */
public class MSDirectoryAlwaysVisibleFilter(
    private val delegate: MSFileFilter
) : MSFileFilter {

    /**
     * Directories short-circuit, so the delegate is consulted only for files.
     */
    override fun accepts(file: MSFileReference): Boolean =
        file.isDirectory || delegate.accepts(file)
}
