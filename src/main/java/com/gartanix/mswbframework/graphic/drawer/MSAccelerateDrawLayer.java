/*
 * Keeps one ARGB_8888 bitmap and its canvas as a drawing layer, and ties them to an acceleration
 * backend chosen from the device model. init creates the bitmap and canvas once and then starts
 * the backend under accelerationLifecycleLock. pause, resume, release and clearPreview take the
 * same lock and use accelerationPaused to skip repeated transitions. Preview sync and capability
 * queries go without the lock to whichever backend is current, which is a no-op backend before
 * init and after release. setOffSet and resizeLayer share one saved canvas state that holds a
 * translation by the offset and a clip to the surface size.
 */
package com.gartanix.mswbframework.graphic.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

import com.gartanix.mswbframework.acceleration.NoOpWhiteboardAccelerationBackend;
import com.gartanix.mswbframework.acceleration.WhiteboardAccelerationBackend;
import com.gartanix.mswbframework.acceleration.WhiteboardAccelerationBackendFactory;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

public class MSAccelerateDrawLayer implements MSDrawLayer {

    private static final String TAG = "MSAccelerateDrawLayer";
    private int drawerY;
    private int drawerX;
    private int surfaceViewWidth;
    private int surfaceViewHeight;
    public int width;
    public int height;
    public Bitmap bitmap;
    private Canvas canvas;
    private Matrix matrix = new Matrix();
    private static Object syncObject = new Object();
    /**
     * Starts as a no-op backend, so calls made before init or after release still reach an object.
     */
    private WhiteboardAccelerationBackend accelerationBackend =
            new NoOpWhiteboardAccelerationBackend();
    private final Object accelerationLifecycleLock = new Object();
    /**
     * Starts true because no backend runs before init. Only start or resume set it false, and
     * pause and release set it back to true.
     */
    private volatile boolean accelerationPaused = true;
    public int layerNumber;
    /**
     * -1 means no save is on the canvas. Otherwise it holds the count from the last save in
     * setOffSet or resizeLayer, so the next call restores before saving again and the saves do not
     * pile up.
     */
    private int saveCount = -1;
    /**
     * Static, so every instance shares it; init resets it to 4 before starting the backend, and
     * resume passes the same value.
     */
    private static Integer accIndex = 4;

