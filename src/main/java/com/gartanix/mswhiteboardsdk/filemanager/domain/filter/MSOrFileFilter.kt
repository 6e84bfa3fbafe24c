/*
 * Accepts a file when any wrapped filter accepts it, stopping at the first match; with no filters
 * it accepts nothing.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.filter

import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference

public class MSOrFileFilter(
    private vararg val filters: MSFileFilter
) : MSFileFilter {

    override fun accepts(file: MSFileReference): Boolean =
        filters.any { it.accepts(file) }
}
