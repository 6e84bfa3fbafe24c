/*
 * Passes a stroke width chosen in the line panel straight to the view model's line stroke width,
 * without refreshing any view.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswhiteboardsdk.view.StrokeItemClickListener

class LinePanelStrokeListener(private val fragment: WhiteboardLocalFragment) : StrokeItemClickListener {
    override fun onStrokeItemClicked(strokeWidth: Int) {
        fragment.mViewModel.updateLineStrokeWidth(strokeWidth)
    }
}
