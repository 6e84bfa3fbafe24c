/*
 * Stores a picked pen colour in the view model and reapplies the pen tool properties. Choosing the
 * colour wheel opens it anchored to the pen panel's content view.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswhiteboardsdk.popup.PenPanelPopup
import com.gartanix.mswhiteboardsdk.view.ColorItemClickListner

class PenColorListener(private val fragment: WhiteboardFragment, private val penPanel: PenPanelPopup) : ColorItemClickListner {
    override fun onColorItemClicked(color: Int) {
        fragment.mViewModel.penColor = color
        fragment.mViewModel.updatePenToolProps()
    }

    override fun onColorWheelClicked() {
        fragment.showColorWheelPopup(penPanel.contentView, 1)
    }
}
