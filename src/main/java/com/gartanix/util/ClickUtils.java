package com.gartanix.util;

/**
 * Rate limiter over one shared timestamp.
 */
public class ClickUtils {
    private static long sLastTime;

    /**
     * True when the previous accepted call was less than interval ms ago; otherwise the call is
     * accepted, its time kept, and false returned.
     */
    public static synchronized boolean isDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        if (now - sLastTime < interval) {
            return true;
        }
        sLastTime = now;
        return false;
    }
}
