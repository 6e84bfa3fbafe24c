// Stand-in for Tencent Mars' AppLogic: the app-information callback of the native engine.
package com.tencent.mars.app;

public class AppLogic {
    private static ICallBack callBack;

    public static void setCallBack(ICallBack callback) {
        callBack = callback;
    }

    public static class AccountInfo {
    }

    public static class DeviceInfo {
        public String devicename;
        public String devicetype;

        public DeviceInfo(String devicename, String devicetype) {
            this.devicename = devicename;
            this.devicetype = devicetype;
        }
    }

    public interface ICallBack {
        String getAppFilePath();

        AccountInfo getAccountInfo();

        int getClientVersion();

        DeviceInfo getDeviceType();
    }
}
