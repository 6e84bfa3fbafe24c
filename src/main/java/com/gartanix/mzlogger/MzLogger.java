/*
 * Filters messages by priority before passing them to android.util.Log under the fixed tag
 * TimTest. Methods with the SDK suffix consult controlSDKLogShow and the others consult
 * controlLayerLogShow. Both gates read public static switches that any caller can change at
 * runtime, so a change affects later calls from anywhere in the process. A gate returning true
 * means the message is dropped.
 */
package com.gartanix.mzlogger;

import android.util.Log;

/**
 * 日志库封装
 *
 */

public class MzLogger {
    /**
     * Minimum priority for the non-SDK methods; Log constants run from VERBOSE (2) to ERROR (6),
     * so a higher value filters more.
     */
    public static int showLevel = Log.ERROR;
    /**
     * Master switch: when true, both gates drop every message whatever the levels.
     */
    public static boolean isCloseAllLog = false;
    //控制所有的SDK中的log输出
    public static int showSDKLevel = Log.ERROR;
    /**
     * Silences only the SDK methods; controlLayerLogShow never reads it.
     */
    public static boolean isCloseSDKLog = false;

    public static void dSDK(String message, Object... args) {
        if (controlSDKLogShow(Log.DEBUG)) {
            return;
        }
        Log.d("TimTest", message);
    }

    public static void dSDK(Object object) {
        if (controlSDKLogShow(Log.DEBUG)) {
            return;
        }
        // Concatenating with an empty string turns a null object into the text null instead of
        // throwing.
        Log.d("TimTest", "" + object);
    }

    public static void eSDK(String message, Object... args) {
        if (controlSDKLogShow(Log.ERROR)) {
            return;
        }
        Log.e("TimTest", message);
    }

    public static void eSDK(Throwable throwable, String message, Object... args) {
        if (controlSDKLogShow(Log.ERROR)) {
            return;
        }
        Log.e("TimTest", message);
    }

    public static void iSDK(String message, Object... args) {
        if (controlSDKLogShow(Log.INFO)) {
            return;
        }
        Log.i("TimTest", message);
    }

    public static void vSDK(String message, Object... args) {
        if (controlSDKLogShow(Log.VERBOSE)) {
            return;
        }
        Log.v("TimTest", message);
    }

    public static void wSDK(String message, Object... args) {
        if (controlSDKLogShow(Log.WARN)) {
            return;
        }
        Log.w("TimTest", message);
    }

    /**
     * Returns true when the message must be dropped. It prints only if both switches are off and
     * its priority is at least showSDKLevel; with the default ERROR (6), ERROR (6) prints but DEBUG
     * (3) does not.
     */
    private static boolean controlSDKLogShow(int expect) {
        // Example: with showSDKLevel set to Log.WARN (5), wSDK and eSDK pass while iSDK (4) and
        // dSDK (3) are dropped.
        if (isCloseSDKLog || isCloseAllLog || showSDKLevel > expect) {
            return true;
        } else {
            return false;
        }
    }

    public static void d(String message, Object... args) {
        if (controlLayerLogShow(Log.DEBUG)) {
            return;
        }
        Log.d("TimTest", message);
    }

    public static void d(Object object) {
        if (controlLayerLogShow(Log.DEBUG)) {
            return;
        }
        Log.d("TimTest", "" + object);
    }

    public static void e(String message, Object... args) {
        if (controlLayerLogShow(Log.ERROR)) {
            return;
        }
        Log.e("TimTest", message);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        if (controlLayerLogShow(Log.ERROR)) {
            return;
        }
        Log.e("TimTest", message);
    }

    public static void i(String message, Object... args) {
        if (controlLayerLogShow(Log.INFO)) {
            return;
        }
        Log.i("TimTest", message);
    }

    /**
     * Same rule as controlSDKLogShow for the non-SDK methods: true means drop. With showLevel at
     * ERROR (6), e prints while d and i are suppressed.
     */
    private static boolean controlLayerLogShow(int expect) {
        // Checked before the level, so it wins whatever showLevel holds.
        if (isCloseAllLog) {
            return true;
        }
        // Example: lowering showLevel to Log.DEBUG (3) lets d (3), i (4) and e (6) all print.
        if (showLevel > expect) {
            return true;
        }
        return false;
    }
}
