/*
 * Offscreen ARGB layer that, on two specific Build.MODEL values, also hands its canvas to a native
 * frame-buffer bridge. init allocates or clears the bitmap and starts the bridge once. release
 * stops the bridge and re-arms the start, and resizeLayer only records a surface size. On any
 * other model it behaves as a plain bitmap-backed canvas.
 */
package com.gartanix.mswbframework.graphic.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;

import com.rp.wbjni.WbJniCall;

public class FAccelerateDrawLayer implements FDrawLayer {
    private static final String TAG = "FAccelerateDrawLayer";
    public int layerNumber;
    private Canvas canvas;
    public Bitmap bitmap;
    public int width;
    public int height;
//     底部画布位移偏移量
    private int drawerX;
    private int drawerY;
    private int surfaceViewWidth;
    private int surfaceViewHeight;
    private Matrix matrix = new Matrix();
    private int saveCount = -1;
    private static Object syncObject = new Object();
    /**
     * True until init starts the native bridge and set back by release, so repeated init calls
     * between releases start the bridge only once.
     */
    private boolean fbStopped = true;

    public FAccelerateDrawLayer(int layerNumber) {
        this.layerNumber = layerNumber;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public Canvas getCanvas() {
        return canvas;
    }

    public int getHeight() {
        return height;
    }

    public int getLayerNumber() {
        return layerNumber;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public void init(int width, int height) {

        this.width = width;
        this.height = height;
        this.surfaceViewWidth = width;
        this.surfaceViewHeight = height;
        // A layer that was initialised before keeps its bitmap, even if the new width and height
        // differ, and is only wiped to transparent.
        if (bitmap != null && canvas != null) {
            bitmap.eraseColor(Color.TRANSPARENT);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.TRANSPARENT);
            canvas = new Canvas(bitmap);
            saveCount = -1;
        }
        if (fbStopped) {
            fbStopped = false;

            String modelName = Build.MODEL;
            Log.e(TAG, "启动加速画布 modelName -> " + modelName);

            // The bridge is chosen by an exact match on Build.MODEL. Each branch starts it,
            // attaches this layer's canvas and clears it, and other models skip the bridge
            // entirely.
            if (modelName.equals("t982_ar301")) {
                WbJniCall fbJni = new WbJniCall();
                fbJni.fbStart();
                fbJni.fbSetCanvas(canvas);
                fbJni.fbClear();
            } else if (modelName.equals("Smart AIO TV")) {
                com.ctv.Jni.WbJniCall ctvFbJni = new com.ctv.Jni.WbJniCall();
                ctvFbJni.fbStart(1);
                ctvFbJni.drawFb(true);
                ctvFbJni.fbSetCanvas(canvas, null, null);
                ctvFbJni.fbClear();
            }
        }
    }


    @Override
    public void release() {
        if (this.saveCount != -1) {
            if (canvas != null) {
                canvas.restoreToCount(this.saveCount);
            }
        }
        this.saveCount = -1;
        // Clearing the flag lets the next init start the bridge again, while the bitmap and canvas
        // are kept for reuse.
        fbStopped = true;
        String modelName = Build.MODEL;
        Log.i(TAG, "释放加速画布 modelName -> " + modelName);
        if ("t982_ar301".equals(modelName)) {
            WbJniCall.fbStop();
        } else if ("Smart AIO TV".equals(modelName)) {
            com.ctv.Jni.WbJniCall.fbStop();
        }
    }

    @Override
    public void resizeLayer(int width, int height) {
        // Only the surface size changes; the bitmap keeps the size it had when it was first
        // created.
        this.surfaceViewWidth = width;
        this.surfaceViewHeight = height;
    }

    public void setOffSet(int x, int y) {
        this.drawerX = x;
        this.drawerY = y;
    }


    public void setMatrixMode(Matrix matrix) {
    }
}
