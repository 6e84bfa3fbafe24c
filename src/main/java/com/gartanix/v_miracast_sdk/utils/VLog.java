/*
 * A logging facade. Each level method sends its message to VLog4aInternal once init has switched
 * Log4a on, and to android.util.Log otherwise. d always goes straight to Log.
 */
package com.gartanix.v_miracast_sdk.utils;

import android.content.Context;
import android.util.Log;

public class VLog {
    public static final int BUFFER_SIZE = 409600;

    public static void init(Context context) {
        // Log4a is enabled only when the library class is present. The long '=' line marks the
        // call that enabled it, and the '-' line marks any other call.
        if (!enableLog4a && Util.canUseLog4a()) {
            VLog4aInternal.init(context);
            enableLog4a = true;
            i("VLog", "=====================================================================");
        } else
            i("VLog", "-----------------------------------------------------------------");
    }

    public static void flushLog() {
        if (enableLog4a)
            VLog4aInternal.flushLog();
    }

    public static void i(String tag, String msg) {
        if (enableLog4a)
            VLog4aInternal.i(tag, msg);
        else
            Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enableLog4a)
            VLog4aInternal.e(tag, msg);
        else
            Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (enableLog4a)
            VLog4aInternal.w(tag, msg);
        else
            Log.w(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Without Log4a, only the tag and message reach Log.e.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        if (enableLog4a)
            VLog4aInternal.e(tag, msg, throwable);
        else
            Log.e(tag, msg);
    }

    /**
     * False until init enables Log4a; every level method reads it.
     */
    static boolean enableLog4a;
}
