/*
 * Int LiveData whose getValue yields 0 wherever the stored value is null.
 */
package com.gartanix.basefoundation.callback.livedata

import androidx.lifecycle.MutableLiveData

class IntLiveData : MutableLiveData<Int>() {

    override fun getValue() = super.getValue() ?: 0
}
