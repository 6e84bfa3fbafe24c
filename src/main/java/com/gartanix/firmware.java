package com.gartanix;

import android.util.Log;

/**
 * Board firmware calls (power key, sound card, camera serial number) through the native
 * "firmware" library. Without the library the key reads as not pressed, setSndCard fails (-1)
 * and no serial number is read (null).
 */
public class firmware {
    private static final String TAG = "firmware";
    private static boolean loaded;

    static {
        try {
            System.loadLibrary("firmware");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "native firmware library unavailable: " + e.getMessage());
        }
    }

    public static boolean isKeyDownPowerButton() {
        return loaded && nativeIsKeyDownPowerButton();
    }

    /**
     * Routes audio to the output with the given code; 0 on success.
     */
    public static int setSndCard(String audioOutputCode, int enable) {
        return loaded ? nativeSetSndCard(audioOutputCode, enable) : -1;
    }

    public static String getCameraSN() {
        return loaded ? nativeGetCameraSN() : null;
    }

    private static native boolean nativeIsKeyDownPowerButton();

    private static native int nativeSetSndCard(String audioOutputCode, int enable);

    private static native String nativeGetCameraSN();
}
