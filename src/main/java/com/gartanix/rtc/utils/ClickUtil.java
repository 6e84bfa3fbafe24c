package com.gartanix.rtc.utils;

/**
 * Guards against repeated clicks over one shared timestamp.
 */
public class ClickUtil {
    private static long sLastClickTime;

    /**
     * True when the previous accepted click was less than interval ms ago; otherwise the click is
     * accepted and false returned.
     */
    public static synchronized boolean isDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        if (now - sLastClickTime < interval) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
