/*
 * Sets up a bubble popup attached to an anchor. It is white, centred horizontally, cannot be
 * dragged, opens with a scroll-up fade and has no dimmed background. When it is dismissed, it
 * calls an optional PopupListener set through setOnPopupDismissListener.
 */
package com.gartanix.mswhiteboardsdk.base

import android.content.Context
import android.graphics.Color
import com.lxj.xpopup.core.BubbleAttachPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.popup.PopupListener

open class BaseBubbleAttachPopupView(context: Context) : BubbleAttachPopupView(context) {
    var popuplistener: PopupListener? = null

    override fun onCreate() {
        super.onCreate()
        popupInfo.popupAnimation = PopupAnimation.ScrollAlphaFromBottom
        popupInfo.isCenterHorizontal = true
        // 设置白色主题
        setBubbleBgColor(Color.parseColor("#ffffff"))
        setBubbleShadowColor(Color.parseColor("#000000"))
        popupInfo.enableDrag = false
        popupInfo.hasShadowBg = false
        // The arrow height comes from the xm10 dimension resource in pixels, truncated to a whole
        // number.
        setArrowHeight(context.resources.getDimension(R.dimen.xm10).toInt())
    }

    fun setOnPopupDismissListener(listener: PopupListener) {
        this.popuplistener = listener
    }

    override fun onDismiss() {
        super.onDismiss()
        // If no listener was set, the popup closes without any callback.
        popuplistener?.onPopupDismissed()
    }
}
