/*
 * Stores the stroke width picked in the stroke list as the pen width and reapplies the pen tool
 * properties.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswhiteboardsdk.view.StrokeItemClickListener

class PenStrokeWidthListener(private val fragment: WhiteboardFragment) : StrokeItemClickListener {
    override fun onStrokeItemClicked(strokeWidth: Int) {
        fragment.mViewModel.penStrokeWidth = strokeWidth
        fragment.mViewModel.updatePenToolProps()
    }
}
