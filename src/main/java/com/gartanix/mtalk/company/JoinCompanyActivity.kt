/*
 * Runs the join-company screen by observing its view model's LiveData and turning those events
 * into UI actions. A back event finishes the activity, and a failed network request shows a toast.
 * A list of groups opens a bottom selector popup, and the chosen position is passed back to the
 * view model. The soft keyboard is hidden whenever the screen pauses.
 */
package com.gartanix.mtalk.company

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import com.gartanix.mtalk.BaseActivity
import com.gartanix.mtalk.R
import com.gartanix.mtalk.databinding.ActivityJoinCompanyBinding
import com.gartanix.mtalk.dialog.SelectorPopupWindow
import com.gartanix.mtalk.dialog.base.BasePopupWindow
import com.gartanix.mtalk.util.InputUtil
import com.gartanix.mtalk.util.ToastUtils

class JoinCompanyActivity : BaseActivity<JoinCompanyViewModel, ActivityJoinCompanyBinding>() {

    override fun initData() {
        vm.backEvent.observe(this) {
            finish()
        }

        vm.joinCompanyResult.observe(this) {
            // Only the request_fail result is handled here, and every other result string is
            // ignored by this screen.
            when (it) {
                "request_fail" -> ToastUtils.showToast(R.string.network_exception)
            }
        }

        vm.changeCompanyGroup.observe(this) {
            SelectorPopupWindow(this, R.string.company_group , it).run {
                // Gives the popup a translucent black backdrop.
                val drawable: Drawable = ColorDrawable(Color.argb(204,0,0,0))
                BasePopupWindow.setBackgroundAlpha(this@JoinCompanyActivity,1f)
                setBackgroundDrawable(drawable)
                // The position indexes the list built by showGroupUI, which keeps the repository's
                // group order, so updateGroup can look the group up by the same index.
                setListener { _, position ->
                    vm.updateGroup(position)
                }
                showAtLocation(b.root, Gravity.BOTTOM, 0, 0)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard when the screen leaves the foreground.
        InputUtil.hideInput(this, b.ivBack)
    }

    override fun setContentId(): Int = R.layout.activity_join_company

    override fun initVariableId(): Int = 23
}
