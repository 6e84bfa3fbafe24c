/*
 * Wraps android.util.Log so every message, whatever its tag argument, is logged under the fixed
 * tag "CDL" with the caller's tag in brackets at its start; MyLog.e("X", "msg") logs "[X] msg" at
 * error level under CDL.
 */
package com.white.wbspeedhelper.util;

import android.util.Log;

/**
 * 简单日志封装类
 * <p>
 * 使用说明：
 * <pre>
 * MyLog.d("MyActivity", "Debug message");
 * MyLog.i("MyActivity", "Info message");
 * MyLog.e("MyActivity", "Error message");
 * MyLog.e("MyActivity", "Error with exception", exception);
 * </pre>
 */
public class MyLog {
    
    /**
     * Fixed platform tag; each method's tag argument only ends up in the message text.
     */
    private static final String TAG = "CDL";
    
    // 日志开关（当前未被使用）
    private static final boolean DEBUG_ENABLED = true;

    /**
     * Error日志（总是输出）
     */
    public static void e(String tag, String message) {
        // The message is passed to Log on every call with no level or switch check in this class.
        Log.e(TAG, "[" + tag + "] " + message);
    }
    
    /**
     * Error日志（总是输出，带异常）
     */
    public static void e(String tag, String message, Throwable e) {
        // The Throwable is handed to Log, which appends its stack trace to the entry.
        Log.e(TAG, "[" + tag + "] " + message, e);
    }
    
    /**
     * Warning日志（总是输出）
     */
    public static void w(String tag, String message) {
        Log.w(TAG, "[" + tag + "] " + message);
    }
    
    /**
     * Warning日志（总是输出，带异常）
     */
    public static void w(String tag, String message, Throwable throwable) {
        Log.w(TAG, "[" + tag + "] " + message, throwable);
    }
    
    /**
     * Info日志（总是输出）
     */
    public static void i(String tag, String message) {
        Log.i(TAG, "[" + tag + "] " + message);
    }
    
    /**
     * Debug日志（总是输出）
     */
    public static void d(String tag, String message) {
        Log.d(TAG, "[" + tag + "] " + message);
    }
    
    /**
     * Verbose日志（总是输出）
     */
    public static void v(String tag, String message) {
        Log.v(TAG, "[" + tag + "] " + message);
    }

    /**
     * 空实现，不改变日志输出
     */
    public static void setDebugEnabled(boolean debugEnabled) {

    }
}
