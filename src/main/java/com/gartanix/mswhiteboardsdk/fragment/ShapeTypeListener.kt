/*
 * Handles the shape type panel. Picking a shape type stores it and selects the shape tool. Picking
 * a transparency type stores it and only reapplies the shape properties.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswbframework.graphic.MSShapeTransparentType
import com.gartanix.mswhiteboardsdk.popup.ShapeTypeClickedListener

class ShapeTypeListener(private val fragment: WhiteboardFragment) : ShapeTypeClickedListener {
    override fun onTypeClicked(shapeType: Int) {
        fragment.mViewModel.shapeType = shapeType
        // Unlike the other shape listeners, this step selects the tool instead of only updating
        // its properties.
        fragment.mViewModel.selectShapeTool()
    }

    override fun onAlphaTypeClicked(type: MSShapeTransparentType) {
        fragment.mViewModel.shapeTransparentType = type
        fragment.mViewModel.updateShapeToolProps()
    }
}
