package com.vellavio.mvccamera;

/**
 * Version of this camera and audio SDK; the app's UVC and UAC layers compare it with the version
 * they were built against.
 */
public class SDKInfo {
    private static final String SDK_VERSION = "1.4.105";

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
