/*
 * Wrappers around Log.d. mDebug is a true constant, so both methods always log; the one-argument
 * form uses a fixed tag.
 */
package com.gartanix.mtalk.util;

import android.util.Log;

public class DebugLog {
    public static final boolean mDebug = true;

    public static void d(String msg) {
        if (mDebug)
            Log.d("TimTest", msg);
    }

    public static void d(String tag, String msg) {
        if (mDebug)
            Log.d(tag, msg);
    }
}
