/*
 * Runs queued Submitor tasks one at a time on a single dedicated worker thread. addTask binds the
 * task to this executor, raises a locked counter and enqueues it; the worker takes tasks in FIFO
 * order, runs them and lowers the counter, while removeTask lets a cancelled task leave the queue
 * before it runs. start creates the worker at most once per started period, and stop interrupts it
 * and nulls the thread field, which ends the loop and lets the exiting worker clear the queue and
 * counter. The counter includes the task being run, so callers can use it as a load measure.
 */
package com.gartanix.mswbframework.utils.threads;

import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <b>Class:</b> ExecutorThread <br>
 * <b>Description:</b> 启动一个线程，执行一个Submitor任务 <br>
 */
public class ExecutorThread {

    /**
     * Used both as the worker thread's name and as the log tag.
     */
    private static final String TAG = "ExecutorThread";

    // 线程及任务管理
    private volatile Thread thread;
    /**
     * Lets concurrent start calls create at most one worker; stop resets it so a later start can
     * create a new thread.
     */
    private AtomicBoolean isStarted = new AtomicBoolean(false);
    private LinkedBlockingQueue<Submitor> submitors = new LinkedBlockingQueue<>();

    // 任务计数器及锁
    private int taskSize = 0;
    private final Object taskSizeLocker = new Object();

    public Thread getWorkerThread() {
        return thread;
    }

    /**
     * <b>Function:</b> 添加任务到队列并更新任务计数 <br>
     *
     * @param submitor 待执行的任务
     */
    public void addTask(Submitor submitor) {
        // Binding comes first so Submitor.cancel can find this executor and remove itself from the
        // queue.
        submitor.bindExecutorThread(this);
        synchronized (taskSizeLocker) {
            taskSize++;
        }
        submitors.offer(submitor);
    }

    /**
     * <b>Function:</b> 获取当前任务数量 <br>
     *
     * @return 当前任务数量
     */
    public int getTaskSize() {
        synchronized (taskSizeLocker) {
            return taskSize;
        }
    }

    /**
     * <b>Function:</b> 从队列中移除任务并更新计数 <br>
     *
     * @param submitor 待移除的任务
     */
    public void removeTask(Submitor submitor) {
        // Only a task still waiting in the queue is removed and uncounted; once the worker has
        // taken it, remove returns false and the count drops when the run finishes.
        if (submitors.remove(submitor)) {
            synchronized (taskSizeLocker) {
                taskSize--;
                MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "Task removed successfully. Current size: " + taskSize);
            }
        }
    }

    /**
     * <b>Function:</b> 启动线程并执行任务队列中的任务 <br>
     */
    public void start() {
        if (isStarted.compareAndSet(false, true)) {
            if (thread == null) {
                thread = new Thread(new RunnableTask(), TAG);
                thread.start();
            }
        }
    }

    /**
     * <b>Function:</b> 停止线程并终止任务 <br>
     */
    public void stop() {
        isStarted.set(false);
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * <b>Class:</b> RunnableTask <br>
     * <b>Description:</b> 执行线程任务的内部类 <br>
     */
    private class RunnableTask implements Runnable {
        @Override
        public void run() {
            // The identity check ends an old worker after stop even if start has already installed
            // a new thread, since the old one no longer matches the field.
            while (isStarted.get() && thread == Thread.currentThread()) {
                try {
                    // 阻塞式获取任务
                    Submitor submitor = submitors.take();
                    if (submitor != null) {
                        submitor.run();
                        // 任务完成后更新计数
                        synchronized (taskSizeLocker) {
                            taskSize = Math.max(0, taskSize - 1); // 避免负数
                        }
                    }
                } catch (InterruptedException e) {
                    MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "Thread interrupted, exiting.");
                    // take throws on the interrupt sent by stop, which is the normal way a worker
                    // blocked on an empty queue exits.
                    break;
                } catch (Exception e) {
                    // Any other exception from a task is logged and the loop goes on to the next
                    // task.
                    MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "Exception in task run: ", e, null);
                }
            }
            // 清理任务队列和计数
            synchronized (taskSizeLocker) {
                // Clears only when stop has nulled the field, not when the loop ended for another
                // reason.
                if (thread == null) {
                    submitors.clear();
                    taskSize = 0;
                }
            }
        }
    }
}
