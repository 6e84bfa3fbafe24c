/*
 * Forwards a stroke width picked in the shape panel to the fragment's view model, unchanged.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswhiteboardsdk.view.StrokeItemClickListener

class ShapePanelStrokeListener(private val fragment: WhiteboardLocalFragment) : StrokeItemClickListener {
    override fun onStrokeItemClicked(strokeWidth: Int) {
        fragment.mViewModel.updateShapeStrokeWidth(strokeWidth)
    }
}
