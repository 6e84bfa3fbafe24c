/*
 * Applies a stroke width to the small or big pen, chosen by selectedPenPanelIsLeft, then refreshes
 * the panel and redraws the overlay. Unlike the color and tool listeners, it leaves the pen menu
 * icon unchanged.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswhiteboardsdk.view.StrokeItemClickListener

class PenPanelStrokeListener(private val fragment: WhiteboardLocalFragment) : StrokeItemClickListener {
    override fun onStrokeItemClicked(strokeWidth: Int) {
        if (fragment.selectedPenPanelIsLeft) {
            fragment.mViewModel.updateSmallPenStrokeWidth(strokeWidth)
        } else {
            fragment.mViewModel.updateBigPenStrokeWidth(strokeWidth)
        }
        fragment.refreshPenPanelForCurrentLocalState()
        fragment.mViewBind.instrumentOverlayLocal.invalidate()
    }
}
