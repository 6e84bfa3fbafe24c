/*
 * Centered popup for opening a whiteboard while changes are unsaved. It offers three choices:
 * cancel through the close icon, open without saving, or save and then open. Callers attach up to
 * three optional callbacks through chainable setters before showing it. Each button runs its
 * callback, if one is set, and then dismisses the popup.
 */
package com.gartanix.mswhiteboardsdk.dialog

import android.content.Context
import android.view.View

import com.lxj.xpopup.core.CenterPopupView
import com.gartanix.mswhiteboardsdk.R

/**
 * 未保存白板打开确认
 */
class UnsavedWhiteboardOpenDialog(context: Context) : CenterPopupView(context) {

    /**
     * A null callback leaves its button doing nothing except dismissing the popup.
     */
    private var onCancelOpen: (() -> Unit)? = null
    private var onOpenDirectly: (() -> Unit)? = null
    private var onSaveAndOpen: (() -> Unit)? = null

    override fun getImplLayoutId(): Int = R.layout.dialog_unsaved_whiteboard_open

    /**
     * getDimensionPixelSize rounds to whole pixels, so 485.6 becomes 486. The exit dialog instead
     * truncates the same dimension to 485.
     */
    override fun getPopupWidth(): Int = resources.getDimensionPixelSize(R.dimen.xm485)

    override fun getPopupHeight(): Int = resources.getDimensionPixelSize(R.dimen.xm236)

    /**
     * Each setter returns this so the calls can be chained, as the open launcher does.
     */
    fun setOnCancelOpenListener(listener: (() -> Unit)?): UnsavedWhiteboardOpenDialog {
        this.onCancelOpen = listener
        return this
    }

    fun setOnOpenDirectlyListener(listener: (() -> Unit)?): UnsavedWhiteboardOpenDialog {
        this.onOpenDirectly = listener
        return this
    }

    fun setOnSaveAndOpenListener(listener: (() -> Unit)?): UnsavedWhiteboardOpenDialog {
        this.onSaveAndOpen = listener
        return this
    }

    override fun onCreate() {
        super.onCreate()
        // The close icon counts as cancelling the open.
        findViewById<View>(R.id.iv_close).setOnClickListener {
            onCancelOpen?.invoke()
            dismiss()
        }
        findViewById<View>(R.id.btn_open_directly).setOnClickListener {
            onOpenDirectly?.invoke()
            dismiss()
        }
        findViewById<View>(R.id.btn_save_and_open).setOnClickListener {
            onSaveAndOpen?.invoke()
            dismiss()
        }
    }
}
