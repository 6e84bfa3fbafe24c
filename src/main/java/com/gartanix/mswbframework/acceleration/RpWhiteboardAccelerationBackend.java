/*
 * Drives a JNI whiteboard layer through static WbJniCall calls: start hands it the surface canvas
 * and clears it, resume repeats that sequence, and stop releases nothing and only logs a warning.
 */
package com.gartanix.mswbframework.acceleration;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.rp.wbjni.WbJniCall;

public class RpWhiteboardAccelerationBackend extends NoOpWhiteboardAccelerationBackend {

    private static final String TAG = "RpAccelBackend";

    @Override
    public void start(Canvas wbSurfaceCanvas,
                      Bitmap wbSurfaceBitmap,
                      int whiteboardWidth,
                      int whiteboardHeight,
                      int densityDpi) {
        // The instance is discarded; only the static calls that follow act on the layer.
        new WbJniCall();
        WbJniCall.fbStart();
        WbJniCall.fbSetCanvas(wbSurfaceCanvas);
        WbJniCall.fbClear();
    }

    @Override
    public void resume(Canvas wbSurfaceCanvas,
                       Bitmap wbSurfaceBitmap,
                       int whiteboardWidth,
                       int whiteboardHeight,
                       int densityDpi) {
        // Resume reruns the full start sequence, including the clear.
        start(wbSurfaceCanvas, wbSurfaceBitmap, whiteboardWidth, whiteboardHeight, densityDpi);
    }

    @Override
    public void stop() {
        MSWBLogger.w(MSWBLogType.WB_RENDER, TAG, "accelerate_layer_release_skip", "skip FC release due to known issue", null);
    }

    @Override
    public boolean isAvailable() {
        // Reports ready without checking whether start has run.
        return true;
    }

    @Override
    public boolean prepareForDrawing() {
        return true;
    }
}
