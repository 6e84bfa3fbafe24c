/*
 * Static helpers for the video UI: a timestamp and bitrate strings for display, focus moving, a
 * storage root path, file copying, a soft-keyboard check and a height-to-width table for common
 * 16:9 sizes.
 */
package com.gartanix.video.util;

import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.Window;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {


    /**
     * SimpleDateFormat keeps internal state and is not thread-safe, so this shared instance is
     * used only inside the synchronized MyTime_DateTime.
     */
    static SimpleDateFormat MyTime_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    static DecimalFormat Bitrate_df = new DecimalFormat("##0.0");

    public static synchronized String MyTime_DateTime() {
        return MyTime_sdf.format(new Date());
    }

    /**
     * Divides by 1000. From 20000 up the result is a truncated whole number, below that it has one
     * decimal, and zero gives an empty string. Example: 20500 gives "20" and 1500 gives "1.5".
     */
    public static String Bitrate_ConvertBytePerSecond(long bitrate) {
        String strBitrate = "";
        if (bitrate >= 20000L) {
            strBitrate += ((bitrate / 1000L));
        } else if (0 != bitrate) {
            strBitrate += (Bitrate_df.format((float) bitrate / 1000.0f));
        }

        return strBitrate;
    }

    /**
     * Same as the method above with a divisor of 8000, so both switch to whole numbers at a result
     * of 20. Example: 160000 gives "20" and 12000 gives "1.5".
     */
    public static String Bitrate_ConvertBitPerSecond(long bitrate) {
        String strBitrate = "";
        if (bitrate >= 160000L) {
            strBitrate += ((bitrate / 8000L));
        } else if (0 != bitrate) {
            strBitrate += (Bitrate_df.format((float) bitrate / 8000.0f));
        }
        return strBitrate;
    }

    /**
     * Moves focus to the next focusable view in the given direction, and does nothing when there
     * is none.
     */
    public static void resetFocus(View view, int derection) {
        View view2 = view.focusSearch(derection);
        if (view2 == null) {
            return;
        }
        view.clearFocus();
        view2.requestFocus();
    }

    public static String getSavePath() {
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            // Environment.getStorageDirectory exists only from API 30, so older releases fall back
            // to the system root directory.
            if (Build.VERSION.SDK_INT >= 30) {
                path = Environment.getStorageDirectory().getAbsolutePath();
            } else {
                path = Environment.getRootDirectory().getAbsolutePath();
            }
        }
        return path;
    }

    /**
     * Copies in 1024-byte chunks. Returns 0 on success and -1 for any exception, such as a missing
     * source or an unwritable target; a failure mid-copy can leave a partial target file.
     */
    public static int copyFile(String oldPath, String newPath) {
        try {
            int byteread = 0;

            try (InputStream inStream = new java.io.FileInputStream(oldPath); //读入原文件
                 FileOutputStream fs = new FileOutputStream(newPath)) {
                byte[] buffer = new byte[1024];
                while ((byteread = inStream.read(buffer)) > 0) {
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    // Returns whether the soft keyboard is visible.
    public static boolean isSoftInputShowing(Window window) {
        window.getDecorView().getWidth();
        int screenHeight = window.getDecorView().getHeight();

        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        // Treats the keyboard as open when the visible frame ends above two thirds of the decor
        // view height. Example: a height of 1800 gives 1200, so a visible bottom of 1100 returns
        // true.
        int heightDiff = screenHeight * 2 / 3;
        if (heightDiff > rect.bottom) {
            return true;
        }
        return false;

    }

    /**
     * Maps a height to its 16:9 width; unlisted heights return 0.
     */
    public static int getResolutionWidth(int height) {
        switch (height) {
            case 2160:
                return 3840;
            case 1440:
                return 2560;
            case 1080:
                return 1920;
            case 720:
                return 1280;
            case 360:
                return 640;
            case 180:
                return 320;
            default:
                return 0;
        }
    }
}
