/*
 * Logging facade that sends i, w and e to the Log4a backend once init has enabled it, and to
 * Android's Log otherwise; d always goes to Android's Log. Messages logged before init reach
 * Logcat only.
 */
package com.gartanix.sdk.utils;

import android.content.Context;
import android.util.Log;

public class VLog {
    static boolean enableLog4a = false;
    public static final int BUFFER_SIZE = 1024 * 400;

    public static void init(Context context, String savePath, String fname) {
        // Log4a is enabled at most once; a repeated call, or a device without the library, only
        // logs a separator and the SDK info.
        if(!enableLog4a && Util.canUseLog4a()) {
            VLog4aInternal.init(context, savePath, fname);
            enableLog4a = true;
            i("VLog", "=====================================================================");
            i("VLog", "SDKInfo:" + Util.sdkInfo() +
                    ", vlog_path:" + savePath + ", vlog_filename:" + fname);
        } else {
            i("VLog", "-----------------------------------------------------------------");
            i("VLog", "SDKInfo:" + Util.sdkInfo());
        }
    }

    public static void flushLog() {
        // Without Log4a nothing is buffered, so this does nothing.
        if(enableLog4a) {
            VLog4aInternal.flushLog();
        }
    }

    public static void i(String tag, String message) {
        if(enableLog4a) {
            VLog4aInternal.i(tag, message);
        } else {
            Log.i(tag, message);
        }
    }
    public static void e (String tag, String message) {
        if(enableLog4a) {
            VLog4aInternal.e(tag, message);
        } else {
            Log.e(tag, message);
        }
    }
    public static void w(String tag, String message) {
        if(enableLog4a) {
            VLog4aInternal.w(tag, message);
        } else {
            Log.w(tag, message);
        }
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String msg, Throwable e) {
        if(enableLog4a) {
            VLog4aInternal.e(tag, msg, e);
        } else {
            Log.e(tag, msg);
        }
    }
}
