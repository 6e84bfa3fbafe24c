/*
 * Applies a preset pen color to the small or big pen, chosen by the fragment's
 * selectedPenPanelIsLeft flag. It then refreshes the panel, the pen menu icon and the overlay. The
 * wheel entry opens the color wheel with type code 1 and the same flag, which matches the pen
 * branch of ColorWheelSelectionListener.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswhiteboardsdk.popup.PenPanelPopup02
import com.gartanix.mswhiteboardsdk.view.ColorItemClickListner

class PenPanelColorListener(
    private val fragment: WhiteboardLocalFragment,
    private val penPanel: PenPanelPopup02
) : ColorItemClickListner {
    override fun onColorItemClicked(color: Int) {
        if (fragment.selectedPenPanelIsLeft) {
            fragment.mViewModel.updateSmallPenColor(color)
        } else {
            fragment.mViewModel.updateBigPenColor(color)
        }
        fragment.refreshPenPanelForCurrentLocalState()
        fragment.updateLocalPenMenuIcon()
        fragment.mViewBind.instrumentOverlayLocal.invalidate()
    }

    override fun onColorWheelClicked() {
        fragment.showColorWheelPopup(penPanel.contentView, 1, fragment.selectedPenPanelIsLeft)
    }
}
