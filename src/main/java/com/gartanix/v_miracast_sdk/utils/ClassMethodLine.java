/*
 * Formats a caller location taken from the stack trace captured when an instance is built, as text
 * used to prefix log messages. Each static Info helper creates a throwaway instance and reads one
 * frame of its trace, where index 0 is the method that called the constructor.
 */
package com.gartanix.v_miracast_sdk.utils;

public class ClassMethodLine extends Exception {
    static final boolean debugInfo = true;

    @Override
    public String toString() {
        StackTraceElement[] traces = this.getStackTrace();

        //根据这个异常的栈列表获取我们需要的方法名
        if (traces.length == 0)
            return "";

        return " "+traces[0].getClassName() + "[" + traces[0].getMethodName() + ":" + traces[0].getLineNumber() + "] ";
    }

    public static String Info()
    {
        return (new ClassMethodLine()).toString();
    }

    /**
     * Unlike toString(), this omits the class name. Depths past the end are clamped: with 3 frames
     * and depth 5, index 2 is read.
     */
    public String toString(int fileStackTraceDepth) {
        StackTraceElement[] traces = this.getStackTrace();

        //根据这个异常的栈列表获取我们需要的方法名
        if (traces.length == 0)
            return "";
        if(fileStackTraceDepth >= traces.length) {
            fileStackTraceDepth = traces.length-1;
        }
        return "["+ traces[fileStackTraceDepth].getMethodName() + ":" + traces[fileStackTraceDepth].getLineNumber() + "] ";
    }

    public static String Info(int fileStackTraceDepth)
    {
        return (new ClassMethodLine()).toString(fileStackTraceDepth);
    }

    /**
     * The flag is never read, so the result matches Info().
     */
    public static String Info(boolean bOnlyForUnityPrint) {
        ClassMethodLine info = new ClassMethodLine();
        return(info.toString());
    }
}
