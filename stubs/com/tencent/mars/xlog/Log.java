// Stand-in for Tencent Mars' xlog Log: sends lines to the Xlog set with setLogImp and, when the
// console is open or no Xlog is set, to logcat.
package com.tencent.mars.xlog;

public class Log {
    private static volatile Xlog logImp;
    private static volatile boolean consoleOpen;

    public static void setLogImp(Xlog imp) {
        logImp = imp;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleOpen = open;
    }

    public static void i(String tag, String msg) {
        log(2, android.util.Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(3, android.util.Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(4, android.util.Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(4, android.util.Log.ERROR, tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
    }

    private static void log(int level, int androidLevel, String tag, String msg) {
        Xlog imp = logImp;
        if (imp != null) imp.write(level, tag, msg);
        if (consoleOpen || imp == null) android.util.Log.println(androidLevel, tag, msg);
    }
}
