/*
 * Provides a process-wide publish-subscribe hub keyed by event name: addObserver and
 * removeObserver edit per-event lists, and post walks the list for an event so each observer's
 * onNotify runs on the main thread.
 */
package com.gartanix.mswhiteboardsdk.utils

import android.os.Handler
import android.os.Looper

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 超级轻量级的 Android 通知中心 (NotificationCenter)
 * 支持指定字符串作为通知名称
 */
object NotificationCenter {

    // 定义观察者接口
    interface Observer {
        fun onNotify(event: String, data: Any?)
    }

    // 用来存储通知名与观察者列表的映射
    // 使用 ConcurrentHashMap 和 CopyOnWriteArrayList 保证多线程下的安全性
    private val observers = ConcurrentHashMap<String, CopyOnWriteArrayList<Observer>>()

    // 用来将通知切换到主线程执行
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 1. 添加观察者（订阅通知）
     */
    fun addObserver(event: String, observer: Observer) {
        val observerList = observers.getOrPut(event) { CopyOnWriteArrayList() }
        // The contains check keeps one observer from being registered twice for the same event.
        if (!observerList.contains(observer)) {
            observerList.add(observer)
        }
    }

    /**
     * 2. 取消观察（移除订阅）
     */
    fun removeObserver(event: String, observer: Observer) {
        observers[event]?.remove(observer)
    }

    /**
     * 3. 发送通知（data 默认传 null，也可以传数据对象）
     */
    fun post(event: String, data: Any? = null) {
        val observerList = observers[event] ?: return

        // On the main thread delivery is synchronous; from other threads each observer gets its
        // own queued callback, which still runs even if that observer is removed before it
        // executes.
        for (observer in observerList) {
            // 判断当前线程是否为主线程
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // 如果是主线程，直接通知
                observer.onNotify(event, data)
            } else {
                // 如果发通知的是子线程，先切回主线程再回调
                mainHandler.post {
                    observer.onNotify(event, data)
                }
            }
        }
    }
}
