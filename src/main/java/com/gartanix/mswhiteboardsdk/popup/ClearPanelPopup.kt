/*
 * Shows a small bubble popup with three text options and turns a tap on one of them into an
 * MSClearAllEnum code. onCreate binds the three views from popup_clearall and attaches a handler
 * to each. Each handler sends its code (ALL_TYPE, SELF_TYPE or OTHER_TYPE) to
 * popuplistener.onActionClick and then closes the popup.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.content.Context
import android.widget.TextView
import com.gartanix.mswbframework.action.MSClearAllEnum
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.base.BaseBubbleAttachPopupView

class ClearPanelPopup(context: Context) : BaseBubbleAttachPopupView(context) {

    private lateinit var clearAllTv: TextView
    private lateinit var clearOwnTv: TextView
    private lateinit var clearOthersTv: TextView

    override fun getPopupWidth(): Int {
        return context.resources.getDimension(R.dimen.xm280).toInt()
    }

    override fun getPopupHeight(): Int {
        return context.resources.getDimension(R.dimen.xm184).toInt()
    }

    override fun getImplLayoutId() = R.layout.popup_clearall

    override fun onCreate() {
        super.onCreate()

        clearAllTv = findViewById(R.id.clear_all)
        clearOwnTv = findViewById(R.id.clear_mine)
        clearOthersTv = findViewById(R.id.clear_others)

        clearAllTv.setOnClickListener {
            onClearAllClicked()
        }

        clearOwnTv.setOnClickListener {
            onClearOwnClicked()
        }

        clearOthersTv.setOnClickListener {
            onClearOthersClicked()
        }

    }

    /**
     * The listener is called before dismiss(), so it gets the code while the popup is still
     * showing; if no listener is set, the tap only closes the popup.
     */
    private fun onClearAllClicked() {
        val type = MSClearAllEnum.ALL_TYPE.code
        popuplistener?.onActionClick(type)
        dismiss()
    }

    private fun onClearOwnClicked() {
        val type = MSClearAllEnum.SELF_TYPE.code
        popuplistener?.onActionClick(type)
        dismiss()
    }

    private fun onClearOthersClicked() {
        val type = MSClearAllEnum.OTHER_TYPE.code
        popuplistener?.onActionClick(type)
        dismiss()
    }

}
