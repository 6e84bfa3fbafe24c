package com.gartanix.media;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Call, run and meeting-XMPP logs written as text files under TalvoTo/log on external storage.
 * Before the matching init a line goes to logcat only.
 */
public class FileLog extends com.gartanix.rtc.debug.FileLog {
    private static final String TAG = "FileLog";
    private static File sCallFile;
    private static File sXmppFile;

    /**
     * Starts a new call log; writeTestLog appends to it.
     */
    public static synchronized void callInit() {
        sCallFile = newFile("call");
    }

    /**
     * Starts a new run log; writeTestLog appends to it until the next callInit.
     */
    public static synchronized void runInit() {
        sCallFile = newFile("run");
    }

    /**
     * Starts a new meeting XMPP log; writeMeetingXmppLog appends to it.
     */
    public static synchronized void xmppLogInit() {
        sXmppFile = newFile("xmpp");
    }

    public static synchronized void writeTestLog(String text) {
        append(sCallFile, text);
    }

    public static synchronized void writeMeetingXmppLog(String text) {
        append(sXmppFile, text);
    }

    private static File newFile(String kind) {
        File dir = new File(Environment.getExternalStorageDirectory(), "TalvoTo/log");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return null;
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(dir, kind + "_" + time + ".log");
    }

    private static void append(File file, String text) {
        Log.i(TAG, text);
        if (file == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
            Log.w(TAG, "write failed: " + e);
        }
    }
}
