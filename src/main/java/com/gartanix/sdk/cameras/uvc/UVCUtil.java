/*
 * Holds shared helpers for the UVC camera path: a version check against a fixed constant, a USB
 * camera lookup, a serial task runner and the UVCFormat value type. execute runs each task on one
 * dedicated thread and makes the caller wait up to ten seconds for it. A shared lock lets only one
 * caller submit and wait at a time. If a task times out, it is cancelled and the executor is
 * replaced with a new single thread, so later calls are not queued behind it.
 */
package com.gartanix.sdk.cameras.uvc;

import com.vellavio.mvccamera.SDKInfo;
import com.gartanix.sdk.utils.Util;
import com.gartanix.sdk.utils.VLog;
import com.gartanix.sdk.gallavo.TalvoToCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class UVCUtil {
    public static final String RTC_UVC_VERSION = "1.4.105";
    static final String TAG = "UVCUtil";

    /**
     * The longest execute blocks its caller: 10 * 1000 = 10000 ms.
     */
    private static final long TIMEOUT_MS = 10 * 1000;
    static final ThreadFactory uvcThreadFactory = runnable -> new Thread(runnable, "UVCProcessThread");
    /**
     * Single thread, so tasks run one after another. createNewExecutor replaces it after a
     * timeout.
     */
    private static ExecutorService executorUVC = Executors.newSingleThreadExecutor(uvcThreadFactory);
    /**
     * Set while a task is in flight. It is only read to log that a new caller will wait.
     */
    private static final AtomicBoolean isTaskRunning = new AtomicBoolean(false);
    /**
     * Held for the whole of execute, so a second caller blocks until the first task finishes or
     * times out.
     */
    private static final Object lock = new Object();

    public static void CheckUVCVersion(){
        String uvcVersion = SDKInfo.getSDKVersion();
        if(!RTC_UVC_VERSION.equals(uvcVersion)){
            VLog.w(TAG, "uvcVersion:" + uvcVersion + " NOT Equal with RTC_UVC_VERSION:" + RTC_UVC_VERSION);
        }else{
            VLog.i(TAG, "uvcVersion:" + uvcVersion + " Equal with RTC_UVC_VERSION:" + RTC_UVC_VERSION);
        }
    }

    public static List<TalvoToCamera> GetUsbCameras(GartanixUsbManager usbMngr) {
        ArrayList<TalvoToCamera> cameras = new ArrayList<>();
        // Returns an empty list when UVC is not allowed or the manager is null. Otherwise it
        // returns the manager's list as is.
        if (Util.canUVC() && usbMngr != null) {
            return usbMngr.getTalvoToCameraList();
        }
        return cameras;
    }

    /**
     * shutdownNow interrupts the running task and waits at most 100 ms. A new executor is created
     * whether or not the old thread has stopped, so a task that ignores interrupts can keep
     * running on the old thread.
     */
    private static void createNewExecutor() {
        if (executorUVC != null) {
            try {
                executorUVC.shutdownNow();
                executorUVC.awaitTermination(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt status; the executor is still replaced below.
                Thread.currentThread().interrupt();
            }
        }
        executorUVC = Executors.newSingleThreadExecutor(uvcThreadFactory);
    }

    public static void execute(String tag, Runnable task) {
        if (isTaskRunning.get()) {
            VLog.w(TAG, "Execute " + tag + " wait for last task.");
        }
        synchronized (lock) {
            // Taken before submission, so the logged duration also counts any time spent in the
            // queue.
            long t = Util.getTimeMS();
            Future<?> future = null;
            try {
                try {
                    VLog.i(TAG, "Start execute " + tag);
                    isTaskRunning.set(true);
                    // The task's own finally clears the flag and logs the duration even if the
                    // task throws.
                    future = executorUVC.submit(() -> {
                        try {
                            task.run();
                        } finally {
                            long total = Util.getTimeMS() - t;
                            isTaskRunning.set(false);
                            VLog.i(TAG, tag + ", execute duration:" + total);
                        }
                    });
                    // An exception thrown by the task arrives here as an ExecutionException and is
                    // only logged below.
                    future.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    VLog.e(TAG, tag + " timed out after " + TIMEOUT_MS + "ms");
                    if (future != null) {
                        // cancel(true) interrupts the worker thread if the task is still running.
                        future.cancel(true);
                    }
                    createNewExecutor();
                } catch (Exception e) {
                    // Failures other than a timeout are logged, and execute returns normally
                    // without rethrowing.
                    VLog.e(TAG, "Error executing " + tag + ": " + e.getMessage());
                }
            } finally {
                // Clears the flag on every path, including a timeout where the task may still be
                // running.
                isTaskRunning.set(false);
            }
        }
        VLog.i(TAG, tag + " execute end");
    }

    public static class UVCFormat {
        final int streamId;
        final String type;
        final int width;
        final int height;
        final int[] fpsList;

        public UVCFormat(int streamId, String type, int width, int height, int[] fpsList) {
            this.streamId = streamId;
            this.type = type;
            this.width = width;
            this.height = height;
            this.fpsList = fpsList;
        }

        @Override
        public String toString() {
            return "UVCFormat{" +
                    "streamId=" + streamId +
                    ", type='" + type + '\'' +
                    ", wh=" + width + "X" + height +
                    ", fpsList=" + Arrays.toString(fpsList) +
                    '}';
        }

        /**
         * The new instance shares the same fpsList array rather than a copy of it.
         */
        public UVCFormat copy() {
            return new UVCFormat(streamId, type, width, height, fpsList);
        }

        public int getStreamId() {
            return streamId;
        }

        public String getType() {
            return type;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int[] getFpsList() {
            return fpsList;
        }
    }
}
