/*
 * Confirmation popup for quitting a company, stretched to full height. Confirm forwards to the
 * caller's OnClickListener without closing the popup, so closing after confirm is left to the
 * listener, and cancel dismisses it. Both buttons register this class as focus listener, whose
 * handler does nothing.
 */
package com.gartanix.mtalk.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.gartanix.mtalk.BaseViewModel
import com.gartanix.mtalk.IBaseView
import com.gartanix.mtalk.R
import com.gartanix.mtalk.databinding.PopupwindowQuitCompanyBinding
import com.gartanix.mtalk.dialog.base.BasePopupWindow

class QuitCompanyPopupWindow(context: Context, listener: OnClickListener) : BasePopupWindow<BaseViewModel<IBaseView>, PopupwindowQuitCompanyBinding>(context), View.OnFocusChangeListener {

    override fun setContentView(): Int {
        return R.layout.popupwindow_quit_company
    }

    override fun initVariableId(): Int {
        return 24
    }

    init {
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        b.tvConfirm.setOnClickListener { listener.confirm() }
        b.tvCancel.setOnClickListener { dismiss() }
        b.tvCancel.onFocusChangeListener = this
        b.tvConfirm.onFocusChangeListener = this
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
    }

    interface OnClickListener {
        fun confirm()
    }
}
