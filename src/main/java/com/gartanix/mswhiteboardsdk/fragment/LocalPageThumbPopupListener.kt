/*
 * Handles events from the page thumbnail popup. A dismissal clears the fragment's stored thumb
 * popup reference. An action click moves to the clicked page index and refreshes the page list
 * text.
 */
package com.gartanix.mswhiteboardsdk.fragment

import android.content.Context
import android.util.Log
import com.gartanix.mswhiteboardsdk.popup.PopupListener
import java.lang.ref.WeakReference

class LocalPageThumbPopupListener(
    private val weakContext: WeakReference<Context?>,
    private val fragment: WhiteboardLocalFragment
) : PopupListener {

    override fun onPopupDismissed() {
        // If the context has already been collected, the popup holder is left untouched.
        if (weakContext.get() == null) return
        fragment.popupViewHolder.thumbPopup = null
    }

    override fun onActionClick(index: Int) {
        // Clicks that arrive before the view model is ready are logged and ignored.
        if (!fragment.isViewModelReady()) {
            Log.w(fragment.TAG, "PageThumbPopup action skip, mViewModel not ready")
            return
        }
        fragment.mViewModel.goPage(index)
        fragment.updatePageListText()
    }
}
