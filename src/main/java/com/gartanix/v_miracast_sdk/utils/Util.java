/*
 * Static helpers for a millisecond clock, for choosing and creating log directories, and for two
 * one-time checks. canUseLog4a and isX2S905DDevice each work out their answer on the first call
 * and keep it in static fields. Both are synchronized on the class, so concurrent first calls do
 * not both compute it.
 */
package com.gartanix.v_miracast_sdk.utils;

import android.os.Build;
import android.os.Environment;

import java.io.File;

public class Util {

    /**
     * Milliseconds from the monotonic nanoTime clock, so only differences between calls mean
     * anything; 2,500,000,000 ns gives 2500.
     */
    public static long getTimeMS() {
        return System.nanoTime() / 1000000;
    }

    /**
     * get the base save path
     *
     * @return the base save path.
     */
    public static String getSavePath() {
        String path;
        // Mounted external storage is preferred. Otherwise Q and later fall back to the public
        // Documents directory, and older releases to the system root directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        else
            path = Environment.getRootDirectory().getAbsolutePath();
        return path;
    }

    /**
     * get current used log save path
     */
    public static String getLogSavePath() {
        // The directory, with any missing parents, is created the first time it is found absent;
        // the returned path is the same either way.
        String savePath = getSavePath() + File.separator + "v_sdk_log";
        File file = new File(savePath);
        if (!file.exists()) {
            VLog.i("getLogSavePath", "savePath:" + savePath);
            file.mkdirs();
        }

        return savePath;
    }

    /**
     * Create new directory if needed.
     */
    public static void createDirIfNeeded(String dirpath) {
        File dir = new File(dirpath);
        if (!dir.exists()) {
            VLog.i("createDirIfNeeded", "path:" + dirpath);
            dir.mkdirs();
        }
    }

    public static synchronized boolean canUseLog4a() {
        if (log4aCheckStatus != CHECK_STATUS_NONE)
            return CHECK_STATUS_ENABLED == log4aCheckStatus;
        try {
            // The status is marked disabled before the lookup, so a missing class leaves it
            // disabled and later calls return without trying again.
            log4aCheckStatus = CHECK_STATUS_DISABLED;
            Class.forName("me.pqpo.librarylog4a.Log4a");
            log4aCheckStatus = CHECK_STATUS_ENABLED;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return CHECK_STATUS_ENABLED == log4aCheckStatus;
    }


    public static synchronized boolean isX2S905DDevice() {
        if (!firstGetDeviceInfo)
            return isX2S905DDevice;
        firstGetDeviceInfo = false;
        isX2S905DDevice = Build.MODEL.equals("TalvoTo X2") &&
                Build.DEVICE.equals("p230") &&
                Build.MANUFACTURER.equals("VIISAN");
        return isX2S905DDevice;
    }

    static boolean isX2S905DDevice;
    static boolean firstGetDeviceInfo = true;

    static final int CHECK_STATUS_NONE = 0;
    static final int CHECK_STATUS_DISABLED = 1;
    static final int CHECK_STATUS_ENABLED = 2;
    static int log4aCheckStatus = CHECK_STATUS_NONE;
}
