/*
 * Centered popup for leaving a whiteboard with unsaved changes. It offers three choices: cancel
 * through the close icon, exit without saving, or save and exit. Callers attach up to three
 * optional callbacks through chainable setters before showing it. Each button runs its callback,
 * if one is set, and then dismisses the popup.
 */
package com.gartanix.mswhiteboardsdk.dialog

import android.content.Context
import android.view.View

import com.lxj.xpopup.core.CenterPopupView
import com.gartanix.mswhiteboardsdk.R

/**
 * 未保存白板退出确认
 */
class UnsavedWhiteboardExitDialog(context: Context) : CenterPopupView(context) {

    /**
     * Any of these callbacks may stay null, in which case its button only dismisses the popup.
     */
    private var onCancelExit: (() -> Unit)? = null
    private var onExitDirectly: (() -> Unit)? = null
    private var onSaveAndExit: (() -> Unit)? = null

    override fun getImplLayoutId(): Int = R.layout.dialog_unsaved_whiteboard_exit

    /**
     * getDimension returns a float that toInt truncates, so 485.7 pixels becomes 485. The height
     * below is computed the same way.
     */
    override fun getPopupWidth(): Int = context.resources.getDimension(R.dimen.xm485).toInt()

    override fun getPopupHeight(): Int = context.resources.getDimension(R.dimen.xm236).toInt()

    /**
     * Each setter returns this, so the calls can be chained as the launcher does.
     */
    fun setOnCancelExitListener(listener: (() -> Unit)?): UnsavedWhiteboardExitDialog {
        this.onCancelExit = listener
        return this
    }

    fun setOnExitDirectlyListener(listener: (() -> Unit)?): UnsavedWhiteboardExitDialog {
        this.onExitDirectly = listener
        return this
    }

    fun setOnSaveAndExitListener(listener: (() -> Unit)?): UnsavedWhiteboardExitDialog {
        this.onSaveAndExit = listener
        return this
    }

    override fun onCreate() {
        super.onCreate()
        // The close icon counts as cancelling the exit, not as a neutral close.
        findViewById<View>(R.id.iv_close).setOnClickListener {
            onCancelExit?.invoke()
            dismiss()
        }
        findViewById<View>(R.id.btn_exit_directly).setOnClickListener {
            onExitDirectly?.invoke()
            dismiss()
        }
        findViewById<View>(R.id.btn_save_and_exit).setOnClickListener {
            onSaveAndExit?.invoke()
            dismiss()
        }
    }
}
