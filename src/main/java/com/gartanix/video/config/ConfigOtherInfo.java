/*
 * Global mutable flags: the native log level, error-only by default, and a phone flag.
 */
package com.gartanix.video.config;

import com.gartanix.video.enums.JniLog;

public class ConfigOtherInfo {

    public static int SHOW_JNI_LOG = JniLog.LOG_ERROR.logLevel;
    public static boolean IS_PHONE = false;

}
