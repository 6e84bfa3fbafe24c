/*
 * Handles the pen type popup. Picking an index stores it as the pen type. Both picking and
 * dismissing reapply the pen properties and release every popup.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswhiteboardsdk.popup.PopupListener

class PenTypeListener(private val fragment: WhiteboardFragment) : PopupListener {
    override fun onPopupDismissed() {
        fragment.mViewModel.updatePenToolProps()
        fragment.popupViewHolder.releaseAllPopup()
    }

    override fun onActionClick(index: Int) {
        fragment.mViewModel.penType = index
        fragment.mViewModel.updatePenToolProps()
        fragment.popupViewHolder.releaseAllPopup()
    }
}
