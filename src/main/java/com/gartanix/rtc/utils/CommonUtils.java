package com.gartanix.rtc.utils;

/**
 * Number helpers for view sizes.
 */
public class CommonUtils {

    /**
     * Rounds half up: 67.5 gives 68.
     */
    public static int floatToInt(float value) {
        return Math.round(value);
    }
}
