/*
 * Funnels work onto one background thread, and runs it inline when the caller already is that
 * thread, with optional start and end log lines. The constructor queues a first task that records
 * the worker's thread id. Until that task has run, the id stays -1 and every call is queued.
 * executeAndPrint labels its log lines with a caller frame, found by a stack depth fixed at
 * construction.
 */
package com.gartanix.rtc;

import android.text.TextUtils;

import com.gartanix.rtc.test2.log.ViiRTCLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class ExecutorServiceWrapper {

    private static final String TAG = "ExecutorServiceWrapper";

    private final ExecutorService mSingleThreadExecutor;
    private final AtomicLong mTargetThreadId;
    private final int mMethodOffset;

    public ExecutorServiceWrapper(){
        mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        mTargetThreadId = new AtomicLong(-1);
        mSingleThreadExecutor.execute(() -> mTargetThreadId.set(Thread.currentThread().getId()));
        // Thread.getStackTrace lists getStackOffset's frame at the same index that getPrintLog's
        // frame has later. Adding 3 therefore skips getPrintLog, executeAndPrint and its direct
        // caller, and lands on that caller's caller.
        mMethodOffset = getStackOffset() +3;
    }

    private int getStackOffset(){
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        for (int i=0;i<stackTraceElements.length;i++) {
            StackTraceElement stackTraceElement = stackTraceElements[i];
            if(TextUtils.equals(stackTraceElement.getClassName(),ExecutorServiceWrapper.class.getName())) {
                return i;
            }
        }
        // If no frame matches, -1 makes the stored offset 2.
        return -1;
    }

    public void execute(Runnable runnable) {
        long currentThreadId = Thread.currentThread().getId();
        long targetThreadId = mTargetThreadId.get();
        // On the worker thread the task runs at once instead of waiting in the queue behind the
        // task that is running now.
        if (targetThreadId != -1 && currentThreadId == targetThreadId) {
            runnable.run();
        } else {
            mSingleThreadExecutor.execute(runnable);
        }
    }

    public void execute(Runnable runnable, final String log) {
        long currentThreadId = Thread.currentThread().getId();
        long targetThreadId = mTargetThreadId.get();
        Runnable logRunnable = () ->{
            ViiRTCLog.i(TAG,"Execute Start " + log);
            runnable.run();
            ViiRTCLog.i(TAG,"Execute End " + log);
        };

        if (targetThreadId != -1 && currentThreadId == targetThreadId) {
            logRunnable.run();
        } else {
            mSingleThreadExecutor.execute(logRunnable);
        }
    }

    public void executeAndPrint(Runnable runnable) {
        long currentThreadId = Thread.currentThread().getId();
        long targetThreadId = mTargetThreadId.get();
        // Read here on the calling thread, because inside the queued runnable the stack would
        // belong to the worker.
        String log = getPrintLog();
        Runnable logRunnable = () ->{
            // Skips logging when no label was built or when the label names sendVideoData, keeping
            // that call out of the log.
            boolean needLog = !TextUtils.isEmpty(log) && (!log.contains("sendVideoData"));
            if(needLog){
                ViiRTCLog.i(TAG,"Execute Start " + log);
            }
            runnable.run();
            if(needLog){
                ViiRTCLog.i(TAG,"Execute End " + log);
            }
        };

        if (targetThreadId != -1 && currentThreadId == targetThreadId) {
            logRunnable.run();
        } else {
            mSingleThreadExecutor.execute(logRunnable);
        }
    }

    private String getPrintLog(){
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[mMethodOffset];
        return stackTraceElement.getMethodName() + " " + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber();
    }
}
