/*
 * Defines a fixed-size popup with a scrollable join-history list and a clear action. Its size
 * comes from dimension resources, and the list uses a custom linear layout manager. The caller
 * must call setListener before the clear button is pressed.
 */
package com.gartanix.mtalk.dialog

import android.app.Activity
import android.content.Context
import com.gartanix.mtalk.BaseViewModel
import com.gartanix.mtalk.IBaseView
import com.gartanix.mtalk.R
import com.gartanix.mtalk.RecordData
import com.gartanix.mtalk.databinding.PopupwindowBookingJoinHistroyBinding
import com.gartanix.mtalk.dialog.base.BasePopupWindow
import com.gartanix.mtalk.weight.CustomLinearLayoutManager

class BookingJoinHistoryPopupWindow(
    context: Context?,
    arrays: List<RecordData>
) :
    BasePopupWindow<BaseViewModel<IBaseView>, PopupwindowBookingJoinHistroyBinding>(context) {

    /**
     * Pressing clear before setListener has been called throws, because this lateinit field is
     * still unset.
     */
    lateinit var mListener: OnSelectListener
    fun setListener(listener: OnSelectListener) {
        mListener = listener
    }

    init {
        setBackgroundAlpha(context as Activity, 1.0f)
        // The dimension resources are pixel floats; toInt truncates them to the popup's width and
        // height.
        val w =context.getResources().getDimension(R.dimen.x342).toInt()
        val h =context.getResources().getDimension(R.dimen.x368).toInt()
        setWidth(w)
        setHeight(h)

        binding.svParent.smoothScrollTo(0, 20)

        binding.rvHistoryList.layoutManager = CustomLinearLayoutManager(context)

        // The popup dismisses itself first and then reports onClear to the listener.
        setFocusClick(binding.tvClear) {
            dismiss()
            mListener.onClear()
        }
    }

    override fun setContentView(): Int {
        return R.layout.popupwindow_booking_join_histroy
    }

    override fun initVariableId(): Int {
        return 24
    }

    /**
     * onSelect passes both the list position and the chosen record.
     */
    interface OnSelectListener {
        fun onSelect(pos: Int, item: RecordData)
        fun onClear()
    }
}
