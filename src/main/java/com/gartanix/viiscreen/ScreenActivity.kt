/*
 * Hosts a screen bound to a ScreenViewModel through data binding and reacts to three of its
 * LiveData values. A true showActivateDialog opens an activation input dialog, and the text
 * entered there is passed to viewModel.activate. activateResult then either closes the dialog and
 * shows a success toast, or asks the open dialog to show its error tip. A true openByomSetting
 * starts ByomSettingActivity. inputDialogFragment holds the one open dialog and is reset to null
 * whenever that dialog is dismissed, so a later request can open a fresh one.
 */
package com.gartanix.viiscreen

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.gartanix.viiscreen.databinding.ActivityViiscreenBinding
import com.gartanix.viiscreen.util.MultiLanguageUtil
import com.gartanix.viiscreen.util.ToastUtils

class ScreenActivity : FragmentActivity() {
    private var inputDialogFragment: InputDialogFragment? = null
    private lateinit var viewModel: ScreenViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActivityViiscreenBinding = DataBindingUtil.setContentView(this, R.layout.activity_viiscreen)
        viewModel = ScreenViewModel(application)
        binding.viewModel = viewModel
        // Without a lifecycle owner, LiveData expressions in the layout would not refresh when the
        // view model changes them.
        binding.lifecycleOwner = this
        binding.ivBack.setOnClickListener { finish() }
        viewModel.showActivateDialog.observe(this) { show ->
            // A refused code reports the state again; the open dialog shows the error instead.
            if (show && inputDialogFragment == null) {
                showActivateDialog()
            }
        }
        // A false result reaches the dialog only while it is open; with no dialog the failure is
        // silently dropped.
        viewModel.activateResult.observe(this) { result ->
            if (result) {
                dismissActivateDialog()
                ToastUtils.showToast(application, R.string.activate_success, 0)
            } else {
                inputDialogFragment?.showErrorTip()
            }
        }
        viewModel.openByomSetting.observe(this) { open ->
            if (open) {
                val intent = Intent(this@ScreenActivity, ByomSettingActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * Wrapping the base context here, before onCreate, makes every resource lookup in this
     * activity use the language chosen through MultiLanguageUtil.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(MultiLanguageUtil.setApplicationLanguage(newBase));
    }

    private fun showActivateDialog() {
        inputDialogFragment = InputDialogFragment(R.layout.dialog_bz_activate).apply {
            setInputListener(object : InputDialogFragment.InputListener {
                override fun onInputFinish(input: String?) {
                    viewModel.activate(input!!)
                }
            })

            // Clearing the field on any dismissal, including a user cancel, keeps the null check
            // in the showActivateDialog observer accurate.
            setOnDismissListener(DialogInterface.OnDismissListener {
                inputDialogFragment = null
            })
            show(this@ScreenActivity)
        }
    }

    /**
     * Does nothing when no dialog is open.
     */
    private fun dismissActivateDialog() {
        inputDialogFragment?.let {
            it.dismiss()
            inputDialogFragment = null
        }
    }
}
