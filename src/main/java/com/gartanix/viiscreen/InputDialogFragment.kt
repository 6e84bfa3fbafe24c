/*
 * Shows a modal AlertDialog built from a layout supplied by the caller, which needs views with the
 * ids tv_error_tip, btn_cancel, editText and btn_finish. Input is limited to mPasswordLength
 * characters, 6 by default, and the limit is read only when the dialog is created. Pressing finish
 * hands the text to the InputListener without closing the dialog, so the caller decides whether to
 * dismiss it or call showErrorTip. On dismissal the stored dismiss listener runs while
 * mInputFinished is false.
 */
package com.gartanix.viiscreen

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.gartanix.common.ui.HideNavDialogFragment

class InputDialogFragment(val layoutId: Int) : HideNavDialogFragment() {

    /**
     * The no-argument constructor lets the fragment manager re-create the fragment; it sets
     * layoutId to 0.
     */
    constructor() : this(0)

    private var mInputFinished = false
    private var mPasswordLength = 6
    private var mInputListener: InputListener? = null
    private var mOnDismissListener: DialogInterface.OnDismissListener? = null
    private var mErrorTipView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // The listeners live only in the instance the caller built, so a restored dialog
            // closes; the caller shows a new one if it still asks.
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(
            requireActivity(), R.style.AlertDialog
        )
        // It is inflated with no parent because the AlertDialog supplies the container once
        // setView is called.
        val rootView = LayoutInflater.from(requireActivity()).inflate(layoutId, null)

        mErrorTipView = rootView.findViewById(R.id.tv_error_tip)
        rootView.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        val editText: EditText = rootView.findViewById(R.id.editText)
        // Assigning filters replaces any filters declared in the layout; with the default of 6, a
        // seventh character is rejected.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(mPasswordLength))


        rootView.findViewById<Button>(R.id.btn_finish).setOnClickListener {

            // Finish does not dismiss the dialog; the listener gets the raw text, which may be
            // empty.
            mInputListener?.onInputFinish(editText.text.toString())
        }

        dialogBuilder.setView(rootView)
        val dialog: AlertDialog = dialogBuilder.create()
        // Only touches outside the dialog are blocked from cancelling it; the back key is not
        // changed here.
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    fun show(activity: FragmentActivity) {
        super.show(activity.supportFragmentManager, "Input")
    }

    fun setInputListener(inputListener: InputListener?) {
        mInputListener = inputListener
    }

    fun setPasswordLength(passwordLength: Int) {
        mPasswordLength = passwordLength
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!mInputFinished) {
            mOnDismissListener?.onDismiss(dialog)
        }
    }

    fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener?) {
        mOnDismissListener = onDismissListener
    }

    fun showErrorTip() {
        // mErrorTipView is set only in onCreateDialog, so calling this before the dialog is built
        // throws a NullPointerException.
        mErrorTipView!!.visibility = View.VISIBLE
    }

    /**
     * Callback for the finish button, passed the text as typed.
     */
    interface InputListener {
        fun onInputFinish(text: String?)
    }
}
