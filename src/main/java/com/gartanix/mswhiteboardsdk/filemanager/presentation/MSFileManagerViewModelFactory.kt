/*
 * Supplies MSFileManagerViewModel instances to the lifecycle ViewModelProvider by handing the
 * stored request to the component, which builds the view model.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.gartanix.mswhiteboardsdk.filemanager.api.MSFileManagerRequest
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.MSFileManagerAndroidComponent

class MSFileManagerViewModelFactory(
    private val component: MSFileManagerAndroidComponent,
    private val request: MSFileManagerRequest,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only a class to which MSFileManagerViewModel can be assigned is accepted. Any other
        // requested type throws IllegalArgumentException before the unchecked cast.
        require(modelClass.isAssignableFrom(MSFileManagerViewModel::class.java))
        return component.createViewModel(request) as T
    }
}
