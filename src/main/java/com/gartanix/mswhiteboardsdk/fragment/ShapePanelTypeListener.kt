/*
 * Forwards shape panel picks to the fragment's view model: a shape type goes to updateShapeType
 * and a transparency choice to updateShapeTransparentType, with no checks here.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswbframework.graphic.MSShapeTransparentType
import com.gartanix.mswhiteboardsdk.popup.ShapeTypeClickedListener

class ShapePanelTypeListener(private  val fragment: WhiteboardLocalFragment) : ShapeTypeClickedListener {
    override fun onTypeClicked(shapeType: Int) {
        fragment.mViewModel.updateShapeType(shapeType)
    }

    override fun onAlphaTypeClicked(type: MSShapeTransparentType) {
        fragment.mViewModel.updateShapeTransparentType(type)
    }
}
