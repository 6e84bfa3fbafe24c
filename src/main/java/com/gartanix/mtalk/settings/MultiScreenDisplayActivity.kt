/*
 * Shows the screen numbers held in ConfigRepository as a four-column grid and runs the unbind
 * confirmation through the view model's two LiveData streams. A new value on showUnbindDialog
 * opens a confirmation dialog. Confirming it calls submitUnbind. When unbindComplete emits, the
 * activity closes itself. The grid is filled once, in initData, and is not refreshed after that.
 */
package com.gartanix.mtalk.settings

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gartanix.mtalk.BaseActivity
import com.gartanix.mtalk.R
import com.gartanix.mtalk.data.ConfigRepository
import com.gartanix.mtalk.databinding.ActivityMultiScreenBinding
import com.gartanix.viiscreen.base.StandardDialogFragment

class MultiScreenDisplayActivity : BaseActivity<MultiScreenDisplayViewModel, ActivityMultiScreenBinding>() {
    override fun setContentId(): Int {
        return R.layout.activity_multi_screen
    }

    override fun initVariableId(): Int {
        return 23
    }

    override fun initData() {
        initRecyclerView()
        // A value already held before observing was delivered to an earlier instance of this
        // activity; its replay is skipped so the dialog is only shown when newly requested.
        var skipReplayedRequest = vm.showUnbindDialog.value != null
        vm.showUnbindDialog.observe(this) {
            // Only the first delivery is ignored. When nothing was held at start, the flag begins
            // false and every emission opens a dialog.
            if (skipReplayedRequest) {
                skipReplayedRequest = false
            } else {
                showUnbindDialog()
            }
        }

        // The view model emits this only after the server answers with code 200, so a failed or
        // rejected unbind leaves the activity open.
        vm.unbindComplete.observe(this) {
            finish()
        }
    }

    private fun initRecyclerView() {
        // Each string in this list becomes one grid cell, and the cells fill four per row in list
        // order.
        val screenNumber = ConfigRepository.getInstance(application).copyScreenNumber
        val layoutManager = GridLayoutManager(application, 4)
        b.recyclerView.layoutManager = layoutManager
        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_textview, screenNumber) {

            override fun convert(helper: BaseViewHolder?, item: String?) {
                helper?.setText(R.id.text_view, item)
            }

        }
        // Every item gets the same bottom gap from the xm50 dimension, with no side or top
        // offsets. The dimension is looked up on each layout pass.
        val itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = resources.getDimensionPixelSize(R.dimen.xm50)
            }

        }
        b.recyclerView.addItemDecoration(itemDecoration)
        b.recyclerView.adapter = adapter
    }

    private fun showUnbindDialog() {
        // A new dialog is built on each request. Its listener ignores both click arguments, so any
        // click the dialog reports submits the unbind.
        val standardDialogFragment = StandardDialogFragment(R.layout.dialog_delete_call_record)
        standardDialogFragment.setTitleTextId(R.string.unbind_screen_confirm_tip)
        standardDialogFragment.setOnClickListener { v, view -> vm.submitUnbind() }
        standardDialogFragment.show(this, "")
    }

}
