/*
 * Drives the RK handwriting overlay layer by reflecting on android.os.RkHandWriteManager, and
 * hands the HardwareBuffer it yields to the native handwrite library. The reflection handles are
 * resolved once when the class loads. accelerateInit creates a manager, enables the layer, polls
 * until the layer reports ready, then initializes native drawing on the buffer and sets
 * isInitSpeedStatues. start/stop and the two refresh calls are gated on that flag.
 * accelerateDeInit, like every failed init step, disables and exits the layer and closes the
 * buffer. Only the lifecycle and refresh methods are synchronized; the clean, filter and draw
 * calls forward to handwrite with no lock or flag check.
 */
package com.white.wbspeedhelper;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.os.Build;

import com.eltevio.handwrite.handwrite;
import com.white.wbspeedhelper.util.DrawBottomUtil;
import com.white.wbspeedhelper.util.MyLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class MeetDraw3576Impl extends MeetDraw {

    private static final String TAG = "MeetDraw3576Impl";

    // RK RkHandWriteManager reflection references
    private static Class<?> rkHandWriteManagerClass;
    /**
     * The manager is held per instance, while the Method handles below are static and shared by
     * all instances.
     */
    private Object rkHandWriteManagerInstance;
    private static Method enableRkHandWriteMethod;
    private static Method getRkHandWriteLayerStatusMethod;
    private static Method disableRkHandWriteMethod;
    private static Method exitRkHandWriteMethod;
    /**
     * Becomes true only when the class and all four methods resolve. Every invoke helper checks
     * it, so on ROMs lacking the class they return null, return false or do nothing.
     */
    private static boolean reflectionInitialized;

    static {
        // Runs once at class load. Every failure is only logged, so the class still loads and the
        // reflection handles simply stay unusable.
        initReflection();
    }

    /**
     * Each lookup can throw, and the flag is set only after the last one succeeds. If the class is
     * found but any method is missing, the flag stays false and the helpers treat reflection as
     * unavailable.
     */
    private static void initReflection() {
        try {
            rkHandWriteManagerClass = Class.forName("android.os.RkHandWriteManager");
            enableRkHandWriteMethod = rkHandWriteManagerClass.getMethod("enableRkHandWrite", int.class);
            getRkHandWriteLayerStatusMethod = rkHandWriteManagerClass.getMethod("getRkHandWriteLayerStatus");
            disableRkHandWriteMethod = rkHandWriteManagerClass.getMethod("disableRkHandWrite");
            exitRkHandWriteMethod = rkHandWriteManagerClass.getMethod("exitRkHandWrite");
            reflectionInitialized = true;
            MyLog.i(TAG, "RkHandWriteManager reflection initialized successfully");
        } catch (ClassNotFoundException e) {
            // Non-RK ROMs don't have this class - this is expected on other platforms
            MyLog.w(TAG, "RkHandWriteManager not found (non-RK ROM): " + e.getMessage());
        } catch (NoSuchMethodException e) {
            MyLog.w(TAG, "RkHandWriteManager method not found: " + e.getMessage());
        } catch (Throwable e) {
            MyLog.e(TAG, "RkHandWriteManager reflection init failed: " + e.getMessage());
        }
    }

    /**
     * Builds the manager through its no-argument declared constructor. It returns null when
     * reflection is incomplete or construction throws, and accelerateInit treats that null as
     * failure.
     */
    private static Object createRkHandWriteManager() {
        if (!reflectionInitialized || rkHandWriteManagerClass == null) {
            return null;
        }
        try {
            Constructor<?> constructor = rkHandWriteManagerClass.getDeclaredConstructor();
            return constructor.newInstance();
        } catch (Throwable e) {
            MyLog.e(TAG, "Failed to create RkHandWriteManager instance: " + e.getMessage());
            return null;
        }
    }

    /**
     * The cast sits inside the try, so a non-HardwareBuffer result ends up as null, just like an
     * invoke failure.
     */
    private static HardwareBuffer invokeEnableRkHandWrite(Object manager, int layerStack) {
        if (!reflectionInitialized || enableRkHandWriteMethod == null || manager == null) {
            return null;
        }
        try {
            return (HardwareBuffer) enableRkHandWriteMethod.invoke(manager, layerStack);
        } catch (Throwable e) {
            MyLog.e(TAG, "enableRkHandWrite invoke failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The boolean cast unboxes the result. A null result or any exception therefore yields false,
     * which the init loop reads as "not ready yet".
     */
    private static boolean invokeGetLayerStatus(Object manager) {
        if (!reflectionInitialized || getRkHandWriteLayerStatusMethod == null || manager == null) {
            return false;
        }
        try {
            return (boolean) getRkHandWriteLayerStatusMethod.invoke(manager);
        } catch (Throwable e) {
            MyLog.e(TAG, "getRkHandWriteLayerStatus invoke failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * With a null manager this does nothing, which lets releaseManagerAndBuffer run before a
     * manager exists.
     */
    private static void invokeExitRkHandWrite(Object manager) {
        if (!reflectionInitialized || exitRkHandWriteMethod == null || manager == null) {
            return;
        }
        try {
            exitRkHandWriteMethod.invoke(manager);
        } catch (Throwable e) {
            MyLog.e(TAG, "exitRkHandWrite invoke failed: " + e.getMessage());
        }
    }

    private static void invokeDisableRkHandWrite(Object manager) {
        if (!reflectionInitialized || disableRkHandWriteMethod == null || manager == null) {
            return;
        }
        try {
            disableRkHandWriteMethod.invoke(manager);
        } catch (Throwable e) {
            MyLog.e(TAG, "disableRkHandWrite invoke failed: " + e.getMessage());
        }
    }

    /**
     * Owned by this object from a successful enable until releaseManagerAndBuffer closes it.
     */
    private HardwareBuffer hardwareBuffer;
    /**
     * Passed unchanged to enableRkHandWrite; nothing in this class assigns it another value.
     */
    private int layerStack = -1;

    /**
     * Counts the 50 ms polls of the most recent init, so the logged wait time is this count times
     * 50.
     */
    private int initWaitCount = 0;
    private int initTimes =0;
    @Override
    public boolean InitSpeedStatues() {
        return isInitSpeedStatues;
    }
    /**
     * Set only at the very end of a successful accelerateInit and cleared by accelerateDeInit. It
     * gates start, stop and both refresh calls.
     */
    boolean isInitSpeedStatues = false;

    public String getVersion() {
        return handwrite.getVersion();
    }

    @Override
    public synchronized boolean accelerateInit(int width, int height,String tag) {
        MyLog.e("CDL", "isInitSpeedStatues="+isInitSpeedStatues+" tag="+tag);
        // A repeated call returns true without rebuilding anything, even if width, height or tag
        // differ from the first call.
        if (isInitSpeedStatues) {
            MyLog.e("CDL", "isInitSpeedStatues = return true (already initialized)");
            return true;
        }

        rkHandWriteManagerInstance = createRkHandWriteManager();
        // Nothing was acquired yet, so this failure skips the release step.
        if (rkHandWriteManagerInstance == null) {
            MyLog.e("CDL", "accelerateInit failed: RkHandWriteManager unavailable");
            return false;
        }

        hardwareBuffer = invokeEnableRkHandWrite(rkHandWriteManagerInstance, layerStack);
        if (hardwareBuffer == null) {
            MyLog.e("CDL", "accelerateInit failed: HardwareBuffer is null");
            // The manager already exists here, so it is disabled, exited and dropped before
            // returning.
            releaseManagerAndBuffer();
            return false;
        }

        initWaitCount = 0;
        // Polls at most 80 times, 50 ms apart, which is about 4 s. If the layer reports ready on
        // the third check, the loop leaves with initWaitCount 2 and the log shows waitedMs=100.
        while (!invokeGetLayerStatus(rkHandWriteManagerInstance) && initWaitCount < 80) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared, so the caller
                // can still see it.
                Thread.currentThread().interrupt();
                MyLog.e("CDL", "accelerateInit interrupted while waiting for RK layer");
                releaseManagerAndBuffer();
                return false;
            }
            initWaitCount++;
        }
        // The loop ends either on readiness or on reaching 80 polls, so the status is checked
        // again to tell the two apart.
        if (!invokeGetLayerStatus(rkHandWriteManagerInstance)) {
            MyLog.e("CDL", "accelerateInit failed: RK layer not ready after 4s");
            releaseManagerAndBuffer();
            return false;
        }

        // Native init gets the buffer's own size. The requested width and height only appear in
        // the log.
        int bufferWidth = hardwareBuffer.getWidth();
        int bufferHeight = hardwareBuffer.getHeight();
        MyLog.e("CDL", "accelerateInit HardwareBuffer=" + bufferWidth + "x" + bufferHeight
                + " requested=" + width + "x" + height + " waitedMs=" + (initWaitCount * 50));

        initTimes++;
        boolean ok;
        // The native call is wrapped because it can throw, for example when the library fails to
        // link. Any throw is turned into a false return after release.
        try {
            ok = handwrite.accelerateInit(hardwareBuffer, bufferWidth, bufferHeight);
        } catch (Throwable e) {
            MyLog.e("CDL", "native accelerateInit failed: " + e.getMessage());
            releaseManagerAndBuffer();
            return false;
        }
        if (!ok) {
            releaseManagerAndBuffer();
            return false;
        }
        // Reached only when every step above succeeded, so a true flag always has a live manager
        // and buffer behind it.
        isInitSpeedStatues = true;

        logSurfaceInfo("direct RK accelerateInit success tag=" + tag);
        return true;
    }

    private void logSurfaceInfo(String msg) {
        MyLog.e("CDL", "加速状态-硬件加速==" + msg);
    }

    @Override
    public synchronized boolean accelerateDeInit() {
        boolean ret = true;
        // The native deinit runs only after a successful init, and returns true when nothing was
        // initialized. The flag is cleared and the resources released in every case.
        if (isInitSpeedStatues) {
            try {
                ret = handwrite.accelerateDeInit();
            } catch (Throwable e) {
                MyLog.e("CDL", "accelerateDeInit native failed: " + e.getMessage());
                ret = false;
            }
        }
        isInitSpeedStatues = false;
        releaseManagerAndBuffer();
        logSurfaceInfo("==accelerateDeInit=销毁=");
        return ret;
    }

    /**
     * Disables then exits the layer, drops the manager, and finally closes the buffer. Below API
     * 26 the close branch is skipped and the field keeps its reference.
     */
    private void releaseManagerAndBuffer() {
        invokeDisableRkHandWrite(rkHandWriteManagerInstance);
        invokeExitRkHandWrite(rkHandWriteManagerInstance);
        rkHandWriteManagerInstance = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hardwareBuffer != null) {
            try {
                hardwareBuffer.close();
            } catch (Throwable e) {
                MyLog.e("CDL", "HardwareBuffer close failed: " + e.getMessage());
            }
            hardwareBuffer = null;
        }
    }

    @Override
    public synchronized boolean startAccelerateDraw(String tag) {
        // Starting before init fails, whereas stopping before init below reports success.
        if (!isInitSpeedStatues) {
            return false;
        }
        logSurfaceInfo("==startAccelerateDraw=开启硬件加速=="+tag);
        return handwrite.startAccelerateDraw();
    }

    @Override
    public synchronized boolean stopAccelerateDraw(String tag) {
        if (!isInitSpeedStatues) {
            return true;
        }
        logSurfaceInfo("==stopAccelerateDraw=停止硬件加速=" + tag);
        return handwrite.stopAccelerateDraw();
    }

    @Override
    public synchronized boolean refreshAccelerateDraw(int x, int y, int width, int height, Bitmap bitmap) {
        if (!isValidPatch(width, height, bitmap)) {
            return false;
        }

        // The incoming rectangle is mapped by DrawBottomUtil.getRightRectView, and the native call
        // receives the mapped left, top, width and height.
        Rect rect = DrawBottomUtil.getRightRectView(x, y, width, height);
        boolean ok = handwrite.refreshAccelerateDraw(rect.left, rect.top, rect.width(), rect.height(), bitmap);
        if (!ok) {
            MyLog.e(TAG, "refreshAccelerateDraw failed: " + x + "/" + y + "/" + (x + width) + "/" + (y + height));
        }
        return ok;
    }

    @Override
    public synchronized boolean refreshAccelerateDrawExt(int x, int y, int width, int height, Bitmap bitmap) {
        if (!isValidPatch(width, height, bitmap)) {
            return false;
        }

        Rect rect = DrawBottomUtil.getRightRectView(x, y, width, height);
        boolean ok = handwrite.refreshAccelerateDrawExt(rect.left, rect.top, rect.width(), rect.height(), bitmap);
        if (!ok) {
            MyLog.e(TAG, "refreshAccelerateDrawExt failed: " + x + "/" + y + "/" + (x + width) + "/" + (y + height));
        }
        return ok;
    }

    /**
     * A patch passes only when acceleration is initialized, the bitmap is non-null and not
     * recycled, both sizes are positive, and the bitmap matches them exactly. A 100x50 bitmap sent
     * with height 40, for instance, is rejected and logged.
     */
    private boolean isValidPatch(int width, int height, Bitmap bitmap) {
        if (!isInitSpeedStatues || bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            return false;
        }
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            MyLog.e(TAG, "reject mismatched bitmap patch: bitmap=" + bitmap.getWidth() + "x" + bitmap.getHeight()
                    + " args=" + width + "x" + height);
            return false;
        }
        return true;
    }

    @Override
    public void setCleanRect(int left, int top, int width, int height,String tag) {

        // Not gated on isInitSpeedStatues and not synchronized. The last two arguments are taken
        // as width and height and mapped the same way as in refresh.
        Rect rect = DrawBottomUtil.getRightRectView(left, top, width, height);
        logSurfaceInfo("=====setCleanRect==000="+left+"/"+top+"/"+width+" / "+height+" tag="+tag);
        handwrite.setCleanRect(rect.left, rect.top, rect.width(), rect.height());
        logSurfaceInfo("=====setCleanRect==111="+left+"/"+top+"/"+width+" / "+height);
    }

    @Override
    public boolean setCleanErase(int cleanLeft, int cleanTop, int rectWidth, int rectHeight, int eraseLeft, int eraseTop, Bitmap bitmap) {

        // These edges exist only for the log, and they reuse the clean rectangle's size as the
        // erase size.
        int eraseRight = eraseLeft + rectWidth;
        int eraseBottom = eraseTop + rectHeight;

        logSurfaceInfo("setCleanErase==( "+cleanLeft+" "+cleanTop+" "+(cleanLeft+rectWidth)+" "+(cleanTop+rectHeight)+" )"+
                " ( "+eraseLeft+" "+eraseTop+" "+eraseRight+" "+eraseBottom+" )");

        handwrite.setCleanErase(cleanLeft, cleanTop, rectWidth, rectHeight, eraseLeft, eraseTop, bitmap);
        // Returns true once the native call returns, without reading any result from it.
        return true;
    }

    @Override
    public boolean setCleanEraseExt(int clearLeft, int clearTop, int eraseLeft, int eraseTop, Bitmap clearBitmap, Bitmap eraseBitmap) {
        // Unlike setCleanErase, this passes the native result back to the caller and logs the
        // coordinates on failure.
        if (!handwrite.setCleanEraseExt(clearLeft, clearTop, eraseLeft, eraseTop, clearBitmap, eraseBitmap)) {
            MyLog.e(TAG, "setCleanEraseExt failed: clear=" + clearLeft + "/" + clearTop
                    + " eraser=" + eraseLeft + "/" + eraseTop);
            return false;
        }
        return true;
    }

    @Override
    public boolean getFBState() {
        return handwrite.getFBState();
    }

    @Override
    public int setFlitRect(int left, int top, int width, int height, int mode,String tag) {
        logSurfaceInfo("setFlitRect=="+left+"/"+top+"/"+width+"/"+height+"/"+mode+" tag="+tag);
        // The mode value is passed through unchanged after logging.
        return handwrite.setFlitRect(left, top, width, height, mode);
    }

    //本地画线
    @Override
    public int drawline(int x1, int y1, int x2, int y2, int width, int color) {
        // Forwarded as is; the thickness argument arrives here named width.
        return handwrite.drawline(x1, y1, x2, y2,width, color);
    }
    //本地画路径
    @Override
    public int drawPath(int x, int y, int x1, int y1, int x2, int y2, int x3, int y3) {
        // The eight coordinates are passed through in the same order.
        return handwrite.drawPath(x, y, x1, y1, x2, y2, x3, y3);
    }
}
