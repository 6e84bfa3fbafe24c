/*
 * Serializes camera work on one worker thread and blocks each caller until its task ends or the
 * timeout passes. Each submission first cancels an unfinished earlier task. A timeout or any other
 * failure returns null, and the stack trace of a non-timeout failure is printed.
 */
package com.gartanix.sdk2.cameras;

import com.gartanix.sdk.utils.VLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class VCameraExecutor {
    String TAG = "CameraExecutor";
    /**
     * TAG is initialized before this field, so the worker thread is named "CameraExecutor".
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, TAG));
    private Future<?> currentTask;
    private String currentTaskName;

    public synchronized <T> T submit(Callable<T> task, long timeout, TimeUnit unit, String taskName) {
        cancelCurrent();
        Future<?> _currentTask = executor.submit(task);
        currentTask = _currentTask;
        currentTaskName = taskName;
        try {
            return (T) _currentTask.get(timeout, unit);
        } catch (TimeoutException e) {
            VLog.w(TAG, "TimeoutException, cancel currentTask:" + currentTask + ", return null, taskName:" + taskName);
            // Here currentTask is the same future as _currentTask, because submit is synchronized
            // and has just assigned it.
            currentTask.cancel(true);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void submit(Runnable task, long timeout, TimeUnit unit, String taskName) {
        cancelCurrent();
        Future<?> _currentTask = executor.submit(task);
        currentTask = _currentTask;
        currentTaskName = taskName;
        try {
            _currentTask.get(timeout, unit);
        } catch (TimeoutException e) {
            VLog.w(TAG, "TimeoutException, cancel currentTask:" + currentTask + ", taskName:" + taskName);
            currentTask.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An earlier task is still unfinished here only if its wait ended without a timeout, such as
     * when the caller was interrupted, because a timed-out task was already cancelled.
     */
    private void cancelCurrent() {
        // 取消之前可能卡住的任务
        if (currentTask != null && !currentTask.isDone()) {
            VLog.w(TAG, "currentTask:" + currentTask + ", currentTask.isDone():" + currentTask.isDone() + ", currentTaskName:" + currentTaskName);
            currentTask.cancel(true);
        }
    }

    public void shutdown() {
        executor.shutdownNow();
    }
}
