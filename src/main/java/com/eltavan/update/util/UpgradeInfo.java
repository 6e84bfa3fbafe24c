package com.eltavan.update.util;

import android.os.Build;

/**
 * Build facts the update tools read.
 */
public class UpgradeInfo {

    /**
     * Debug logging is on for every build type except "user".
     */
    public static boolean isDebugAble() {
        return !"user".equals(Build.TYPE);
    }
}
