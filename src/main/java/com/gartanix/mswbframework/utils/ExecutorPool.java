/*
 * Shared static cached thread pool for background Runnables. Once destroy has shut it down it
 * rejects submissions, so start must run before submit is used again; tasks still running when
 * destroy checks are interrupted through shutdownNow.
 */
package com.gartanix.mswbframework.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ExecutorPool {

    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static void destroy() {
        executor.shutdown();
        if (!executor.isTerminated()) {
            executor.shutdownNow();
        }
    }

    public static void start() {
        executor = Executors.newCachedThreadPool();
    }

    public static Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }

}
