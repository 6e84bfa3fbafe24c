package com.gartanix.util;

/**
 * Thread helpers.
 */
public class ThreadUtil {

    /**
     * Sleeps without throwing; an interrupt ends the sleep early and keeps the interrupt flag.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
