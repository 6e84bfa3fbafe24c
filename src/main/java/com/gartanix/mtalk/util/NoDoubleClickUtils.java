/*
 * Click throttling for several input sources, each keeping its own last-accepted timestamp in a
 * static field. The is...Click methods accept a click only when more than length ms have passed,
 * using 1000 when length is 0. isShortTime instead measures the time since the press recorded by
 * getStartTime.
 */
package com.gartanix.mtalk.util;

/**
 * 防止连点的工具函数
 */
public class NoDoubleClickUtils {
    private static long lastClickTime;
    private static long softPttLastClickTime;
    private static long pttHardLastClickTime;
    private static long p4PttLastClickTime;
    private static long pressTime;
    private static final int SPACE_TIME = 1000;
    private static final int SOFT_PTT_DEFAULT_SPACE_TIME=1000;
    private static final int HARD_PTT_DEFAULT_SPACE_TIME=1000;
    private static final int P4_DEFAULT_SPACE_TIME = 1000;


    public synchronized static long getStartTime() {
        pressTime = System.currentTimeMillis();
        return pressTime;
    }

    /**
     * Does not update pressTime, so it relies on an earlier getStartTime call.
     */
    public synchronized static boolean isShortTime(int length) {
        long currentTime = System.currentTimeMillis();
        if (length == 0) {
            length = SPACE_TIME;
        }
        if (currentTime - pressTime <= length) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean isSoftPttShortTimeClick(int length) {
        long currentTime = System.currentTimeMillis();
        if (length == 0) {
            length = SOFT_PTT_DEFAULT_SPACE_TIME;
        }
        // Returns false (accept) and records the time only when the gap exceeds length; rejected
        // clicks leave the timestamp as it was. With length 0, clicks at 5000, 5800 and 6100 ms
        // give false, true, false.
        if (currentTime - softPttLastClickTime > length) {
            softPttLastClickTime = currentTime;
            return false;
        } else {
            return true;
        }
    }

    public synchronized static boolean isHardPttShortTimeClick(int length) {
        long currentTime = System.currentTimeMillis();
        if (length == 0) {
            length = HARD_PTT_DEFAULT_SPACE_TIME;
        }
        if (currentTime - pttHardLastClickTime > length) {
            pttHardLastClickTime = currentTime;
            return false;
        } else {
            return true;
        }
    }

    public synchronized static boolean isP4TimeClick(int length) {
        long currentTime = System.currentTimeMillis();
        if (length == 0) {
            length = P4_DEFAULT_SPACE_TIME;
        }
        if (currentTime - p4PttLastClickTime > length) {
            p4PttLastClickTime = currentTime;
            return false;
        } else {
            return true;
        }
    }


}
