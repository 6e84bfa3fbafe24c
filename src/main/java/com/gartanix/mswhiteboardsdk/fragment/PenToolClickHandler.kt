/*
 * Applies a tool pick to the small or big pen, chosen by selectedPenPanelIsLeft. It refreshes the
 * panel, the menu icon and the overlay, then updates the action view's touch item. A click on a
 * disabled tool only shows a toast, and only for indexes 9 and 10.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswhiteboardsdk.view.PenToolClickListener

class PenToolClickHandler(private val fragment: WhiteboardLocalFragment) : PenToolClickListener {
    override fun onToolClick(index: Int) {
        if (fragment.selectedPenPanelIsLeft) {
            fragment.mViewModel.updateSmallPenType(index)
        } else {
            fragment.mViewModel.updateBigPenType(index)
        }
        fragment.refreshPenPanelForCurrentLocalState()
        fragment.updateLocalPenMenuIcon()
        fragment.mViewBind.instrumentOverlayLocal.invalidate()

        // configSingleMode() is called after the pen type update; a false result restores the
        // touch item using the current isSingleMode, and a true result disables it.
        if (!fragment.mViewModel.configSingleMode()) {
            fragment.mViewBind.actionViewLocal.recoverTouchItem(fragment.mViewModel.isSingleMode)
        } else {
            fragment.mViewBind.actionViewLocal.setTouchItemDisable()
        }
    }

    /**
     * Disabled indexes other than 9 and 10 are ignored.
     */
    override fun onDisabledToolClick(index: Int) {
        if (index == 9 || index == 10) {
            fragment.showOcrDownloadingToast5s()
        }
    }
}
