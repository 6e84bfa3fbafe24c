package com.gartanix.util;

/**
 * Caller location text for log lines.
 */
public class DebugInfo {

    public static String Log() {
        return Log(false);
    }

    /**
     * " at Class.method(File:line)" of the caller, with the thread name when withThread is true.
     */
    public static String Log(boolean withThread) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < stack.length; i++) {
            String cls = stack[i].getClassName();
            if (!cls.equals(DebugInfo.class.getName()) && !cls.equals(Thread.class.getName())
                    && !cls.startsWith("dalvik.") && !cls.startsWith("java.lang.Thread")) {
                sb.append(" at ").append(stack[i]);
                break;
            }
        }
        if (withThread) {
            sb.append(" thread:").append(Thread.currentThread().getName());
        }
        return sb.toString();
    }
}
