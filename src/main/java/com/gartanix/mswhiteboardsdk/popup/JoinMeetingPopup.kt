/*
 * Bubble popup with two tappable areas reporting a meeting choice through the base class's
 * popuplistener. The first area sends 1 and the second sends 0, each followed by dismissing the
 * popup. Every dismissal, however triggered, then calls onPopupDismissed on the same listener.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.content.Context
import android.view.ViewGroup
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.base.BaseBubbleAttachPopupView

class JoinMeetingPopup(context: Context) : BaseBubbleAttachPopupView(context) {

    private var cloudMeeting: ViewGroup? = null
    private var joinMeeting: ViewGroup? = null


    override fun onCreate() {
        super.onCreate()
        cloudMeeting = findViewById(R.id.clickable_area1)
        joinMeeting = findViewById(R.id.clickable_area2)

        // Both report and dismiss happen inside let, so with no listener set a tap neither reports
        // nor closes the popup.
        cloudMeeting?.setOnClickListener {
            popuplistener?.let {
                it.onActionClick(1)
                dismiss()
            }
        }

        joinMeeting?.setOnClickListener {
            popuplistener?.let {
               it.onActionClick(0)
               dismiss()
           }
        }
    }

    override fun onDismiss() {
        // Runs after the base dismissal for tap-triggered and any other dismissals alike, so the
        // listener may see onPopupDismissed right after onActionClick.
        super.onDismiss()
        popuplistener?.let {
            it.onPopupDismissed()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_joinmeeting
    }

    override fun getPopupWidth(): Int {
        return context.resources.getDimension(R.dimen.xm218).toInt()
    }

    override fun getPopupHeight(): Int {
        return context.resources.getDimension(R.dimen.xm130).toInt()
    }

}
