package com.gartanix.mswbframework.utils.threads;

/**
 * <b>Class:</b> RemoveableExecutorPool <br>
 */
public class RemoveableExecutorPool {

    /**
     * Separate from PicLoadExecutorPool's instance, so the two pools never share threads.
     */
    public static RemovableExecutor removeableExecutor = new RemovableExecutor();

    /**
     * <b>Function:</b> 销毁池及容器中的线程 <br>
     */
    public static void destroy() {
        removeableExecutor.destroy();
    }

    /**
     * <b>Function:</b> 启动线程池中的线程 <br>
     */
    public static void start() {
        // init() without a size reuses the last size, which is one thread by default.
        removeableExecutor.init();
        removeableExecutor.start();
    }

    /**
     * <b>Function:</b> 提交任务到线程池 <br>
     *
     * @param submitor task
     * @return Submitor
     */
    public static Submitor submit(Submitor submitor) {
        return removeableExecutor.submit(submitor);
    }
}
