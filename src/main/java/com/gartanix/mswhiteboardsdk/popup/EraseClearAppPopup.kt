/*
 * Bubble popup offering a palm-eraser toggle and three clear actions. Every choice is reported as
 * an integer code through the base class's popuplistener. The switch sends 300 or 301, and the
 * clear rows send the MSClearAllEnum codes and then close the popup. bindState lets the host push
 * the current palm-eraser state into the switch without that change being echoed back as a user
 * action.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.gartanix.mswbframework.action.MSClearAllEnum
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.base.BaseBubbleAttachPopupView

class EraseClearAppPopup(context: Context) : BaseBubbleAttachPopupView(context) {

    companion object {
        const val ACTION_PALM_ERASER_ON = 300
        const val ACTION_PALM_ERASER_OFF = 301
    }

    private lateinit var palmEraserSwitch: SwitchCompat
    private lateinit var clearAllTv: TextView
    private lateinit var clearOwnTv: TextView
    private lateinit var clearOthersTv: TextView
    /**
     * Raised only while bindState sets the switch, so the change listener can tell programmatic
     * updates from user toggles.
     */
    private var ignoreSwitchCallback: Boolean = false

    override fun getImplLayoutId(): Int {
        return R.layout.popup_erase_clear_app
    }

    override fun getPopupWidth(): Int {
        return resources.getDimension(R.dimen.xm180).toInt()
    }

    override fun getPopupHeight(): Int {
        return resources.getDimension(R.dimen.xm180).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        palmEraserSwitch = findViewById(R.id.switch_palm_eraser)
        clearAllTv = findViewById(R.id.clear_all)
        clearOwnTv = findViewById(R.id.clear_mine)
        clearOthersTv = findViewById(R.id.clear_others)

        // Checked on is reported as 300 and off as 301. Nothing is sent while ignoreSwitchCallback
        // is true.
        palmEraserSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (ignoreSwitchCallback) {
                return@setOnCheckedChangeListener
            }
            popuplistener?.onActionClick(
                if (isChecked) ACTION_PALM_ERASER_ON else ACTION_PALM_ERASER_OFF
            )
        }

        // Each clear option sends its code before dismiss, so the listener sees the action while
        // the popup is still open.
        clearAllTv.setOnClickListener {
            popuplistener?.onActionClick(MSClearAllEnum.ALL_TYPE.code)
            dismiss()
        }

        clearOwnTv.setOnClickListener {
            popuplistener?.onActionClick(MSClearAllEnum.SELF_TYPE.code)
            dismiss()
        }

        clearOthersTv.setOnClickListener {
            popuplistener?.onActionClick(MSClearAllEnum.OTHER_TYPE.code)
            dismiss()
        }
    }

    fun bindState(palmEraserEnabled: Boolean) {
        // Before onCreate the switch does not exist yet, so the call is silently ignored and the
        // state must be bound again after creation.
        if (!::palmEraserSwitch.isInitialized) {
            return
        }
        // The flag is set around the assignment because setting isChecked fires the change
        // listener synchronously; without it, restoring state would send 300 or 301 as if the user
        // had toggled.
        ignoreSwitchCallback = true
        palmEraserSwitch.isChecked = palmEraserEnabled
        ignoreSwitchCallback = false
    }
}
