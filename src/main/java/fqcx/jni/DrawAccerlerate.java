/*
 * Wraps a native drawing accelerator behind a static flag, so initAcceleratorSoft reaches
 * initAccerlerator only while the flag is false and releaseAcceleratorSoft reaches
 * releaseAccerlerator only while it is true. loadLabrary must run first, since calling a native
 * method before its library is loaded throws UnsatisfiedLinkError.
 */
package fqcx.jni;

import android.content.Context;

import com.gartanix.mswbframework.graphic.drawer.MSAccelerateDrawLayer;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

public class DrawAccerlerate {

    private static volatile boolean isAccerlateInited;

    private static final String TAG = "DrawAccerlerate";

    public static boolean initAcceleratorSoft(int width, int height) {
        if (!isAccerlateInited) {
            MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "initAcceleratorSoft::::::::::::::::::::::");
            initAccerlerator(width, height);
            // The flag is set whatever initAccerlerator returns, and the method returns true in
            // every case.
            isAccerlateInited = true;
        }
        return true;
    }

    public static void loadLabrary(Context context) {
        try {
            System.loadLibrary("drawacclerate2");
        } catch (Exception e) {
        }
    }

    public static void releaseAcceleratorSoft() {
        if (isAccerlateInited) {
            MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "releaseAcceleratorSoft::::::::::::::::::::::");
            releaseAccerlerator();
            isAccerlateInited = false;
        }
    }


    public static native boolean initAccerlerator(int width, int height);

    public static native boolean releaseAccerlerator();

    public static native void createLayer(MSAccelerateDrawLayer layer);

    public static native void updateLayer(int _id);
}
