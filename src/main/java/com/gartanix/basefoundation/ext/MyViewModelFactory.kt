package com.gartanix.basefoundation.ext

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.gartanix.basefoundation.base.viewmodel.BaseViewModel

class MyViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for BaseViewModel or any subclass; each accepted request gets a new instance of
        // the requested class built with the stored application.
        if (BaseViewModel::class.java.isAssignableFrom(modelClass)) {
            return modelClass.getConstructor(Application::class.java).newInstance(application)
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
