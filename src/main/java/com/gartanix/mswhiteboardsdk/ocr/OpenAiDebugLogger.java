/*
 * Appends timestamped debug lines to a log file in the app's private files directory, but only
 * when HandDrawImageProviderConfig reports OpenAI debug logging as enabled. Each write runs under
 * one static lock: it creates the directory if needed, deletes the file once it has grown past the
 * size limit, then opens it in append mode and writes one line. Write failures are logged and
 * never thrown to the caller.
 */
package com.gartanix.mswhiteboardsdk.ocr;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class OpenAiDebugLogger {
    private static final String TAG = "OpenAiDebugLogger";
    private static final String DIR_NAME = "HandDrawOpenAiDebug";
    private static final String FILE_NAME = "openai_image_debug.log";
    /**
     * 512 * 1024 = 524288 bytes.
     */
    private static final long MAX_LOG_FILE_BYTES = 512 * 1024L;
    /**
     * Serializes writers within this process, so one call's size check, delete and append are not
     * interleaved with another's.
     */
    private static final Object LOCK = new Object();

    private OpenAiDebugLogger() {
    }

    static boolean isEnabled(Context context) {
        return HandDrawImageProviderConfig.isOpenAiDebugLoggingEnabled(context);
    }

    /**
     * Builds the path without creating the file or checking whether logging is enabled.
     */
    static String getLogFilePath(Context context) {
        return getLogFile(context).getAbsolutePath();
    }

    static void log(Context context, String message) {
        if (!isEnabled(context)) {
            return;
        }
        synchronized (LOCK) {
            FileWriter writer = null;
            try {
                File logFile = getLogFile(context);
                ensureParentExists(logFile);
                // The size check runs before appending, so the file can pass the limit by one
                // line; the next call then deletes it and starts a new file.
                rotateIfNeeded(logFile);
                writer = new FileWriter(logFile, true);
                writer.append(buildLine(message));
                writer.flush();
            } catch (Exception e) {
                Log.e(TAG, "write log failed", e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    private static File getLogFile(Context context) {
        File logDir = new File(context.getFilesDir(), DIR_NAME);
        return new File(logDir, FILE_NAME);
    }

    private static void ensureParentExists(File logFile) {
        File parent = logFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * Past the limit, the whole file is deleted with no backup, so all earlier lines are lost.
     */
    private static void rotateIfNeeded(File logFile) {
        if (!logFile.exists()) {
            return;
        }
        if (logFile.length() <= MAX_LOG_FILE_BYTES) {
            return;
        }
        logFile.delete();
    }

    private static String buildLine(String message) {
        // A new formatter is built on each call, and Locale.US fixes the timestamp format whatever
        // the device locale is.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        return time + " " + message + "\n";
    }
}
