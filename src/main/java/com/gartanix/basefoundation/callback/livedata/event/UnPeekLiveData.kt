package com.gartanix.basefoundation.callback.livedata.event

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicInteger

/**
 * LiveData for one-off events: an observer gets only values set after it started observing,
 * never the value that was already there.
 */
open class UnPeekLiveData<T> : MutableLiveData<T>() {
    private val version = AtomicInteger(0)
    private val wrappers = HashMap<Observer<in T>, Observer<T>>()

    override fun setValue(value: T) {
        version.incrementAndGet()
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
        // LiveData itself removes a destroyed owner's wrapper; its entry goes too.
        wrappers.values.removeAll { it === wrapper }
        super.removeObserver(wrapper)
    }

    private fun wrap(observer: Observer<in T>): Observer<T> {
        val start = version.get()
        return Observer<T> { value -> if (version.get() > start) observer.onChanged(value) }
            .also { wrappers[observer] = it }
    }
}
