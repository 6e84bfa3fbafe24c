/*
 * Applies a color picked on the color wheel according to a numeric type code: 1 updates the small
 * or big pen (chosen by isLeft), 2 the line color and 3 the shape color. Only the pen branch
 * refreshes the pen panel, the pen menu icon and the overlay afterwards.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswhiteboardsdk.view.OnColorSelectedListener

class ColorWheelSelectionListener(
    private val type: Int,
    private val isLeft: Boolean,
    private val fragment: WhiteboardLocalFragment
) : OnColorSelectedListener {
    override fun onColorSelected(color: Int) {
        // Any type other than 1, 2 or 3 matches no branch, so the color is dropped without effect.
        when (type) {
            1 -> {
                if (isLeft) {
                    fragment.mViewModel.updateSmallPenColor(color)
                } else {
                    fragment.mViewModel.updateBigPenColor(color)
                }
                fragment.refreshPenPanelForCurrentLocalState()
                fragment.updateLocalPenMenuIcon()
                fragment.mViewBind.instrumentOverlayLocal.invalidate()
            }

            2 -> {
                fragment.mViewModel.updateLineColor(color)
            }

            3 -> {
                fragment.mViewModel.updateShapeColor(color)
            }
        }
    }
}
