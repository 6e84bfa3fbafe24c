/*
 * Turns a frame of the current call stack into a short class, method and line string for log
 * prefixes, by constructing an Exception subclass just to read the stack trace captured at
 * construction.
 */
package com.gartanix.sdk.utils;

public class ClassMethodLine extends Exception {
    static final boolean debugInfo = true;

    @Override
    public String toString() {
        StackTraceElement[] stack = this.getStackTrace();
        // An empty trace yields an empty string so callers can still concatenate the result.
        if (stack.length == 0) {
            return "";
        }
        return " "
                + stack[0].getClassName()
                + "["
                + stack[0].getMethodName()
                + ":"
                + stack[0].getLineNumber()
                + "] ";
    }

    public static String Info() {
        if (debugInfo) {
            return new ClassMethodLine().toString();
        } else {
            return null;
        }
    }

    public String toString(int pos) {
        StackTraceElement[] stack = this.getStackTrace();
        if (stack.length == 0) {
            return "";
        }
        // pos counts outward from the frame that constructed the instance; an index past the end
        // is clamped, so pos 9 on a five-frame trace uses frame 4.
        if (pos >= stack.length) {
            pos = stack.length - 1;
        }
        return "["
                + stack[pos].getMethodName()
                + ":"
                + stack[pos].getLineNumber()
                + "] ";
    }

    public static String Info(int pos) {
        if (debugInfo) {
            return new ClassMethodLine().toString(pos);
        } else {
            return null;
        }
    }

    public static String Info(boolean forceLog) {
        // forceLog returns the string even when debugInfo is false; with both false the result is
        // null.
        if (debugInfo || forceLog) {
            return new ClassMethodLine().toString();
        } else {
            return null;
        }
    }
}
