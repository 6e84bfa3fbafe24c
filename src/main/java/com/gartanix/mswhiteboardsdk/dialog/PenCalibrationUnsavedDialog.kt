/*
 * Shows a fixed-size centered popup that asks what to do about unsaved pen calibration, offering
 * discard, save or close. Discard and save each run their optional callback and then dismiss.
 * Every way out, including the close icon, passes through onDismiss, which runs the dismiss
 * callback last. All three callbacks are nullable fields set through the setters.
 */
package com.gartanix.mswhiteboardsdk.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.gartanix.mswhiteboardsdk.R

class PenCalibrationUnsavedDialog(context: Context) : CenterPopupView(context) {

    private lateinit var closeView: ImageView
    private lateinit var discardView: TextView
    private lateinit var saveView: TextView

    private var onDiscardClick: (() -> Unit)? = null
    private var onSaveClick: (() -> Unit)? = null
    private var onDialogDismiss: (() -> Unit)? = null

    override fun getImplLayoutId(): Int = R.layout.dialog_pen_calibration_unsaved

    override fun onCreate() {
        super.onCreate()
        closeView = findViewById(R.id.iv_close)
        discardView = findViewById(R.id.btn_discard)
        saveView = findViewById(R.id.btn_save)

        closeView.setOnClickListener { dismiss() }
        // The choice callback runs before dismiss, so the caller sees discard or save first and
        // the dismiss callback after it.
        discardView.setOnClickListener {
            onDiscardClick?.invoke()
            dismiss()
        }
        saveView.setOnClickListener {
            onSaveClick?.invoke()
            dismiss()
        }
    }

    override fun getPopupWidth(): Int = context.resources.getDimension(R.dimen.xm520).toInt()

    override fun getPopupHeight(): Int = context.resources.getDimension(R.dimen.xm260).toInt()

    /**
     * This runs for every dismissal, so the dismiss callback alone cannot tell whether the user
     * chose close, discard or save.
     */
    override fun onDismiss() {
        super.onDismiss()
        onDialogDismiss?.invoke()
    }

    fun setOnDiscardClickListener(listener: () -> Unit) {
        onDiscardClick = listener
    }

    fun setOnSaveClickListener(listener: () -> Unit) {
        onSaveClick = listener
    }

    fun setOnDialogDismissListener(listener: () -> Unit) {
        onDialogDismiss = listener
    }
}
