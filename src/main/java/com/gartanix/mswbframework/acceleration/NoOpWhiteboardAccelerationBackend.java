/*
 * Acceleration backend that does no work: prepareForDrawing and isAvailable both return false, and
 * the lifecycle and preview methods have empty bodies. SyretorWhiteboardAccelerationBackend
 * extends it and overrides each of these methods.
 */
package com.gartanix.mswbframework.acceleration;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class NoOpWhiteboardAccelerationBackend implements WhiteboardAccelerationBackend {
    @Override
    public boolean prepareForDrawing() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void start(Canvas backendCanvas, Bitmap backendBitmap, int width, int height, int accIndex) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume(Canvas backendCanvas, Bitmap backendBitmap, int width, int height, int accIndex) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void clearPreview() {
    }

    @Override
    public void syncPreview(Bitmap bitmap, RectF localDirtyRect) {
    }
}
