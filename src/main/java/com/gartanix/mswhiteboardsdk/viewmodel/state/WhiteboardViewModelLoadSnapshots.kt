/*
 * Appends one SnapshotModel per page to snapshots, in page order, flagging the page at the
 * selected index as selected.
 */
package com.gartanix.mswhiteboardsdk.viewmodel.state

import com.gartanix.mswhiteboardsdk.bean.SnapshotModel

internal fun WhiteboardViewModel.loadSnapshotsFromPages() {
    for (i in 0 until getPageCounts()) {
        val isSelected = i == getSelectedPageIndex()
        val page = this.pageManager.getPage(i)
        val model = when {
            // A clean thumbnail URL wins; a dirty or missing one falls back to the drawer's
            // current draw cache, else both are null.
            page.pageThumbnail.thumbnailUrl != null && !page.pageThumbnail.isThumbnailDirty -> {
                SnapshotModel(null, page.pageThumbnail.thumbnailUrl, isSelected)
            }
            page.drawer != null -> {
                SnapshotModel(page.drawer.currentOnDrawCache, null, isSelected)
            }
            else -> SnapshotModel(null, null, isSelected)
        }
        this.snapshots.add(model)
    }
}
