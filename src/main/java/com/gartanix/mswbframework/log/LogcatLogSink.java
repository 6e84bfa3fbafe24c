/*
 * Formats each MSWBLogRecord as one "[domain/event] message" line and appends throwable text when
 * present. It writes the line to android.util.Log under the record's tag, at the priority that
 * matches the record's level. One shared instance is exposed, and the constructor is private.
 */
package com.gartanix.mswbframework.log;

import android.util.Log;

/**
 * 默认 logcat sink。
 */
public final class LogcatLogSink implements MSWBLogSink {

    public static final LogcatLogSink INSTANCE = new LogcatLogSink();

    private LogcatLogSink() {
    }

    @Override
    public void log(MSWBLogRecord record) {
        String message = "[" + record.type().domain() + "/" + record.event() + "] " + record.message();
        String throwableText = buildThrowableText(record);
        if (throwableText != null) {
            message += " | " + throwableText;
        }
        switch (record.level()) {
            case VERBOSE:
                Log.v(record.tag(), message);
                break;
            case DEBUG:
                Log.d(record.tag(), message);
                break;
            case INFO:
                Log.i(record.tag(), message);
                break;
            case WARN:
                Log.w(record.tag(), message);
                break;
            case FATAL:
            // FATAL is written at error priority, the same as ERROR.
            case ERROR:
                Log.e(record.tag(), message);
                break;
            default:
                Log.d(record.tag(), message);
                break;
        }
    }

    /**
     * Joins whichever throwable parts exist: an IllegalStateException with message "bad" gives
     * "java.lang.IllegalStateException: bad". When both parts are null it returns null, so no " |
     * " suffix is added.
     */
    private String buildThrowableText(MSWBLogRecord record) {
        String throwableClass = record.throwableClass();
        String throwableMessage = record.throwableMessage();
        if (throwableClass == null && throwableMessage == null) {
            return null;
        }
        if (throwableClass == null) {
            return throwableMessage;
        }
        if (throwableMessage == null) {
            return throwableClass;
        }
        return throwableClass + ": " + throwableMessage;
    }
}
