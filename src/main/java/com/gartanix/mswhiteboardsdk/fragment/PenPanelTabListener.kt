/*
 * Records which pen tab the panel edits, left for the small pen, then refreshes the panel to show
 * that pen's settings.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswhiteboardsdk.view.OnTabSelectedListener

class PenPanelTabListener(private val fragment: WhiteboardLocalFragment) : OnTabSelectedListener {
    override fun onTabSelected(isLeft: Boolean) {
        fragment.selectedPenPanelIsLeft = isLeft
        fragment.refreshPenPanelForCurrentLocalState()
    }
}
