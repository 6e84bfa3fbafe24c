/*
 * Returns true only when the product name is non-empty and starts with a fixed prefix, and the pid
 * equals 0x2E5A.
 */
package com.gartanix.viiscreen.util;

import android.text.TextUtils;

public class DeviceUtils {

    public static boolean isHDMICameraDevice(final String productName, final int pid) {
        return !TextUtils.isEmpty(productName)
                && productName.startsWith("ViiScreen GH")
                && pid == 0x2E5A;
    }
}
