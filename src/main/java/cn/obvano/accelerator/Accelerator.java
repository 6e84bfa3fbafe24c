/*
 * Loads two native libraries once, when the class is first initialized, and exposes native methods
 * for pen down, move and up events, frame buffer locking, canvas clipping and clearing, and draw
 * and erase bitmaps, each returning a String. The static isLoaded flag records whether loading
 * succeeded, so callers can check it before using an instance; calling a native method without its
 * library throws UnsatisfiedLinkError.
 */
package cn.obvano.accelerator;

import android.graphics.Bitmap;

import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

public class Accelerator {

    private static final String TAG = "Accelerator";
    /**
     * Written only by the static initializer, and true only when both libraries loaded.
     */
    private static boolean isLoaded;

    static {
        try {
            // If this first load throws, the second is never attempted and the flag stays false.
            System.loadLibrary("accelerator");
            System.loadLibrary("acceleratorJni");
            isLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            // The error is logged instead of rethrown, so class initialization still completes and
            // isLoaded can report the failure.
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "jni_library_load_fail", "failed to load accelerator libraries", e, null);
            isLoaded = false;
        }
    }

    public static boolean isLoaded() {
        return isLoaded;
    }

    /**
     * 初始化
     */
    public native String initialize();

    /**
     * 去初始化
     */
    public native String deprecate();

    /**
     * 触碰笔按下
     */
    public native String touchDown(int pointerId, int deviceId, float x, float y, long eventTime, int surfaceOrientation, float pressure, boolean eraserActive, float tiltX, float tiltY, float orientationDegree, float size);

    /**
     * 触碰笔抬起
     */
    public native String touchUp(int pointerId, float x, float y, long eventTime, float pressure, float tiltX, float tiltY, float orientationDegree);

    /**
     * 设置笔画插入类型
     */
    public native String setTouchInsertionType(int insertionType);

    /**
     * 锁定FrameBuffer
     */
    public native String lockFb();

    /**
     * 解锁FrameBuffer
     */
    public native String unlockFb();

    /**
     * 触碰笔移动
     */
    public native String touchMove(int pointerId, float x, float y, long eventTime, float pressure, float tiltX, float tiltY, float orientationDegree);

    /**
     * 设置画笔bitmap
     */
    public native String setDrawBitmap(Bitmap bitmap);

    /**
     * 清除画布
     */
    public native String clearCanvas();

    /**
     * 更新屏幕裁剪矩形
     */
    public native String updateClipRect(int left, int top, int right, int bottom, boolean drawBackground);

    /**
     * 清除屏幕裁剪矩形
     */
    public native String clearClipRect();

    /**
     * 执行画布裁剪
     */
    public native String doClipCanvas();

    /**
     * 设置擦除bitmap
     */
    public native String setEraseBitmap(Bitmap bitmap);
}
