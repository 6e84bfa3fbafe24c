/*
 * Builds view models of one class fixed at construction by reflectively calling its
 * single-Application constructor with the stored application, and rejects requests for other
 * classes.
 */
package com.gartanix.basefoundation.ext

import android.app.Application
import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class GenericViewModelFactory(
    private val application: Application,
    private val vmClass: Class<out ViewModel>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        Log.e("VM_FACTORY", "create ${modelClass.simpleName}, app=$application")
        // Passes when modelClass is vmClass or a subclass of it, yet the instance built is always
        // of vmClass itself.
        if (vmClass.isAssignableFrom(modelClass)) {
            try {
                val constructor = vmClass.getConstructor(Application::class.java)
                @Suppress("UNCHECKED_CAST")
                return constructor.newInstance(application) as T
            } catch (e: NoSuchMethodException) {
                throw IllegalArgumentException(
                    "ViewModel ${vmClass.simpleName} must have a constructor with Application parameter",
                    e
                )
            } catch (e: Exception) {
                // Other reflection failures, such as a constructor that throws or cannot be
                // accessed, are wrapped with the cause kept attached.
                throw RuntimeException("Error creating instance of ViewModel ${vmClass.simpleName}", e)
            }
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${vmClass.name}")
    }

}
