/*
 * Dispatches work by calling thread: runOnMainThread runs UI work inline or posts it to the main
 * looper.
 */
package com.gartanix.mswhiteboardsdk.utils

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executors

object MainThread {
    private val handler = Handler(Looper.getMainLooper())
    private val diskIOExecutor = Executors.newFixedThreadPool(4)

    fun runOnMainThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            handler.post(action)
        }
    }

    /**
     * Off-main callers run the action inline; only main-thread calls go to the four-thread pool.
     */
    fun runOnAsync(action: () -> Unit) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            action()
        } else {
            diskIOExecutor.execute(action)
        }
    }
}
