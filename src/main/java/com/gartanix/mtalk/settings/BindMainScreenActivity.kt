/*
 * Screen for applying to bind this device to a main screen. It watches the view model's
 * bindScreenResult and shows a timed dialog, a long wait on success and a short notice on failure.
 * It watches bindScreenFail to close that dialog. The dialogFragment field keeps at most one
 * dialog open, and the dismiss listener clears it.
 */
package com.gartanix.mtalk.settings

import androidx.fragment.app.DialogFragment
import com.gartanix.mtalk.BaseActivity
import com.gartanix.mtalk.R
import com.gartanix.mtalk.databinding.ActivityBindMainScreenBindingImpl
import com.gartanix.mtalk.dialog.TimerDialogFragment

class BindMainScreenActivity : BaseActivity<BindMainScreenViewModel, ActivityBindMainScreenBindingImpl>() {
    /**
     * Non-null while a dialog is showing; it blocks a second dialog from opening.
     */
    private var dialogFragment: DialogFragment? = null

    override fun initData() {
        vm.bindScreenResult.observe(this, {
            showApplyDialog(it)
        })

        vm.bindScreenFail.observe(this, {
            if (it) {
                // Only true closes the dialog; a false value leaves it open.
                closeApplyDialog()
            }
        })

        closeApplyDialog()
    }

    private fun showApplyDialog(success: Boolean) {
        // A result that arrives while a dialog is open is dropped, so a later result never
        // replaces the dialog already shown.
        if (dialogFragment != null) {
            return
        }

        val btnTextId = if (success) R.string.bind_screen_wait_btn_text else R.string.bind_screen_fail_btn_text
        // Success gives 1000*60*5 = 300000, failure gives 1000*5 = 5000.
        val time = if (success) 1000 * 60 * 5 else 1000 * 5
        val fragment = TimerDialogFragment(R.layout.dialog_bind_screen, time)
        fragment.setCountdownTextId(btnTextId)

        if (success) {
            fragment.setIconId(R.drawable.ic_bind_screen_apply_success)
            fragment.setTitleText(getString(R.string.bind_screen_apply_success, vm.number.value))
            fragment.setCountdownTextId(R.string.bind_screen_wait_btn_text)
            // In the waiting dialog, a click asks the view model to revoke the pending bind
            // request.
            fragment.setOnClickListener { _, _ ->
                vm.revokeReplyBindScreen()
            }
        } else {
            fragment.setIconId(R.drawable.ic_bind_screen_fail)
            fragment.setCountdownTextId(R.string.bind_screen_fail_btn_text)
        }

        fragment.isCancelable = false
        fragment.show(this, "")
        fragment.setOnDismissListener {
            // Clearing the field here lets the next result open a fresh dialog.
            dialogFragment = null
        }
        dialogFragment = fragment
    }

    private fun closeApplyDialog() {
        dialogFragment?.dismiss()
        dialogFragment = null
    }

    override fun initVariableId(): Int = 23

    override fun setContentId(): Int = R.layout.activity_bind_main_screen
}
