package com.gartanix.common.utils;

/**
 * Thread helpers.
 */
public class ThreadUtils {

    /**
     * Waits up to timeoutMs for the thread to end, ignoring interrupts while waiting (the
     * interrupt flag is restored afterwards). True when the thread has ended.
     */
    public static boolean joinUninterruptibly(Thread thread, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        boolean interrupted = false;
        long left = timeoutMs;
        while (left > 0) {
            try {
                thread.join(left);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
                left = deadline - System.currentTimeMillis();
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return !thread.isAlive();
    }
}
