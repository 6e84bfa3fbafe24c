/*
 * Routes color clicks from the shape panel to the fragment: a swatch sets the shape color on the
 * view model, and the wheel opens a color-wheel popup anchored to the panel's content view.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswhiteboardsdk.popup.ShapePanelPopup
import com.gartanix.mswhiteboardsdk.view.ColorItemClickListner

class ShapePanelColorListener(
    private val fragment: WhiteboardLocalFragment,
    private val shapePanelPopup: ShapePanelPopup
) : ColorItemClickListner {
    override fun onColorItemClicked(color: Int) {
        fragment.mViewModel.updateShapeColor(color)

    }

    override fun onColorWheelClicked() {
        fragment.showColorWheelPopup(shapePanelPopup.contentView, 3)
    }
}
