/*
 * Picks one native handwriting-acceleration library for the running board, loads it when the class
 * initializes, and exposes its functions as static native methods. The library name comes from
 * ordered substring checks on CpuModel.getMobileType(). For some boards the choice also depends on
 * the SDK level and on AppConfig.SCREEN_ORIENTATION. That field must therefore be set before this
 * class is first touched, because the choice is made only once. All members are static, so the
 * singleton instance carries no state.
 */
package com.eltevio.handwrite;

import android.graphics.Bitmap;
import android.hardware.HardwareBuffer;
import android.os.Build;
import android.view.Surface;

import com.white.wbspeedhelper.util.CpuModel;
import com.white.wbspeedhelper.util.MyLog;

public class handwrite {

    /**
     * Static initializers run in source order, so this instance exists before the library loads;
     * building it calls no native method.
     */
    private static final handwrite INSTANCE = new handwrite();

    public static handwrite getInstance() {
        return INSTANCE;
    }

    static {
        String soNameByBoard = getSoNameByBoard();
        MyLog.e("HWDEMO", "System.loadLibrary("+soNameByBoard+")");
        // If no library of that name is packaged, loadLibrary throws UnsatisfiedLinkError, and
        // initialization of this class fails.
        System.loadLibrary(soNameByBoard);
    }

    public static native boolean accelerateInit(int width, int height);

    /**
     * Overload that also passes a HardwareBuffer; the other overload takes only the dimensions.
     */
    public static native boolean accelerateInit(HardwareBuffer hardwareBuffer, int width, int height);

    public static native boolean accelerateDeInit();

    public static native boolean startAccelerateDraw();

    public static native boolean stopAccelerateDraw();

    public static native boolean getCapture(String path);

    public static native int drawline(int lastX, int lastY, int startX, int startY, int startPressure, int endPressure);

    public static native int drawPath(int lastX, int lastY, int startX, int startY, int startPressure, int endPressure, int view_x, int view_y);

    public static native void setCleanRect(int left, int top, int right, int bottom);

    public static native int setFlitRect(int left, int top, int right, int bottom, int mode);

    public static native boolean refreshAccelerateDraw(int left, int top, int right, int bottom, Bitmap bitmap);

    public static native boolean refreshAccelerateDrawExt(int left, int top, int right, int bottom, Bitmap bitmap);

    public static native boolean setCleanEraseExt(int left, int top, int right, int bottom, Bitmap bitmap, Bitmap eraseBitmap);

    public static native boolean setCleanErase(int left, int top, int right, int bottom, int width, int height, Bitmap bitmap);

    public static native String getVersion();

    public static native boolean getFBState();

    public static String getSoNameByBoard() {
        String mobileType = CpuModel.getMobileType();
        MyLog.e("HWDEMO", "getSoNameByBoard deviceId: " + mobileType + " sdk" + "=" + Build.VERSION.SDK_INT);
        // The first matching branch wins, so the order of these checks decides between overlapping
        // strings. For example, "YS-EM3576" reaches the 3576 branch, because it contains none of
        // the earlier substrings.
        if (mobileType.contains("YS-ES982-T982") || mobileType.contains("YS-EV982-T982")) {
            return getSpeedNameByCpu();
        }
        if (mobileType.contains("YS-ES9679") || mobileType.contains("YS-EM9679")) {
            return "handwritedrm_mtk_0828";
        } else if (mobileType.contains("YS-ES311")) {
            MyLog.e("HWDEMO", "=== 系统加载 SO == ES311 == handwrite_311d2_11 ===");
            return "handwrite_311d2_11";
        } else if (mobileType.contains("C720")) {
            MyLog.e("HWDEMO", "=== 系统加载 SO == C720 == handwrite_720_0317 ===");
            return "handwrite_720_0317";
        } else if (mobileType.contains("3576") || mobileType.contains("YS-EM3588")
                || mobileType.contains("YS-EM3576") || mobileType.contains("YS-OPS3576")) {
            // Only the exact level 36 takes this path; any other level uses the name below.
            if (Build.VERSION.SDK_INT == 36){ // Android 16
                MyLog.e("HWDEMO", "=== 系统加载 SO == 3576 Android 16 == librkhandwriting ===");
                return getSpeedNameByCpu3576A16();
            }

            MyLog.e("HWDEMO", "=== 系统加载 SO == 3576 Android 14 == handwrite_rk_3576_0325 ===");
            return "handwrite_rk_3576_0325";
        } else if (mobileType.contains("rk3588_s")) { // rk3588s
            MyLog.e("HWDEMO", "=== 系统加载 SO == 3588 == handwrite_rk_3588_0621 ===");
            return "handwrite_rk_3588_0621";

        } else { // 兜底
            MyLog.e("HWDEMO", "=== 系统加载 SO == 未知平台兜底 == handwrite_rk_3576_0325 ===");
            // An unmatched board gets the same library as the 3576 branch below level 36.
            return "handwrite_rk_3576_0325";
        }
    }

    private static String getSpeedNameByCpu() {
        // Android 12L 及以下按屏幕方向选择
        if (Build.VERSION.SDK_INT <= 32) {
            MyLog.e("HWDEMO", "加速状态-屏幕方向==" + AppConfig.SCREEN_ORIENTATION);
            // Surface.ROTATION_0 is 0, the default of SCREEN_ORIENTATION, so the first name is
            // chosen unless the orientation was changed beforehand.
            if (AppConfig.SCREEN_ORIENTATION == Surface.ROTATION_0) {
                return "handwrite_982_11_1124";
            }

            return "handwrite_982_11_port";

        } else {
            // Above level 32 the orientation is not consulted.
            return "handwrite_982_13_240111";
        }
    }

    private static String getSpeedNameByCpu3576A16() {
        MyLog.e("HWDEMO", "加速状态-屏幕方向==" + AppConfig.SCREEN_ORIENTATION);
        // Same orientation test as getSpeedNameByCpu: any non-zero rotation selects the second
        // name.
        if (AppConfig.SCREEN_ORIENTATION == Surface.ROTATION_0) {
            return "rkhandwriting_rk_3576_A16";
        }

        return "handwrite_rk_3576_0204_rotation";
    }
}
