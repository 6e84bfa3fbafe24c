package com.gartanix.util;

import android.util.Log;

/**
 * DES over Base64 text: the account server sends passwords this way. The key shared with the
 * server is not part of this source, so no password decrypts: every text gives "", and the login
 * that follows goes out with an empty password and fails.
 */
public class DesUtils {
    private static final String TAG = "DesUtils";

    public static String decrypt(String data) {
        if (data != null && !data.isEmpty()) {
            Log.e(TAG, "decrypt failed: no key");
        }
        return "";
    }
}
