package com.gartanix.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

/**
 * Memory and storage use as "percent | used/total" text for the debug panel.
 */
public class DeviceUtils {

    /**
     * This app's memory (Java heap plus native heap) against the device's total memory.
     */
    public static String getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        Runtime rt = Runtime.getRuntime();
        long used = rt.totalMemory() - rt.freeMemory() + android.os.Debug.getNativeHeapAllocatedSize();
        return format(used, info.totalMem);
    }

    /**
     * Used against total space of the internal data storage.
     */
    public static String getStorageInfo(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getTotalBytes();
        return format(total - stat.getAvailableBytes(), total);
    }

    private static String format(long used, long total) {
        double percent = total > 0 ? used * 100.0 / total : 0;
        return String.format(Locale.US, "%.1f%% | %dMB/%dMB", percent, used >> 20, total >> 20);
    }
}
