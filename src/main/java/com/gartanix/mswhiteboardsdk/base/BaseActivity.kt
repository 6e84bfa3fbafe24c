/*
 * Base activity that ties a view model type and a view binding type together through
 * BaseVmVbActivity. Subclasses must supply initView, while observer setup and the loading show and
 * dismiss hooks do nothing by default.
 */
package com.gartanix.mswhiteboardsdk.base

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.gartanix.basefoundation.base.activity.BaseVmVbActivity
import com.gartanix.basefoundation.base.viewmodel.BaseViewModel

abstract class BaseActivity<VM : BaseViewModel, VB : ViewBinding> : BaseVmVbActivity<VM, VB>() {
    abstract override fun initView(savedInstanceState: Bundle?)
    override fun createObserver() {}
    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }
}
