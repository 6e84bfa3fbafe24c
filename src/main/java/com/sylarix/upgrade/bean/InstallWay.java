package com.sylarix.upgrade.bean;

/**
 * How a downloaded apk is installed: SILENT through "pm install" as root, DEFAULT through the
 * system installer screen.
 */
public enum InstallWay {
    SILENT,
    DEFAULT
}
