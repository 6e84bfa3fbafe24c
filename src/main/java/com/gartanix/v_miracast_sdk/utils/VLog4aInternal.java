/*
 * Sets up Log4a to write both to logcat and to a buffered log file, and wraps its level calls.
 * init builds the logger once. Before the file appender opens the log, limitLogFile cuts an
 * oversized file down to its tail. Until init succeeds, each level method falls back to
 * android.util.Log. Log4a messages carry the thread name and a method:line prefix.
 */
package com.gartanix.v_miracast_sdk.utils;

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
    private static void initInternal(Context context) {
        // Rewrites each file entry's tag to '/tag: '; returning true keeps the entry.
        Interceptor interceptor = data -> {
            data.tag = "/" + data.tag + ": ";
            return true;
        };
        AndroidAppender androidAppender =
                new AndroidAppender.Builder().setLevel(3).create();

        // The result is <save path>/v_sdk_log/v_miracast_sdk.log, with a matching .logCache buffer
        // file beside it.
        String logPath = Util.getLogSavePath() + File.separator + "v_miracast_sdk";
        String logCachePath = logPath + ".logCache";
        logPath += ".log";
        // Trimming must happen before the file appender opens the log.
        limitLogFile(logPath);
        FileAppender fileAppender = new FileAppender.Builder(context)
                .setLogFilePath(logPath)
                .setLevel(3)
                .addInterceptor(interceptor)
                .setBufferFilePath(logCachePath)
                .setFormatter(new DateFileFormatter("yyyy-MM-dd HH:mm:ss.SSS"))
                .setCompress(false)
                .setBufferSize(BUFFER_SIZE)
                .create();
        Log4a.setLogger(new AppenderLogger.Builder().addAppender(androidAppender).addAppender(fileAppender).create());
    }

    public static void init(Context context) {
        // The flag is set only after initInternal returns normally.
        if (!enableLog4a) {
            try {
                initInternal(context);
            } catch (Exception e) {
                e.printStackTrace();
                e("VLog", e.toString());
                return;
            }
            enableLog4a = true;
            i("VLog", "=====================================================================");
        } else
            i("VLog", "-----------------------------------------------------------------");
    }

    static void limitLogFile(String logFileName) {
        Log.i("limitLogFile", "logFileName:" + logFileName);
        try {
            File logFile = new File(logFileName);
            if (!logFile.exists()) {
                Log.i("limitLogFile", "file not exist");
                return;
            }


            long fileLength = logFile.length();
            // Files under 10,000,000 bytes are left untouched.
            if (fileLength < MAX_FILE_SIZE) {
                Log.i("limitLogFile", "fileLength:" + fileLength);
                return;
            }

            InputStreamReader isr = new InputStreamReader(new FileInputStream(logFile));

            BufferedReader br = new BufferedReader(isr);
            // For a 12,000,000-byte file this skips 7,000,000, keeping about the last 5,000,000.
            // skip counts decoded characters, so this matches bytes only for single-byte text, and
            // the kept part may start mid-line.
            long needSkip = fileLength - LIMIT_FILE_SIZE;
            br.skip(needSkip);

            // Any leftover temp file is replaced so the copy starts empty.
            File tempFile = new File(logFileName + ".temp");
            if (tempFile.exists())
                tempFile.delete();
            tempFile.createNewFile();

            FileOutputStream os = new FileOutputStream(tempFile);
            OutputStreamWriter osw = new OutputStreamWriter(os);

            String line;
            // readLine strips line terminators, so '\n' is added back to each line.
            while ((line = br.readLine()) != null) {
                line += '\n';
                osw.write(line);
            }
            isr.close();
            br.close();
            osw.close();
            os.close();
            // The original is deleted first so that the temp copy can be renamed to its name.
            logFile.delete();
            tempFile.renameTo(new File(logFileName));
            Log.i("limitLogFile", "end");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("limitLogFile", e.toString(), e);
        }
    }

    /**
     * Builds the message prefix from the thread name, e.g. "Log4a, 'main', ".
     */
    static String getExtraInfo() {
        return "Log4a, '" + Thread.currentThread().getName() + "', ";
    }

    public static void flushLog() {
        Log4a.flush();
    }

    /**
     * The prefix includes the method and line of the stack frame at depth 2, counted from the
     * frame that built the ClassMethodLine.
     */
    public static void i(String tag, String msg) {
        if (enableLog4a)
            Log4a.i(tag, getExtraInfo() + ClassMethodLine.Info(2) + msg);
        else
            Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enableLog4a)
            Log4a.e(tag, getExtraInfo() + ClassMethodLine.Info(2) + msg);
        else
            Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (enableLog4a)
            Log4a.w(tag, getExtraInfo() + ClassMethodLine.Info(2) + msg);
        else
            Log.w(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (enableLog4a)
            Log4a.e(tag, getExtraInfo() + ClassMethodLine.Info(2) + msg, throwable);
        else
            Log.e(tag, msg);
    }

    /**
     * Files at or over MAX_FILE_SIZE are cut to their last LIMIT_FILE_SIZE characters.
     * BUFFER_SIZE, 400,000, is the buffer size given to the file appender.
     */
    final static int MAX_FILE_SIZE = 10 * 1000 * 1000;
    final static int LIMIT_FILE_SIZE = 5 * 1000 * 1000;
    final static int BUFFER_SIZE = 10 * 1000 * 40;
    /**
     * Kept apart from VLog's own flag.
     */
    static boolean enableLog4a;
}
