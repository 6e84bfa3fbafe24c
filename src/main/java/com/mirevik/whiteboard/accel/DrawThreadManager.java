/*
 * Wraps each posted task so that a shared flag is raised while it runs. Each queued wrapper is
 * tagged with the caller's runnable, so removal works by passing the original object.
 */
package com.mirevik.whiteboard.accel;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 单线程绘制调度器，在独立的 HandlerThread 上串行执行投递的任务，并记录当前是否有任务在执行。
 */
public class DrawThreadManager {
    private final HandlerThread handlerThread;
    private final Handler handler;
    /**
     * Written only on the handler thread, and read from any thread through isBusy.
     */
    private final AtomicBoolean busy = new AtomicBoolean();

    public DrawThreadManager() {
        this("drawThread");
    }

    public DrawThreadManager(String name) {
        handlerThread = new HandlerThread(name);
        // The thread is started before its looper is requested, because getLooper returns null for
        // a thread that has not started.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public void post(Runnable runnable) {
        handler.postAtTime(wrap(runnable), runnable, SystemClock.uptimeMillis());
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postAtTime(wrap(runnable), runnable, SystemClock.uptimeMillis() + delayMillis);
    }

    /**
     * post and postDelayed queue a new wrapper tagged with the given runnable as its token, so
     * passing that runnable here removes those queued entries.
     */
    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacksAndMessages(runnable);
    }

    public boolean isBusy() {
        return busy.get();
    }

    /**
     * quitSafely still runs tasks that are already due but drops delayed ones; tasks posted
     * afterwards never run.
     */
    public void quit() {
        handlerThread.quitSafely();
    }

    private Runnable wrap(Runnable runnable) {
        return new Runnable() {
            @Override
            public void run() {
                busy.set(true);
                try {
                    runnable.run();
                } finally {
                    // Placed in finally so that a throwing task still clears the flag.
                    busy.set(false);
                }
            }
        };
    }
}
