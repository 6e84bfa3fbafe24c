/*
 * Runs the settings screen for the BYOM feature. It inflates a data-bound layout, binds a
 * ByomViewModel to it, and turns three of the model's LiveData signals into UI actions. A select
 * event shows a SelectDialogFragment whose row clicks go back to the model with the event's
 * request code. A permission signal opens the system overlay-permission page for this package, and
 * a close signal finishes the activity. The base context is wrapped by MultiLanguageUtil before it
 * is attached.
 */
package com.gartanix.viiscreen

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.gartanix.viiscreen.base.SelectDialogFragment
import com.gartanix.viiscreen.databinding.ActivityByomSettingBinding
import com.gartanix.viiscreen.util.MultiLanguageUtil

class ByomSettingActivity : FragmentActivity() {

    private lateinit var viewModel: ByomViewModel

    private var dialogFragment: DialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dataBinding =
            DataBindingUtil.setContentView<ActivityByomSettingBinding>(this, R.layout.activity_byom_setting)
        viewModel = ByomViewModel(application)
        dataBinding.viewModel = viewModel
        // Setting the lifecycle owner lets the layout's binding expressions observe the model's
        // LiveData and refresh when the values change.
        dataBinding.lifecycleOwner = this

        viewModel.openSelectDialog.observe(this) {
            SelectDialogFragment(
                R.layout.dialog_select,
                it.itemList
            ).apply {
                setTitleText(it.title)
                show(this@ByomSettingActivity, "")
                // The position indexes the same itemList the dialog was built from, so the item
                // passed on is the row the user tapped; requestCode tells the model which setting
                // the dialog was for.
                setOnItemClickListener { _, _, position ->
                    viewModel.dialogItemCLick(it.requestCode!!, position, it.itemList[position])
                }
            }
        }

        viewModel.goFloatPermission.observe(this) {
            if (it) {
                // If no activity handles the overlay-permission intent, startActivity throws; the
                // exception is only logged, and the screen stays as it is.
                try {
                    val intent =
                        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                    intent.data = Uri.parse("package:${packageName}")
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        viewModel.closeUI.observe(this) {
            if (it) {
                finish()
            }
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(MultiLanguageUtil.setApplicationLanguage(newBase))
    }

}
