/*
 * Sends a preset line color straight to the view model. The wheel entry instead opens the color
 * wheel on the popup's content view with type code 2, which ColorWheelSelectionListener handles as
 * the line color.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswhiteboardsdk.popup.LinePanelPopup
import com.gartanix.mswhiteboardsdk.view.ColorItemClickListner

class LinePanelColorListener(
    private val fragment: WhiteboardLocalFragment,
    private val linePanelPopup: LinePanelPopup
) : ColorItemClickListner {

    override fun onColorItemClicked(color: Int) {
        fragment.mViewModel.updateLineColor(color)
    }

    override fun onColorWheelClicked() {
        fragment.showColorWheelPopup(linePanelPopup.contentView, 2)
    }
}
