// Stand-in for Tencent Mars' AppLogic: the app-information callback of the native engine.
package com.tencent.mars.app;

public class AppLogic {
    /** No native engine is present to ask the callback. */
    public static void setCallBack(ICallBack callback) {
    }

    public static class AccountInfo {
    }

    public static class DeviceInfo {
        public DeviceInfo(String devicename, String devicetype) {
        }
    }

    public interface ICallBack {
        String getAppFilePath();

        AccountInfo getAccountInfo();

        int getClientVersion();

        DeviceInfo getDeviceType();
    }
}
