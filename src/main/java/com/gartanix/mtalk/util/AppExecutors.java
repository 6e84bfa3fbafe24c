package com.gartanix.mtalk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executors for the data sources: database work on one background thread, results on the main
 * thread.
 */
public class AppExecutors {
    private final Executor mDiskIO;
    private final Executor mMainThread;

    public AppExecutors() {
        mDiskIO = new DiskIOThreadExecutor();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mMainThread = mainHandler::post;
    }

    public Executor diskIO() {
        return mDiskIO;
    }

    public Executor mainThread() {
        return mMainThread;
    }
}
