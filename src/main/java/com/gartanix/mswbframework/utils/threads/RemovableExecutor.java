/*
 * Keeps a fixed-size list of ExecutorThread workers and hands each submitted task to the least
 * loaded one. init stops and discards any existing workers before building executorSize new ones,
 * and start must follow before the workers take tasks. destroy stops and empties the list, after
 * which submit returns null.
 */
package com.gartanix.mswbframework.utils.threads;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Class:</b> RemovableExecutor <br>
 * <b>Description:</b> 持有线程池，管理线程状态 <br>
 */
public class RemovableExecutor {

    private static final String TAG = "RemovableExecutor";
    private int executorSize = 1;

    private List<ExecutorThread> executorThreadList = new ArrayList<>();

    /**
     * <b>Function:</b> 初始化线程池 <br>
     */
    public void init() {
        // Old ExecutorThreads are stopped and dropped from the list.
        destroy();
        for (int i = 0; i < executorSize; i++) {
            executorThreadList.add(new ExecutorThread());
        }
    }

    /**
     * <b>Function:</b> 根据传入数量来设置线程数量 <br>
     */
    public void init(int executorSize) {
        // Non-positive sizes fall back to one worker, so init(0) or init(-3) builds a single
        // thread.
        if (executorSize <= 0) {
            executorSize = 1;
        }
        this.executorSize = executorSize;
        init();
    }

    /**
     * <b>Function:</b> 启动线程池里的所有线程 <br>
     */
    public void start() {
        for (ExecutorThread executorThread : executorThreadList) {
            executorThread.start();
        }
    }

    /**
     * <b>Function:</b> 停止线程池里所有线程 <br>
     */
    public void stop() {
        for (ExecutorThread executorThread : executorThreadList) {
            executorThread.stop();
        }
    }

    /**
     * <b>Function:</b> 销毁线程池里所有线程 <br>
     */
    public void destroy() {
        stop();
        executorThreadList.clear();
    }

    /**
     * Returns a copy, so later init or destroy calls do not change the list the caller holds.
     */
    public List<ExecutorThread> snapshotWorkers() {
        return new ArrayList<>(executorThreadList);
    }

    /**
     * <b>Function:</b> 提交任务到线程池 <br>
     *
     * @param submitor task
     * @return Submitor
     */
    public Submitor submit(Submitor submitor) {
        // Returns null without queuing when the task is null or no workers exist, as before init
        // or after destroy.
        if (submitor == null || executorThreadList.isEmpty()) {
            return null;
        }

        // 选择任务最少的线程
        ExecutorThread selectedThread = executorThreadList.get(0);
        int minSize = Integer.MAX_VALUE;

        // Strict less-than keeps the earliest worker on ties; counts of 2, 0, 0 pick the second
        // worker.
        for (ExecutorThread thread : executorThreadList) {
            int currentSize = thread.getTaskSize();
            if (currentSize < minSize) {
                minSize = currentSize;
                selectedThread = thread;
            }
        }

        selectedThread.addTask(submitor);
        return submitor;
    }
}
