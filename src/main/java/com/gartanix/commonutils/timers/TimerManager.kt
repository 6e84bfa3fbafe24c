/*
 * Runs a countdown as a coroutine on the main thread and publishes the remaining time to
 * timeLeftLiveData at each interval. The observed lifecycle cancels it on destroy. Only one
 * countdown runs at a time, because starting another cancels the stored job first.
 */
package com.gartanix.commonutils.timers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TimerManager(private val lifecycleOwner: LifecycleOwner) : LifecycleObserver, CoroutineScope {

    private var job: Job? = null
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    val timeLeftLiveData: MutableLiveData<Long> = MutableLiveData()

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    fun startCountdown(totalTime: Long, interval: Long) {
        job?.cancel()
        // Example with totalTime 1000 and interval 300: it posts 1000, 700, 400 and 100, then
        // timeLeft reaches -200, so the loop ends and it posts 0.
        job = launch {
            var timeLeft = totalTime
            while (timeLeft > 0) {
                timeLeftLiveData.value = timeLeft
                delay(interval)
                timeLeft -= interval
            }
            timeLeftLiveData.value = 0L
        }
    }

    fun cancelCountdown() {
        job?.cancel()
        timeLeftLiveData.value = 0L
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The job is cancelled, but unlike cancelCountdown, no final 0 is posted.
        job?.cancel()
    }
}
