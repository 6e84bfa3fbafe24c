/*
 * Static logging facade that writes to android.util.Log until init succeeds, then through Log4a to
 * both logcat and a log file. Log4a messages are prefixed with the thread name and
 * ClassMethodLine.Info(2). init trims an oversized log file before the file appender is created.
 * Debug calls always go to android.util.Log only.
 */
package com.gartanix.sdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import me.pqpo.librarylog4a.Log4a;
import me.pqpo.librarylog4a.appender.AndroidAppender;
import me.pqpo.librarylog4a.appender.FileAppender;
import me.pqpo.librarylog4a.formatter.DateFileFormatter;
import me.pqpo.librarylog4a.interceptor.Interceptor;
import me.pqpo.librarylog4a.logger.AppenderLogger;

public class VLog4aInternal {
    /**
     * Stays false if initInternal throws, so logging keeps falling back to android.util.Log.
     */
    static boolean enableLog4a = false;
    /**
     * 1024 × 400 = 409,600, passed to the FileAppender as its buffer size.
     */
    public static final int BUFFER_SIZE = 1024 * 400;

    public static void init(Context context, String vlog_path, String vlog_filename) {
        // A repeat init does not reconfigure anything or use the new path and file name; it only
        // writes a separator line.
        if (enableLog4a) {
            String message = "-----------------------------------------------------------------";
            i("VLog", message);
            return;
        }

        try {
            initInternal(context, vlog_path, vlog_filename);
        } catch (Exception e) {
            e.printStackTrace();
            e("VLog", e.toString());
            return;
        }
        // The flag is set only after initInternal returns normally. Calls from this point on are
        // routed to Log4a, which includes the separator written below.
        enableLog4a = true;
        String message = "=====================================================================";

        i("VLog", message);
    }

    /**
     * If the file is at least 20 MiB, keeps roughly the last 10 MiB. For example, with a 25 MiB
     * file, 15 MiB are skipped, the rest is copied line by line to a ".temp" file, the original is
     * deleted, and the temp file is renamed into its place.
     */
    static void limitLogFile(final String logFileName) {
        Log.i("limitLogFile", "logFileName:" + logFileName);
        try {
            File file = new File(logFileName);
            if (!file.exists()) {
                Log.i("limitLogFile", "file not exist");
                return;
            }

            long fileLength = file.length();
            final long maxLength = 20 * 1024 * 1024;
            final long preLength = 10 * 1024 * 1024;
            if (fileLength < maxLength) {
                Log.i("limitLogFile", "fileLength:" + fileLength);
                return;
            }

            InputStreamReader streamReader = new InputStreamReader(new FileInputStream(file));
            BufferedReader reader = new BufferedReader(streamReader);
            // skip counts characters from the decoded stream, and the first line copied may start
            // partway through an entry.
            reader.skip(fileLength - preLength);

            File structFile = new File(logFileName + ".temp");
            if (structFile.exists()) {
                structFile.delete();
            }

            structFile.createNewFile();
            FileOutputStream structFileOutputStream = new FileOutputStream(structFile);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(structFileOutputStream);

            String line = reader.readLine();
            while (line != null) {
                outputStreamWriter.write(line + "\n");
                line = reader.readLine();
            }
            streamReader.close();
            reader.close();
            outputStreamWriter.close();
            structFileOutputStream.close();

            file.delete();
            structFile.renameTo(new File(logFileName));
            Log.i("limitLogFile", "end");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("limitLogFile", e.toString(), e);
        }
    }

    private static void initInternal(Context context, String vlog_path, String vlog_filename) {
        // Prefixes each tag as "/tag: " for the file appender only; returning true keeps the
        // entry.
        Interceptor interceptor = logData -> {
            logData.tag = "/" + logData.tag + ": ";
            return true;
        };

        final AndroidAppender androidAppender = new AndroidAppender.Builder()
                .setLevel(3)
                .create();

        // An empty path falls back to Util.getLogSavePath(), and an empty name falls back to
        // "v_rtc_sdk". For example, path "/x" with no name gives "/x/v_rtc_sdk.log" and buffer
        // directory "/x/.logCache".
        if (vlog_path.isEmpty()) {
            vlog_path = Util.getLogSavePath();
        }


        String logCacheDirPath = vlog_path + File.separator + ".logCache";

        if (vlog_filename.isEmpty()) {
            vlog_filename = "v_rtc_sdk";
        }

        final String logFileName = vlog_path + File.separator + vlog_filename + ".log";

        // Trimming runs before the FileAppender is built, so the appender opens the already
        // shortened file.
        limitLogFile(logFileName);

        final FileAppender fileAppender = new FileAppender.Builder(context)
                .setLogFilePath(logFileName)
                .setLevel(3)
                .addInterceptor(interceptor)
                .setBufferFilePath(logCacheDirPath)
                .setFormatter(new DateFileFormatter("yyyy-MM-dd HH:mm:ss.SSS"))
                .setCompress(false)
                .setBufferSize(BUFFER_SIZE)
                .create();

        // Installs the logger that receives every Log4a call made once enableLog4a is true.
        Log4a.setLogger(new AppenderLogger.Builder()
                .addAppender(androidAppender)
                .addAppender(fileAppender)
                .create());
    }

    static String getExtraInfo() {
        // For a thread named "main", the prefix is "Log4a, 'main', ".
        String threadName = Thread.currentThread().getName();
        return "Log4a, '" + threadName + "', ";
    }

    public static void flushLog() {
        Log4a.flush();
    }

    public static void i(String tag, String string) {
        if (enableLog4a) {
            Log4a.i(tag, getExtraInfo() + ClassMethodLine.Info(2) + string);
        } else {
            Log.i(tag, string);
        }
    }

    public static void e(String tag, String string) {
        if (enableLog4a) {
            Log4a.e(tag, getExtraInfo() + ClassMethodLine.Info(2) + string);
        } else {
            Log.e(tag, string);
        }
    }

    public static void w(String tag, String string) {
        if (enableLog4a) {
            Log4a.w(tag, getExtraInfo() + ClassMethodLine.Info(2) + string);
        } else {
            Log.w(tag, string);
        }
    }

    /**
     * Debug messages never reach Log4a or the log file, even after init.
     */
    public static void d(String tag, String string) {
        Log.d(tag, string);
    }

    public static void e(String tag, String string, Throwable e) {
        if (enableLog4a) {
            Log4a.e(tag, getExtraInfo() + ClassMethodLine.Info(2) + string, e);
        } else {
            // In the fallback branch the throwable is not passed on, so only the message reaches
            // logcat.
            Log.e(tag, string);
        }
    }
}
