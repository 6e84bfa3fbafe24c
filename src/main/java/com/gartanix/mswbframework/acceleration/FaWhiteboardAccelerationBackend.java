/*
 * Drives whiteboard drawing through static WbJniCall native calls. start opens the framebuffer for
 * the given rotation, turns drawing on, binds the canvas and clears it. pause and stop both clear
 * and then stop it, and resume repeats the whole start sequence.
 */
package com.gartanix.mswbframework.acceleration;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.ctv.Jni.WbJniCall;

public class FaWhiteboardAccelerationBackend extends NoOpWhiteboardAccelerationBackend {

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean prepareForDrawing() {
        return true;
    }

    @Override
    public void start(Canvas canvas, Bitmap bitmap, int screenWidth, int screenHeight, int screenRotation) {
        new WbJniCall();
        // Only the rotation and canvas reach the native side; the bitmap and screen size are
        // ignored.
        WbJniCall.fbStart(screenRotation);
        WbJniCall.drawFb(true);
        WbJniCall.fbSetCanvas(canvas, null, null);
        WbJniCall.fbClear();
    }

    @Override
    public void pause() {
        WbJniCall.fbClear();
        WbJniCall.fbStop();
    }

    @Override
    public void resume(Canvas canvas, Bitmap bitmap, int screenWidth, int screenHeight, int screenRotation) {
        start(canvas, bitmap, screenWidth, screenHeight, screenRotation);
    }

    @Override
    public void stop() {
        WbJniCall.fbClear();
        WbJniCall.fbStop();
    }
}
