/*
 * Schedules ITimerTask instances on RxJava schedulers, either the Android main thread or a new
 * thread, after an optional delay. The returned Disposable lets callers cancel a task that has not
 * yet run.
 */
package com.example.library.utils;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 时间Task,可提交到主线程或子线程执行
 */
public class TimeTask {

    private TimeTask() {
    }

    /**
     * Throws a NullPointerException with the given message if task or scheduler is null, before
     * scheduling.
     */
    public static Disposable submitTask(ITimerTask task, Scheduler scheduler, long delay, TimeUnit unit) {
        ObjectHelper.requireNonNull(task, "task is null !");
        ObjectHelper.requireNonNull(scheduler, "scheduler is null !");
        return scheduler.scheduleDirect(task, delay, unit);
    }

    private static Disposable mDisposable;

    /**
     * 在 主线程内定义一个 延时时间
     *
     * @param task  执行的任务
     * @param delay 延时时间(秒)
     */
    public static Disposable submitMainThreadTask(ITimerTask task, long delay) {
        // Delay is in seconds here, so a delay of 2 runs the task about two seconds later.
        return submitTask(task, AndroidSchedulers.mainThread(), delay, TimeUnit.SECONDS);
    }

    /**
     * 在主线程执行一个默认线程任务
     */
    public static Disposable submitThreadTask(ITimerTask task) {
        // Runs on the main thread with no delay and skips submitTask's null checks.
        return AndroidSchedulers.mainThread().scheduleDirect(task);
    }

    /**
     * 在主线程延时执行任务
     */
    public static Disposable submitMainThreadTask(ITimerTask task, long delay, TimeUnit unit) {
        return submitTask(task, AndroidSchedulers.mainThread(), delay, unit);
    }

    /**
     * Delay here is in milliseconds, not seconds, and each call runs the task on a newly created
     * thread.
     */
    public static Disposable submitThreadTask(ITimerTask task, long delay) {
        return submitTask(task, Schedulers.newThread(), delay, TimeUnit.MILLISECONDS);
    }

}
