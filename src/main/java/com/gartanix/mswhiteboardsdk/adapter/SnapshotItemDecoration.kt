package com.gartanix.mswhiteboardsdk.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of the horizontal page thumbnail list: margin before every item and after the last one.
 */
class SnapshotItemDecoration(private val margin: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = margin
        outRect.right = if (position == state.itemCount - 1) margin else 0
    }
}
