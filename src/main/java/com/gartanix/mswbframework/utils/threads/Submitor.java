package com.gartanix.mswbframework.utils.threads;

/**
 * <b>Class:</b> Submitor <br>
 * <b>Description:</b> 自定义Submitor类，传递给线程执行相应任务 <br>
 */
public abstract class Submitor implements Runnable {

    /**
     * Set by ExecutorThread.addTask. It is null until the task is submitted.
     */
    private ExecutorThread executorThread;

    /**
     * <b>Function:</b> 与执行线程进行绑定 <br>
     *
     * @param executorThread 执行线程
     */
    public void bindExecutorThread(ExecutorThread executorThread) {
        this.executorThread = executorThread;
    }

    /**
     * <b>Function:</b> 取消对象内容，从线程消息队列中移除该对象 <br>
     */
    public void cancel() {
        // Before submission this does nothing. A task the worker has already taken is not stopped.
        if (executorThread != null) {
            executorThread.removeTask(this);
        }
    }

}
