/*
 * Accepts a file only when every wrapped filter accepts it, stopping at the first rejection; with
 * no filters it accepts everything.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.filter

import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference

public class MSAndFileFilter(
    private vararg val filters: MSFileFilter
) : MSFileFilter {

    override fun accepts(file: MSFileReference): Boolean =
        filters.all { it.accepts(file) }
}
