// Stand-in for Log4a's static entry point: hands each line to the logger that was set.
package me.pqpo.librarylog4a;

import android.util.Log;

import me.pqpo.librarylog4a.logger.Logger;

public class Log4a {
    private static volatile Logger logger;

    public static void setLogger(Logger newLogger) {
        logger = newLogger;
    }

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        println(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void flush() {
        Logger current = logger;
        if (current != null) current.flush();
    }

    private static void println(int level, String tag, String msg) {
        Logger current = logger;
        if (current != null) current.println(level, tag, msg);
    }
}
