/*
 * On dismissal, pushes the composite pen trace properties to the view model, then releases every
 * popup. An action click sets the big pen's type to the clicked index.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswhiteboardsdk.popup.PopupListener

class PenPanelDismissListener(private val fragment: WhiteboardLocalFragment) : PopupListener {
    override fun onPopupDismissed() {
        fragment.mViewModel.updateCompositeTraceProps()
        fragment.popupViewHolder.releaseAllPopup()
    }

    override fun onActionClick(index: Int) {
        fragment.mViewModel.updateBigPenType(index)
    }
}
