/*
 * Gives the Mars app layer fixed answers through one shared instance: an empty file path, a new
 * default account, device info built from an empty string and "1", and client version 0.
 */
package com.gartanix.mars;

import com.tencent.mars.app.AppLogic;

public class AppCallback implements AppLogic.ICallBack {

    public static AppCallback getInstance() {
        return AppCallbackHelper.INSTANCE;
    }

    private AppCallback() {
    }

    @Override
    public String getAppFilePath() {
        return "";
    }

    @Override
    public AppLogic.AccountInfo getAccountInfo() {
        return new AppLogic.AccountInfo();
    }

    @Override
    public AppLogic.DeviceInfo getDeviceType() {
        return new AppLogic.DeviceInfo("", "1");
    }

    @Override
    public int getClientVersion() {
        return 0;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this nested
     * class, so it is built once and lazily without locking.
     */
    private static class AppCallbackHelper {
        private final static AppCallback INSTANCE = new AppCallback();
    }
}
