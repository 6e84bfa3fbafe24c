package com.gartanix.rtc.test2.log;

import android.util.Log;

/**
 * Logcat output for the RTC engine, all under one tag prefix.
 */
public class ViiRTCLog {
    private static final String PREFIX = "ViiRTC_";

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    /**
     * Logs msg with the call stack that led here.
     */
    public static void printPath(String tag, String msg) {
        Log.i(PREFIX + tag, msg, new Throwable("call path"));
    }
}
