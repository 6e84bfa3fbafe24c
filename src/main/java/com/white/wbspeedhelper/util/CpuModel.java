/*
 * Identifies the hardware platform by matching fixed substrings against a device name read once
 * from android.os.Build and cached in upper case. getMobileType fills the cache, and each
 * is...Platform check calls it and tests the cached string with contains, so matches are
 * substring-based, not exact. clearCache empties the cache so the next call reads Build again.
 */
package com.white.wbspeedhelper.util;

import android.os.Build;

/**
 * CPU 型号检测工具类
 * 提供判断当前设备所属平台的功能
 */
public class CpuModel {

    /** RK3576 平台型号标识 */
    public static final String RK3576 = "3576";

    /**
     * Lower case unlike the other constants; isRK3576Platform upper-cases it to "RK3588_S" before
     * matching.
     */
    public static final String RK_3588 = "rk3588_s";
    public static final String OPS3576 = "YS-OPS3576";
    public static final String EM3576 = "YS-EM3576";
    public static final String EM3588 = "YS-EM3588";
    public static final String EM9679 = "YS-EM9679";
    public static final String MT9679 = "YS-ES9679";
    public static final String ES_T982 = "YS-ES982-T982";
    public static final String EV_T982 = "YS-EV982-T982";
    public static final String ES311 = "YS-ES311";
    public static final String C720 = "C720";

    // 缓存机制：存储CPU型号避免重复检测
    private static String cpuModelCache = "";

    /**
     * 获取设备CPU型号（大写形式）
     * 带缓存机制，避免重复检测
     * @return CPU型号大写字符串，未找到返回"UNKNOWN"
     */
    public static String getMobileType() {
        // 如果已缓存，直接返回
        if (!cpuModelCache.isEmpty()) {
            // An empty string marks an empty cache; the fallback chain below never yields an empty
            // name, so after the first call this branch is taken until clearCache runs.
            return cpuModelCache;
        }

        String model = Build.MODEL;
        String board = Build.BOARD;
        String device = Build.DEVICE;
        String product = Build.PRODUCT;

        // 优先使用 Build.MODEL
        if (model == null || model.isEmpty()) {
            if (board != null && !board.isEmpty()) {
                model = board;
            } else if (device != null && !device.isEmpty()) {
                model = device;
            } else if (product != null && !product.isEmpty()) {
                model = product;
            } else {
                // Becomes "UNKNOWN" after upper-casing, which matches none of the platform checks.
                model = "unknown";
            }
        }

        // 缓存并返回大写结果
        cpuModelCache = model.toUpperCase();
        return cpuModelCache;
    }

    /**
     * 清除缓存
     */
    public static void clearCache() {
        cpuModelCache = "";
    }

    /**
     * 判断当前设备是否为RK3576平台
     * @return true 表示设备为RK3576平台，false 表示其他平台
     */
    public static boolean isRK3576Platform() {
        String model = getMobileType();
        // Because RK3576 is just "3576", a name such as "YS-EM3576" already matches the first
        // test; a Build.MODEL of "rk3588_s" becomes "RK3588_S" and matches the second.
        return model.contains(RK3576) || model.contains(RK_3588.toUpperCase()) || model.contains(OPS3576) || model.contains(EM3576)
                || model.contains(EM3588);
    }
    public static boolean isT982Platform() {
        String model = getMobileType();
        return model.contains(ES_T982) || model.contains(EV_T982);
    }
    public static boolean isMTKPlatform() {
        String model = getMobileType();
        // MT9679 holds "YS-ES9679", so both the ES and EM 9679 names match here.
        return model.contains(MT9679) || model.contains(EM9679);
    }
    public static boolean isES311Platform() {
        String model = getMobileType();
        return model.contains(ES311);
    }
    public static boolean isC720Platform() {
        String model = getMobileType();
        return model.contains(C720);
    }
}
