/*
 * Provides a frameless base dialog fragment. It inflates a data-binding layout given by id, binds
 * the supplied ViewModel into it, and ties the binding to the fragment's lifecycle so bound
 * observable data updates the view. Its show overloads take an activity and supply a default tag.
 */
package com.gartanix.mtalk.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import com.gartanix.common.ui.HideNavDialogFragment
import com.gartanix.mtalk.R

open class BaseDialogFragment<VDB : ViewDataBinding>(
    val layoutId: Int, val viewModel: AndroidViewModel?
) : HideNavDialogFragment() {
    /**
     * Set only in onCreateView; reading it earlier throws.
     */
    lateinit var mViewDataBinding: VDB

    init {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent and without attaching, because the dialog's window hosts the
        // returned root.
        mViewDataBinding = DataBindingUtil.inflate(inflater, layoutId, null, false)
        mViewDataBinding.setVariable(23, viewModel)
        // Without a lifecycle owner, bound observable data such as LiveData would not refresh the
        // views.
        mViewDataBinding.lifecycleOwner=this
        return mViewDataBinding.root
    }

    fun show(activity: FragmentActivity) {
        // Every dialog shown through this overload uses the same tag.
        show(activity, "BaseDialogFragment")
    }

    fun show(activity: FragmentActivity, tag: String) {
        show(activity.supportFragmentManager, tag)
    }
}
