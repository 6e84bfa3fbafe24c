/*
 * Stores a picked shape colour in the view model and reapplies the shape tool properties. Choosing
 * the colour wheel opens it anchored to the shape panel, passing 3 where the pen listener passes
 * 1.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswhiteboardsdk.popup.ShapePanelPopup
import com.gartanix.mswhiteboardsdk.view.ColorItemClickListner

class ShapeColorListener(private val fragment: WhiteboardFragment, private val shapePanelPopup: ShapePanelPopup) : ColorItemClickListner {
    override fun onColorItemClicked(color: Int) {
        fragment.mViewModel.shapeColor = color
        fragment.mViewModel.updateShapeToolProps()
    }

    override fun onColorWheelClicked() {
        fragment.showColorWheelPopup(shapePanelPopup.contentView, 3)
    }
}
