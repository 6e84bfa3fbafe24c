/*
 * Centered two-button confirmation popup that reports the choice to an optional PopupListener and
 * then dismisses itself. The confirm button sends action 0 and the cancel button sends action 1.
 * The listener has to be set before a click to receive it. The width is a fixed share of the
 * screen width.
 */
package com.gartanix.mswhiteboardsdk.dialog

import android.content.Context
import android.widget.Button

import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.popup.PopupListener

class SimpleTextDialog(context: Context) : CenterPopupView(context) {

    /**
     * This stays null until setOnPopupDismissListener is called. While it is null, clicks only
     * dismiss the popup.
     */
    private var popupistener: PopupListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_delpage
    }

    override fun onCreate() {
        super.onCreate()
        // The listener runs before dismiss is requested, so it receives the choice from the popup
        // that is still open.
        findViewById<Button>(R.id.confirm_button).setOnClickListener {
            popupistener?.onActionClick(0)
            dismiss()
        }
        findViewById<Button>(R.id.cancel_button).setOnClickListener {
            popupistener?.onActionClick(1)
            dismiss()
        }
    }

    fun setOnPopupDismissListener(listener: PopupListener?) {
        popupistener = listener

    }

    override fun getMaxWidth(): Int {
        return super.getMaxWidth()
    }

    override fun getMaxHeight(): Int {
        return super.getMaxHeight()
    }

    override fun getPopupAnimator(): PopupAnimator? {
        return super.getPopupAnimator()
    }

    /**
     * The width is 20% of the screen width, truncated: a screen 1920 pixels wide gives 384.
     */
    override fun getPopupWidth(): Int {
        return (XPopupUtils.getScreenWidth(context) * 0.2).toInt()
    }

    override fun getPopupHeight(): Int {
        return 0
    }

}
