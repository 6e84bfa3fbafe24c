/*
 * Gives each subclassed view model one lazily built holder of String and Boolean event channels
 * for the loading dialog.
 */
package com.gartanix.basefoundation.base.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.gartanix.basefoundation.callback.livedata.event.EventLiveData

open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    val loadingChange: UILoadingChange by lazy { UILoadingChange() }

    /**
     * Inner, so each holder keeps a reference to its owning view model.
     */
    inner class UILoadingChange() {
        //加载框
        val showDialog by lazy { EventLiveData<String>() }
        val dismissDialog by lazy { EventLiveData<Boolean>() }
    }
}
