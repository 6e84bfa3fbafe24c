/*
 * Captures the device log through a root shell and sorts its lines into timestamped text files
 * under three directories on external storage, choosing the directory by substrings in each line.
 * startCaptureLog runs getLog on this thread, which starts su, sends it a logcat command and hands
 * every output line to write. write opens a writer through init the first time a line matches that
 * writer's category. A second thread sleeps ten seconds, then destroys the shell and closes the
 * writers, which also ends the read loop. mProcess and the three writers are shared between these
 * two threads.
 */
package com.gartanix.mtalk.log;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * 日志捕获工具类
 */
public class LogCapture extends Thread {
    /**
     * Directories for the three categories; init compares its argument against these to decide
     * which writer field it fills.
     */
    private static final String MK_ERROR_SDK = "/sdcard/mtalk/error_sdk";
    private static final String MK_ERROR_JAVA = "/sdcard/mtalk/error_java";
    private static final String MK_ERROR_SDK_JAVA = "/sdcard/mtalk/error_sdk_java";
    private final Context mContext;
    private FileWriter mWriterError;
    private FileWriter mWriterErrorJava;
    private FileWriter mWriterErrorSdkJava;
    private Process mProcess;

    public LogCapture(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        getLog();
    }

    /**
     * Thread.start may run only once per instance, so a second call throws
     * IllegalThreadStateException before the timer thread is created.
     */
    public void startCaptureLog() {
        start();
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(10000);
                    // Destroying the shell closes its output, so readLine in getLog returns null
                    // or throws and the capture loop ends.
                    if (mProcess != null)
                        mProcess.destroy();
                    if (mWriterError != null)
                        mWriterError.close();
                    if (mWriterErrorJava != null)
                        mWriterErrorJava.close();
                    if (mWriterErrorSdkJava != null)
                        mWriterErrorSdkJava.close();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Commands go to the shell's standard input. If exec or reading throws IOException, the
     * exception is dropped and capture stops.
     */
    private void getLog() {
        try {
            /**
             * 获取supersu权限命令
             */
            mProcess = Runtime.getRuntime().exec("su");
            PrintWriter p = new PrintWriter(mProcess.getOutputStream());
            p.println("LD_LIBRARY_PATH=endorb:/systemb ");
            /**  -v time 参数表示输出带时间的日志格式*/
            p.println("logcat -v time");
            // Without flush the commands can stay in the PrintWriter's buffer, and the shell would
            // then produce nothing to read.
            p.flush();

            BufferedReader bfr = new BufferedReader(new InputStreamReader(mProcess.getInputStream()), 1024);
            String stemp;
            // Lines reach write in arrival order; readLine blocks until logcat emits output or the
            // stream closes.
            while ((stemp = bfr.readLine()) != null) {
                write(stemp);
            }
            if (mWriterError != null)
                mWriterError.close();
            if (mWriterErrorJava != null)
                mWriterErrorJava.close();
            if (mWriterErrorSdkJava != null)
                mWriterErrorSdkJava.close();
        } catch (IOException e) {

        }
    }

    /**
     * Creates the directory if needed and opens a new file named error_ plus the current time as
     * yyyy-MM-dd-HH-mm-ss. Any path other than MK_ERROR_JAVA or MK_ERROR_SDK fills
     * mWriterErrorSdkJava. If FileWriter fails, the field stays null and the following write
     * throws a NullPointerException, which write catches; init is then tried again on the next
     * matching line.
     */
    private void init(String pathname) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);

        File file = new File(pathname);
        if (!file.exists()) {
            file.mkdirs();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        final Date getdate = new Date(System.currentTimeMillis());
        String logdate = format.format(getdate);
        String filepath = pathname + "/error_" + logdate + ".txt";

        File file1 = new File(filepath);

        try {
            if (!file1.exists()) {
                file1.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (pathname.equals(MK_ERROR_JAVA)) {
                mWriterErrorJava = new FileWriter(pathname + "/error_" + logdate + ".txt");
            } else if (pathname.equals(MK_ERROR_SDK)) {
                mWriterError = new FileWriter(pathname + "/error_" + logdate + ".txt");
            } else {
                mWriterErrorSdkJava = new FileWriter(pathname + "/error_" + logdate + ".txt");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The three checks are independent, so one line can be copied into more than one file. Each
     * write is flushed at once, so lines already written stay on disk when the capture is cut off.
     * Any exception, including one caused by a failed init, is printed and that line is dropped.
     */
    private void write(String level) {

        try {
            int indexLG = level.indexOf("(");
            int lastLG = level.indexOf(")");
            if (level.contains("/DEBUG")) {
                if (mWriterError == null) {
                    init(MK_ERROR_SDK);
                }
                mWriterError.write(level + "\n");
                mWriterError.flush();
            }
            if (level.contains("art/runtime/runtime")) {
                if (mWriterErrorSdkJava == null) {
                    init(MK_ERROR_SDK_JAVA);
                }
                mWriterErrorSdkJava.write(level + "\n");
                mWriterErrorSdkJava.flush();
            }
            // Only stderr lines that also contain the app's package name go to the Java error
            // file.
            if (level.contains("System.err") && level.contains("com.gartanix.mtalk")) {
                if (mWriterErrorJava == null) {
                    init(MK_ERROR_JAVA);
                }
                mWriterErrorJava.write(level + "\n");
                mWriterErrorJava.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
