/*
 * Wraps Android Log so each message gets a tag and a suffix naming the caller's file, line and
 * method. Messages are split into pieces of at most 2000 characters. Every level helper funnels
 * into print, which reads the caller from the stack and emits the pieces at the chosen level. The
 * one exception is e(String, String), which calls Log.e directly.
 */
package com.gartanix.mswhiteboardsdk.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogCat {
    private static final String TAG = "wb-aidan";
    /**
     * 单段日志的最大长度，超出后按此长度分段输出。
     */
    private static final int LOG_MAX_LENGTH = 2000;
    private static final boolean isShow = true;

    public static void i(String info) {
        print("i", TAG, info);
    }

    public static void i(String TAG, String info) {
        print("i", TAG, info);
    }

    public static void e(String error) {
        print("e", TAG, "" + error);
    }

    public static void e(Throwable error) {
        // Routes to the tagged overload with the default tag, which logs the full stack trace.
        e(TAG, error);
    }

    public static void d(String debug) {
        print("d", TAG, "" + debug);
    }

    public static void d(String TAG, String info) {
        print("d", TAG, info);
    }

    public static void v(String info) {
        print("v", TAG, info);
    }

    public static void v(String TAG, String info) {
        print("v", TAG, info);
    }

    public static void w(String info) {
        print("w", TAG, info);
    }

    public static void w(String TAG, String info) {
        print("w", TAG, info);
    }

    /**
     * These two use the fixed tags Request: and Response: in place of the default tag.
     */
    public static void v_request(String info) {
        print("v", "Request:", info);
    }

    public static void i_response(String info) {
        print("i", "Response:", info);
    }

    /**
     * The stack trace, causes included, is rendered into a string so it gets print's caller suffix
     * and splitting like any other message.
     */
    public static void e(String TAG, Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter, true);
        throwable.printStackTrace(printWriter);
        print("e", TAG, stringWriter.toString());
    }

    public static void e(String TAG, String info) {
        // Unlike the other helpers, this logs info unchanged: no caller suffix and no splitting.
        Log.e(TAG, info);
    }

    public static void print(String level, String TAG, String info) {
        Throwable ex = (new Throwable()).fillInStackTrace();
        // Index 0 is print and index 1 the public helper, so index 2 is the code that called
        // LogCat. Through e(Throwable), which adds a frame, it names that helper instead. A direct
        // call to print names the caller's caller.
        StackTraceElement m = ex.getStackTrace()[2];

        StringBuilder detailInfo = new StringBuilder();
        detailInfo.append(info)
                .append("---(")
                .append(m.getFileName())
                .append(":")
                .append(m.getLineNumber())
                .append(").")
                .append(m.getMethodName())
                .append("():");

        int strLength = detailInfo.length();
        int start = 0;
        int end = start + LOG_MAX_LENGTH;
        int section = 1;
        // Walks 2000-character windows. The section limit of 100 stops the loop after 99 numbered
        // pieces, so any text past the first 198000 characters is not logged.
        while (start < strLength && section < 100) {
            // Full windows are logged under the tag with the piece number appended, and the last
            // piece under the plain tag. Example: 4500 characters give TAG1 for 0–2000, TAG2 for
            // 2000–4000 and TAG for the final 500.
            if (strLength > end) {
                switch (level) {
                    case "e":
                        Log.e(TAG + section, detailInfo.substring(start, end));
                        break;
                    case "i":
                        Log.i(TAG + section, detailInfo.substring(start, end));
                        break;
                    case "d":
                        Log.d(TAG + section, detailInfo.substring(start, end));
                        break;
                    case "v":
                        Log.v(TAG + section, detailInfo.substring(start, end));
                        break;
                    case "w":
                        Log.w(TAG + section, detailInfo.substring(start, end));
                        break;
                    // An unknown level logs nothing, but the loop still advances to the end.
                    default:
                        break;
                }

                section++;
                start = end;
                end = start + LOG_MAX_LENGTH;
            } else {
                switch (level) {
                    case "e":
                        Log.e(TAG, detailInfo.substring(start, strLength));
                        break;
                    case "i":
                        Log.i(TAG, detailInfo.substring(start, strLength));
                        break;
                    case "d":
                        Log.d(TAG, detailInfo.substring(start, strLength));
                        break;
                    case "v":
                        Log.v(TAG, detailInfo.substring(start, strLength));
                        break;
                    case "w":
                        Log.w(TAG, detailInfo.substring(start, strLength));
                        break;
                    default:
                        break;
                }
                break;
            }
        }
    }
}
