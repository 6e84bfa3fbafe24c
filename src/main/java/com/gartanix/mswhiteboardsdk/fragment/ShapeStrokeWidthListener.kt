/*
 * Stores the stroke width picked in the stroke list as the shape width and reapplies the shape
 * tool properties.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswhiteboardsdk.view.StrokeItemClickListener

class ShapeStrokeWidthListener(private val fragment: WhiteboardFragment) : StrokeItemClickListener {
    override fun onStrokeItemClicked(strokeWidth: Int) {
        fragment.mViewModel.shapeStrokeWidth = strokeWidth
        fragment.mViewModel.updateShapeToolProps()
    }
}
