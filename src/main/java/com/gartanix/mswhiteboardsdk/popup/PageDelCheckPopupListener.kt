/*
 * Callback for a delete request, giving the tapped view, its index and the adapter.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.view.View
import com.gartanix.mswhiteboardsdk.adapter.SnapshotAdapter

interface PageDelCheckPopupListener {
    fun onDeleteClicked(clickedView: View, index: Int, snapshotAdapter: SnapshotAdapter?)
}
