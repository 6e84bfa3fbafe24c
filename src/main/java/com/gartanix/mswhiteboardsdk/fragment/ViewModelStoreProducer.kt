package com.gartanix.mswhiteboardsdk.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

// Internal adapter to obtain the ViewModelStore from the owner producer
class ViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // The owner is resolved on each call, not at construction, so its store is read lazily.
        val owner = ownerProducer()
        return owner.viewModelStore
    }
}
