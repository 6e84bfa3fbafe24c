/*
 * Provides static log helpers that prefix each message with the calling method name and line
 * number. The info, warn and error helpers wrap the text in ANSI colour codes. An empty tag or
 * message is replaced by "Empty Msg".
 */
package com.syretor.android.displaymanager.util;

import android.text.TextUtils;
import android.util.Log;

public class LogTool {
    /**
     * The caller's position in the stack trace, counted past the frames for getStackTrace,
     * getMethodName or getLineNumber, getFormatMsg and the public log method; calling the helpers
     * through another layer would report the wrong frame.
     */
    private static final int STACK_LEVEL = 5;
    private static final String MSG_EMPTY = "Empty Msg";

    public static final int DISPLAY_LOG_UNKNOWN = 0;
    public static final int DISPLAY_LOG_DEFAULT = 1;
    public static final int DISPLAY_LOG_VERBOSE = 2;
    public static final int DISPLAY_LOG_DEBUG = 3;
    public static final int DISPLAY_LOG_INFO = 4;
    public static final int DISPLAY_LOG_WARN = 5;
    public static final int DISPLAY_LOG_ERROR = 6;
    public static final int DISPLAY_LOG_FATAL = 7;
    public static final int DISPLAY_LOG_BUTT = 8;

    public static void verbose(String tag, String msg) {
        Log.v(TextUtils.isEmpty(tag) ? MSG_EMPTY : tag, getFormatMsg(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(TextUtils.isEmpty(tag) ? MSG_EMPTY : tag, getFormatMsg(msg));
    }

    public static void info(String tag, String msg) {
        // ANSI codes 36 (cyan), 35 (magenta) and 31 (red) colour the text on terminals that
        // support them, and 0 resets the colour afterwards.
        Log.i(TextUtils.isEmpty(tag) ? MSG_EMPTY : tag, "\u001B[36m" + getFormatMsg(msg) + "\u001B[0m");
    }

    public static void warn(String tag, String msg) {
        Log.w(TextUtils.isEmpty(tag) ? MSG_EMPTY : tag, "\u001B[35m" + getFormatMsg(msg) + "\u001B[0m");
    }

    public static void error(String tag, String msg) {
        Log.e(TextUtils.isEmpty(tag) ? MSG_EMPTY : tag, "\u001B[31m" + getFormatMsg(msg) + "\u001B[0m");
    }

    private static String getFormatMsg(String msg) {
        String outMsg = (TextUtils.isEmpty(msg) ? MSG_EMPTY : msg);
        StringBuilder format = new StringBuilder();
        format.append("[");
        getMethodName(format);
        format.append(":");
        getLineNumber(format);
        return format.append("] ").append(outMsg).toString();

    }

    private static void getMethodName(StringBuilder format) {
        format.append(Thread.currentThread().getStackTrace()[STACK_LEVEL].getMethodName());
    }

    private static void getLineNumber(StringBuilder format) {
        format.append(Thread.currentThread().getStackTrace()[STACK_LEVEL].getLineNumber());
    }
}
