package com.gartanix.mswbframework.acceleration;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Bridge between the local whiteboard canvas and an acceleration layer: start, then optional pause
 * and resume pairs, then stop.
 */
public interface WhiteboardAccelerationBackend {

    void start(Canvas wbSurfaceCanvas,
               Bitmap wbSurfaceBitmap,
               int whiteboardWidth,
               int whiteboardHeight,
               int densityDpi);

    void pause();

    void resume(Canvas wbSurfaceCanvas,
                Bitmap wbSurfaceBitmap,
                int whiteboardWidth,
                int whiteboardHeight,
                int densityDpi);

    void stop();

    /**
     * Applies a local-canvas bitmap patch to the accelerated surface.
     */
    void syncPreview(Bitmap bitmap, RectF changedRect);

    /**
     * Synchronizes the complete local canvas.
     */
    default void syncFullPreview(Bitmap bitmap) {
        // A null rect stands for the whole canvas here. Implementations that treat null as "no
        // change" must override this.
        syncPreview(bitmap, null);
    }

    /**
     * Replaces the accelerated surface with the supplied bitmap patch instead of
     * compositing it over existing strokes.
     */
    default void syncReplacingPreview(Bitmap bitmap, RectF changedRect) {
        // By default a replacing patch falls back to the ordinary compositing sync.
        syncPreview(bitmap, changedRect);
    }

    /**
     * The default does nothing, matching supportsReplacingErasurePreview returning false.
     */
    default void syncReplacingErasurePreview(Bitmap previewBitmap, Bitmap contentBitmap,
                                             RectF previewChangedRect, RectF eraserRect,
                                             int eraserColor) {
    }

    default void finishReplacingErasurePreview(Bitmap previewBitmap, Bitmap contentBitmap,
                                               RectF finalChangedRect) {
    }

    default boolean supportsReplacingErasurePreview() {
        return false;
    }

    /**
     * Whether the backend must receive the complete composited preview.
     */
    default boolean requiresCompositedTransientPreview() {
        return false;
    }

    void clearPreview();

    /**
     * Returns true when callers should resynchronize the normal surface after
     * {@link #clearPreview()}.
     */
    default boolean consumeNormalSurfaceResyncAfterClear() {
        // The default never asks for a resync.
        return false;
    }

    default boolean isAvailable() {
        return true;
    }

    /**
     * Returns whether the backend is ready to receive previews.
     */
    default boolean prepareForDrawing() {
        return true;
    }
}