    public MSAccelerateDrawLayer(int layerNumber) {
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
        surfaceViewWidth = width;
        surfaceViewHeight = height;

        // A repeat init on a layer that still has its bitmap only clears it and returns. The
        // bitmap keeps its old size while width and height take the new values, and the backend is
        // not restarted.
        if (bitmap != null && canvas != null) {
            bitmap.eraseColor(Color.TRANSPARENT);
            return;
        }

        accIndex = 4;

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        canvas = new Canvas(bitmap);
        // A fresh canvas carries no saves, so a count saved on an earlier canvas no longer
        // applies.
        saveCount = -1;
        final String model = Build.MODEL;

        MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "accelerate_layer_start", "start accelerate layer, model=" + model);
        // The backend swap and start happen under the lock, so pause, resume, release and
        // clearPreview wait until the new backend is running.
        synchronized (accelerationLifecycleLock) {
            accelerationBackend = WhiteboardAccelerationBackendFactory.create(model);
            accelerationBackend.start(canvas, bitmap, width, height, accIndex);
            accelerationPaused = false;
        }
    }

    @Override
    public void release() {
        final String model = Build.MODEL;
        MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "accelerate_layer_release_start", "release accelerate layer, model=" + model);
        synchronized (accelerationLifecycleLock) {
            // Paused is set before stop, and the backend is then swapped for a no-op, so later
            // preview calls reach the no-op and not the stopped backend.
            accelerationPaused = true;
            accelerationBackend.stop();
            accelerationBackend = new NoOpWhiteboardAccelerationBackend();
            // The recycled check lets release run twice without a second recycle; the field is
            // nulled only when it is recycled here.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            canvas = null;
        }
    }

    public void pause() {
        final String model = Build.MODEL;
        MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "accelerate_layer_pause", "pause accelerate layer, model=" + model);
        synchronized (accelerationLifecycleLock) {
            // Returns early when already paused, so the backend gets one pause per running period.
            if (accelerationPaused) return;
            accelerationPaused = true;
            accelerationBackend.pause();
        }
    }

    public void resume() {
        final String model = Build.MODEL;
        MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "accelerate_layer_resume", "resume accelerate layer, model=" + model);
        synchronized (accelerationLifecycleLock) {
            // Resumes only a paused layer whose canvas and bitmap are still usable; after release
            // the canvas is null, so resume does nothing until init runs again.
            if (!accelerationPaused || canvas == null || bitmap == null || bitmap.isRecycled()) {
                return;
            }
            accelerationBackend.resume(canvas, bitmap, width, height, accIndex);
            accelerationPaused = false;
        }
    }

    public void setMatrixMode(Matrix matrix) {

    }

    public void syncPreview() {
        accelerationBackend.syncFullPreview(bitmap);
    }

    public void syncPreview(RectF previewRect) {
        accelerationBackend.syncPreview(bitmap, previewRect);
    }

    public void syncReplacingPreview(RectF previewRect) {
        accelerationBackend.syncReplacingPreview(bitmap, previewRect);
    }

    public boolean prepareAccelerationForDrawing() {
        return accelerationBackend.prepareForDrawing();
    }

    public boolean isAccelerationAvailable() {
        return accelerationBackend.isAvailable();
    }

    public boolean supportsReplacingErasurePreview() {
        return accelerationBackend.supportsReplacingErasurePreview();
    }

    public boolean requiresCompositedTransientPreview() {
        return accelerationBackend.requiresCompositedTransientPreview();
    }

    public void syncReplacingErasurePreview(
            Bitmap renderBitmap,
            Bitmap currentSourceBitmap,
            RectF compositedRect,
            RectF architectureSourceRect,
            int baseColor) {
        accelerationBackend.syncReplacingErasurePreview(
                renderBitmap,
                currentSourceBitmap,
                compositedRect,
                architectureSourceRect,
                baseColor);
    }

    public void finishReplacingErasurePreview(
            Bitmap renderBitmap,
            Bitmap baseBitmap,
            RectF sourceRect) {
        accelerationBackend.finishReplacingErasurePreview(renderBitmap, baseBitmap, sourceRect);
    }

    /**
     * Form used while the surface exists: it also clears the canvas when the layer is running.
     */
    public boolean clearPreview() {
        return clearPreview(true);
    }

    /**
     * Form used once the surface is gone: it leaves the canvas alone and only clears the backend
     * preview.
     */
    public void clearPreviewOnSurfaceDestroyed() {
        clearPreview(false);
    }

    /**
     * The canvas is cleared to transparent only when the surface can be restored, the backend is
     * running and a canvas exists; otherwise the reason is logged. The backend preview is cleared
     * in every case, and the result is what consumeNormalSurfaceResyncAfterClear reports.
     */
    private boolean clearPreview(boolean canRestoreSurface) {
        synchronized (accelerationLifecycleLock) {
            if (canRestoreSurface && !accelerationPaused && canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            } else {
                MSWBLogger.d(
                        MSWBLogType.WB_RENDER,
                        TAG,
                        "accelerate_clear_canvas_skip",
                        "skip Canvas clear, surfaceDestroyed="
                                + !canRestoreSurface
                                + ", paused="
                                + accelerationPaused
                                + ", layer="
                                + System.identityHashCode(this));
            }
            accelerationBackend.clearPreview();
            return accelerationBackend.consumeNormalSurfaceResyncAfterClear();
        }
    }

    @Override
    public void resizeLayer(int width, int height) {
        // Only the clip size changes here; the bitmap keeps the size given to init.
        this.surfaceViewWidth = width;
        this.surfaceViewHeight = height;

        if (canvas != null) {
            // Restoring the previous save first drops its translation and clip, so the new
            // translate starts from the origin. For example, offset (10, 20) applied twice still
            // gives a translation of (10, 20), not (20, 40).
            if (saveCount != -1) {
                this.canvas.restore();
            }
            saveCount = this.canvas.save();
            this.canvas.translate(this.drawerX, this.drawerY);
            // The clip is applied after the translate, so it covers a surface-sized area that
            // starts at the offset point in bitmap pixels.
            this.canvas.clipRect(new Rect(0, 0, this.surfaceViewWidth, this.surfaceViewHeight));
        }
    }

    /**
     * Runs the same restore, save, translate and clip steps as resizeLayer, using the stored
     * surface size with the new offset.
     */
    public void setOffSet(int x, int y) {
        this.drawerX = x;
        this.drawerY = y;

        if (canvas != null) {
            if (saveCount != -1) {
                this.canvas.restore();
            }
            saveCount = this.canvas.save();
            this.canvas.translate(this.drawerX, this.drawerY);
            this.canvas.clipRect(new Rect(0, 0, this.surfaceViewWidth, this.surfaceViewHeight));
        }
    }

}
