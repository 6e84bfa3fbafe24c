/*
 * Popup for entering a join code and applying to join a company through JoinCompanyViewModel. The
 * init block wires the input and buttons. The join button stays disabled until the input holds at
 * least eight characters, and the keyboard's done action clicks it under the same rule. A click
 * sends the text to applyJoinCompany, whose callback either swaps the form for the success view or
 * shows an error tip or toast. Closing the popup hides the keyboard first.
 */
package com.gartanix.mtalk.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import com.example.library.utils.LogCat
import com.gartanix.mtalk.R
import com.gartanix.mtalk.databinding.PopupwindowJoinCompanyBinding
import com.gartanix.mtalk.dialog.base.BasePopupWindow
import com.gartanix.mtalk.util.InputUtil
import com.gartanix.mtalk.util.ToastUtils
import com.gartanix.mtalk.vm.JoinCompanyViewModel

class JoinCompanyPopupWindow(context: Context) : BasePopupWindow<JoinCompanyViewModel, PopupwindowJoinCompanyBinding>(context) {

    override fun setContentView(): Int {
        return R.layout.popupwindow_join_company
    }

    override fun initVariableId(): Int {
        return 24
    }

    init {
        // Consumes the done action even when the text is too short, so nothing else handles it;
        // other actions return false.
        b.etInput.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (b.etInput.getText().toString().length >= 8) {
                    b.tvJoinCompany.performClick()
                }
                true
            } else false
        }
        b.etInput.setOnClickListener {
            LogCat.d("点击了etinput")
            InputUtil.showInput(b.etInput)
        }
        b.etInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Same eight-character threshold as the done action. Focusability follows the
                // enabled state, so a disabled button cannot take focus.
                if (b.etInput.getText().toString().length >= 8) {
                    b.tvJoinCompany.setEnabled(true)
                    b.tvJoinCompany.setFocusable(true)
                } else {
                    b.tvJoinCompany.setEnabled(false)
                    b.tvJoinCompany.setFocusable(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Starts disabled until an edit brings the text to eight characters.
        b.tvJoinCompany.setEnabled(false)
        b.tvJoinCompany.setFocusable(false)
        b.tvJoinCompany.setOnClickListener {
            InputUtil.hideInput(mContext, it)
            // Clears any earlier error before the new request.
            b.tvWrongPswTip.setVisibility(View.INVISIBLE)
            vm.applyJoinCompany(b.etInput.getText().toString(), object : JoinCompanyViewModel.ViewInterface {
                override fun onSuccess() {
                    b.llJoinCompany.setVisibility(View.GONE)
                    b.llJoinCompanySuccess.setVisibility(View.VISIBLE)
                    b.tvWrongPswTip.setVisibility(View.INVISIBLE)
                }

                override fun onError(err: String) {
                    // Only these three codes are handled; any other error string leaves the view
                    // unchanged.
                    when (err) {
                        "wrong_psw" -> {
                            b.tvWrongPswTip.setVisibility(View.VISIBLE)
                            b.tvWrongPswTip.setText(R.string.wrong_number)
                        }
                        "already_apply" -> {
                            b.tvWrongPswTip.setVisibility(View.VISIBLE)
                            b.tvWrongPswTip.setText(R.string.already_apply)
                        }
                        "request_fail" -> {
                            ToastUtils.showToast(R.string.network_exception)
                        }
                    }
                }
            })
        }
        // Initial state: the form is shown and the success view hidden. The tip is invisible but
        // keeps its space in the layout.
        b.llJoinCompany.setVisibility(View.VISIBLE)
        b.llJoinCompanySuccess.setVisibility(View.GONE)
        b.tvWrongPswTip.setVisibility(View.INVISIBLE)
        b.ivBack.setOnClickListener { it: View? -> dismiss() }
    }

    fun hideInput() {
        InputUtil.hideInput(mContext, b.tvJoinCompany)
    }

    /**
     * Hides the soft keyboard before closing, using the back button as the view for the call.
     */
    override fun dismiss() {
        InputUtil.hideInput(mContext, b.ivBack)
        super.dismiss()
    }
}
