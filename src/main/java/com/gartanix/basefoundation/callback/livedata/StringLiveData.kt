/*
 * String LiveData whose getValue yields an empty string wherever the stored value is null.
 */
package com.gartanix.basefoundation.callback.livedata

import androidx.lifecycle.MutableLiveData

class StringLiveData : MutableLiveData<String>() {

    override fun getValue() = super.getValue() ?: ""
}
