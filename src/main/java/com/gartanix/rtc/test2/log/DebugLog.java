package com.gartanix.rtc.test2.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Debug capture: between start and finish, writeLog lines go to a file in DIR.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";
    /** Folder of the capture files. */
    public static final File DIR = new File(Environment.getExternalStorageDirectory(), "TalvoTo/debug");
    private static Writer sWriter;

    /**
     * Opens a new capture file; a capture already open is closed first.
     */
    public static synchronized void start() {
        finish();
        if (!DIR.exists() && !DIR.mkdirs()) {
            Log.w(TAG, "cannot create " + DIR);
            return;
        }
        String name = "debug_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log";
        try {
            sWriter = new FileWriter(new File(DIR, name));
        } catch (IOException e) {
            Log.w(TAG, "open failed: " + e);
        }
    }

    /**
     * Ignored while no capture is open.
     */
    public static synchronized void writeLog(String msg) {
        if (sWriter == null) {
            return;
        }
        try {
            sWriter.write(System.currentTimeMillis() + " " + msg + "\n");
        } catch (IOException e) {
            Log.w(TAG, "write failed: " + e);
        }
    }

    public static synchronized void finish() {
        if (sWriter == null) {
            return;
        }
        try {
            sWriter.close();
        } catch (IOException e) {
            Log.w(TAG, "close failed: " + e);
        }
        sWriter = null;
    }
}
