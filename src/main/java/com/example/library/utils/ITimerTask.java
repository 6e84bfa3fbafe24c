/*
 * Adapts Runnable so that run() calls the subclass's process() each time the task executes.
 */
package com.example.library.utils;

/**
 * 计时 Task
 */
public abstract class ITimerTask implements Runnable {

    @Override
    public void run() {
        process();
    }

    /**
     * 内部执行的逻辑
     */
    protected abstract void process();

}
