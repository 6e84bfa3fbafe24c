/*
 * Defines int result codes for a DFU upgrade. 0 means success. -1 to -11 are failures during the
 * upgrade itself, such as setting DFU mode, downloading the bin or waiting for a reboot. -101 to
 * -103 are failures found in checks before the upgrade starts.
 */
package com.vellavio.mvccamerabase;

public class DfuConstant {
    public static final int SUCCESS = 0;
    public static final int ERROR_SET_DFU_MODE = -1;
    public static final int ERROR_INTERRUPTED = -2;
    public static final int ERROR_GET_DFU_MSG = -3;
    public static final int ERROR_TOO_MANY_BIN = -4;
    public static final int ERROR_WAIT_TIMEOUT = -5;
    public static final int ERROR_NO_DOWNLOAD_BIN = -6;
    public static final int ERROR_DOWNLOAD_BIN = -7;
    public static final int ERROR_RESET_DEVICE = -8;
    public static final int ERROR_WAIT_REBOOT_TIMEOUT = -9;
    public static final int ERROR_PERMISSION_DENIED = -10;
    public static final int ERROR_TOO_MANY_DEVICE = -11;

    /*升级前检测错误*/
    public static final int ERROR_NO_DEVICE = -101;         /*没有找到设备*/
    public static final int ERROR_OPEN_DEVICE = -102;       /*打开设备错误*/
    public static final int ERROR_SUPPORT_FW_UPGRADE = -103;/*不支持DFU升级*/

}
