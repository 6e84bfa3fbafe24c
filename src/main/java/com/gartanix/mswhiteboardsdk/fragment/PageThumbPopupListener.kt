/*
 * Handles the page thumbnail popup. Dismissal clears the fragment's reference to the popup.
 * Picking a thumbnail moves to that page, sends whiteboard status, then refreshes the page list
 * text.
 */
package com.gartanix.mswhiteboardsdk.fragment

import android.content.Context
import com.gartanix.mswhiteboardsdk.popup.PopupListener
import java.lang.ref.WeakReference

class PageThumbPopupListener(private val weakContext: WeakReference<Context>, private val fragment: WhiteboardFragment) : PopupListener {
    override fun onPopupDismissed() {
        // Once the context has been collected, the popup reference is left as it is.
        weakContext.get() ?: return
        fragment.popupViewHolder.thumbPopup = null
    }

    override fun onActionClick(index: Int) {
        fragment.mViewModel.goPage(index).also {
            fragment.mViewModel.sendWBStatusDataAsync(fragment.surfaceViewWhiteboard)
        }
        fragment.updatePageListText()
    }
}
