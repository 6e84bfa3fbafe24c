package com.gartanix.mswbframework.utils.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Static holder for one process-wide cached thread pool, shared by every caller of submit().
 */
public class ExecutorPool {

    private static ExecutorService executor;

    static {
        // The pool exists from class load, so submit() works before any call to start().
        executor = Executors.newCachedThreadPool();
    }

    /**
     * <b>Function:</b> 执行器销毁 <br>
     */
    public static void destroy() {
        executor.shutdown();
        if(!executor.isTerminated()){
            // shutdownNow() drops tasks that have not started and interrupts running ones, because
            // termination is checked without waiting.
            executor.shutdownNow();
        }
    }

    /**
     * <b>Function:</b> 启动线程池 <br>
     */
    public static void start() {
        // A fresh pool is needed after destroy(), since a shut-down ExecutorService rejects new
        // tasks.
        executor = Executors.newCachedThreadPool();
    }


    /**
     * <b>Function:</b> 提交任务到线程池 <br>
     * @param task 一个可执行的任务
     * @return 任务的Future
     */
    public static Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    /**
     * <b>Function:</b> 返回当前线程池 <br>
     * @return 返回该Executor
     */
    public static ExecutorService snapshotExecutor() {
        return executor;
    }
}
