/*
 * Base for named Runnables that carry a log tag, plus a helper that runs any Runnable on an
 * executor and blocks the caller until it finishes or a timeout passes. The helper records when
 * the task actually started and on which thread, then logs through the task's tag whenever the
 * wait times out or takes over one second.
 */
package com.gartanix.sdk.gallavo;

import com.gartanix.sdk.utils.Util;
import com.gartanix.sdk.utils.VLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public abstract class TalvoToRunnable implements Runnable {
    final String name;
    final String tag;

    public TalvoToRunnable(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getTag() {
        return tag;
    }


    /**
     * Plain Runnables have no tag, so their toString output is used as the log tag instead.
     */
    static String getTag(Runnable r) {
        if (r instanceof TalvoToRunnable) {
            return ((TalvoToRunnable) r).getTag();
        }
        return r.toString();
    }


    public static void invoke(ExecutorService executor, Runnable r) {
        invoke(executor, r, 3000);
    }

    /**
     * Blocks the caller on a one-count latch that the wrapped task releases after r.run(). If r
     * throws, the countdown is skipped, so the caller waits the full timeOutMS and the call is
     * logged as unfinished. For example, 500 ms of queueing plus 800 ms of running gives cost 1300
     * (over 1000, so it is logged) and runningTime 800.
     */
    public static void invoke(ExecutorService executor, Runnable r, long timeOutMS) {
        boolean isFinish = true;
        final long timeStart = Util.getTimeMS();
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicLong atomicLong = new AtomicLong(0);
        final AtomicReference<String> threadName = new AtomicReference<>("");
        executor.execute(() -> {
            atomicLong.set(Util.getTimeMS());
            threadName.set(Thread.currentThread().getName());
            r.run();
            latch.countDown();
        });
        try {
            // On interruption isFinish keeps its initial true, so the call is logged only if cost
            // exceeds 1000 ms.
            isFinish = latch.await(timeOutMS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            VLog.e(getTag(r), e.toString());
        }
        final long timeEnd = Util.getTimeMS();
        final long costTime = timeEnd - timeStart;
        if (!isFinish || costTime > 1000) {
            // A start time of 0 means the task never began on the executor, so runningTime is
            // reported as 0.
            VLog.e(getTag(r), "cost:" + costTime + "ms, runningTime:" + (atomicLong.get() > 0 ? (timeEnd - atomicLong.get()) : 0) + "ms, name:" + r.toString() + ", Thread:" + threadName.get());
        }
    }
}
