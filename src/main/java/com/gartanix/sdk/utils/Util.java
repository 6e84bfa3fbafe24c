/*
 * Groups process-wide helpers: cached checks for whether optional libraries are on the classpath,
 * a monotonic millisecond clock, storage path selection and creation, and a shared counter of EGL
 * creations. The library checks and the counter update are synchronized static methods, so they
 * share the Util class lock.
 */
package com.gartanix.sdk.utils;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Util {
    static int log4aCheckStatus = 0;
    static final int CHECK_STATUS_NONE = 0;
    static final int CHECK_STATUS_DISABLED = 1;
    static final int CHECK_STATUS_ENABLED = 2;
    /**
     * Looks the class up once and caches the answer in a three-state status where NONE means not
     * yet checked. Status is set to DISABLED before Class.forName, so a missing class leaves it
     * DISABLED and later calls return false without retrying; canUVC and canUAC follow the same
     * pattern.
     */
    public static synchronized boolean canUseLog4a() {
        if(CHECK_STATUS_NONE != log4aCheckStatus) {
            return (CHECK_STATUS_ENABLED == log4aCheckStatus);
        }
        try {
            log4aCheckStatus = CHECK_STATUS_DISABLED;
            Class.forName("me.pqpo.librarylog4a.Log4a");
            log4aCheckStatus = CHECK_STATUS_ENABLED;
        } catch (ClassNotFoundException ex) {
            // The stack trace is printed only on the first, failing lookup.
            ex.printStackTrace();
        }
        return (CHECK_STATUS_ENABLED == log4aCheckStatus);
    }

    static int uvcCheckStatus = 0;
    public static synchronized boolean canUVC() {
        if(CHECK_STATUS_NONE != uvcCheckStatus) {
            return (CHECK_STATUS_ENABLED == uvcCheckStatus);
        }
        try {
            uvcCheckStatus = CHECK_STATUS_DISABLED;
            Class.forName("com.vellavio.mvccamera.SDKInfo");
            uvcCheckStatus = CHECK_STATUS_ENABLED;
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
        return (CHECK_STATUS_ENABLED == uvcCheckStatus);
    }

    static int uacCheckStatus = 0;
    public static synchronized boolean canUAC() {
        if(CHECK_STATUS_NONE != uacCheckStatus) {
            return (CHECK_STATUS_ENABLED == uacCheckStatus);
        }
        try {
            uacCheckStatus = CHECK_STATUS_DISABLED;
            Class.forName("com.vellavio.mvcaudio.MvcAudioDeviceInfo");
            uacCheckStatus = CHECK_STATUS_ENABLED;
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
        return (CHECK_STATUS_ENABLED == uacCheckStatus);
    }

    public static long getTimeMS() {
        // nanoTime is monotonic but has no fixed origin, so these values are meaningful only as
        // differences, not as wall-clock time.
        return System.nanoTime() / 1000000;
    }

    public static String sdkInfo() {
        return "Version:1.3.1, Code:260921003, Type:release";
    }

    public static String getSavePath() {
        // Uses the external storage root when it is mounted; otherwise API 29 and above use the
        // public Documents directory, and older releases fall back to the system root directory.
        boolean sdCardExist = Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED );
        String savePath;
        if(sdCardExist){
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
            } else {
                savePath = Environment.getRootDirectory().getAbsolutePath();
            }
        }
        return  savePath;
    }

    public static String getLogSavePath() {
        // Creates the log directory on first use; mkdirs also builds any missing parent
        // directories.
        String savePath = getSavePath() + File.separator + "rtc_demo_log";
        File file = new File(savePath);
        if (!file.exists()) {
            Log.i("getLogSavePath", "savePath:" + savePath);
            file.mkdirs();
        }
        return savePath;
    }

    public static void createDirIfNeeded(String path) {
        File file = new File(path);
        if (!file.exists()) {
            Log.i("createDirIfNeeded", "path:" + path);
            file.mkdirs();
        }
    }

    /**
     * volatile lets readers see the latest count without taking the lock that updateEglCreateTimes
     * holds.
     */
    static volatile public int eglCreateTimes = 0;

    synchronized public static void updateEglCreateTimes(boolean addTimes) {
        if(addTimes)
            eglCreateTimes++;
        else
            eglCreateTimes--;
        // A negative count means more decrements than increments; it is logged but not corrected.
        if(eglCreateTimes < 0) {
            VLog.e("updateEglCreateTimes", "eglCreateTimes:" + eglCreateTimes);
        }
    }
    static public final int VIDEO_FRAME_LOG_INTERVAL = 300;
    static public final String ANDROID_AUDIO_RECORD = "AudioRecord";
    static public final String ANDROID_AUDIO_TRACK = "AudioTrack";
    static public final String ANDROID_AUDIO_RECORD_WRAPPER = "AudioRecordWrapper";
}
