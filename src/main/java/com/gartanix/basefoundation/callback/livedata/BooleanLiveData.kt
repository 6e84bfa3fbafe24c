/*
 * Boolean LiveData whose getValue yields false wherever the stored value is null.
 */
package com.gartanix.basefoundation.callback.livedata

import androidx.lifecycle.MutableLiveData

class BooleanLiveData : MutableLiveData<Boolean>() {

    override fun getValue() = super.getValue() ?: false
}
