package com.gartanix.video.enums;

import android.util.Log;

/**
 * Native log threshold; logLevel uses the android.util.Log priorities.
 */
public enum JniLog {
    LOG_VERBOSE(Log.VERBOSE),
    LOG_DEBUG(Log.DEBUG),
    LOG_INFO(Log.INFO),
    LOG_WARN(Log.WARN),
    LOG_ERROR(Log.ERROR);

    public final int logLevel;

    JniLog(int logLevel) {
        this.logLevel = logLevel;
    }
}
