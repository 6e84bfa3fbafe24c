package com.gartanix.mswbframework.utils.threads;

/**
 * <b>Class:</b> PicLoadExecutorPool <br>
 * <b>Description:</b> RemovableExecutor执行池 <br>
 */
public class PicLoadExecutorPool {

    /**
     * 静态单例的RemovableExecutor
     */
    public static RemovableExecutor removeableExcutor = new RemovableExecutor();

    /**
     * <b>Function:</b> 销毁池及容器中的线程 <br>
     */
    public static void destroy() {
        removeableExcutor.destroy();
    }

    /**
     * <b>Function:</b> 启动线程池中的线程 <br>
     */
    public static void start(int executorSize) {
        // Replaces the thread list. A size of 0 or less becomes one thread.
        removeableExcutor.init(executorSize);
        removeableExcutor.start();
    }

    /**
     * <b>Function:</b> 提交任务到线程池 <br>
     *
     * @param submitor task
     * @return Submitor类型
     */
    public static Submitor submit(Submitor submitor) {
        // Returns null when submitor is null or no threads exist, as before start() or after
        // destroy().
        return removeableExcutor.submit(submitor);
    }
}
