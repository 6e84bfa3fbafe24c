/*
 * Mirrors the local whiteboard onto a MeetDraw accelerated layer by cutting dirty regions out of
 * locally rendered bitmaps and submitting them as positioned patches. start initialises and starts
 * the native layer, pause and resume stop and restart drawing without releasing it, and stop
 * de-initialises it; the preview and clear calls do nothing unless start succeeded. Plain previews
 * go through submitBitmap. Erasure previews composite the preview and content bitmaps into patches
 * and remember the last eraser rectangle, so the next call can restore the pixels under it. Every
 * method that touches the native handle or the shared fields does so inside nativeLock.
 */
package com.gartanix.mswbframework.acceleration;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.white.wbspeedhelper.MeetDraw;

/**
 * Acceleration backend built on {@link MeetDraw}.
 *
 * <p>The local layer still renders the frame normally; its dirty bitmap regions
 * are submitted to the accelerated layer as bitmap patches.</p>
 */
public class RkHandwriteWhiteboardAccelerationBackend extends NoOpWhiteboardAccelerationBackend {

    private static final String TAG = "RkHandwriteBackend";

    /**
     * Serialises all native MeetDraw calls and guards meetDraw, started, the cached size and
     * lastEraserRect.
     */
    private final Object nativeLock = new Object();
    /**
     * Shared paints; eraserPaint is recoloured for each eraser patch, which only happens while
     * nativeLock is held.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MeetDraw meetDraw;
    private boolean started;
    /**
     * Size handed to the native layer at start or resume; resolveDirtyRect clips every patch to it
     * and clearPreview clears exactly this area.
     */
    private int cachedWidth;
    private int cachedHeight;
    /**
     * Where the eraser circle was last drawn on the accelerated layer, so the next erasure call
     * can paint the underlying content back over it; null means no eraser is currently shown.
     */
    private Rect lastEraserRect;

    @Override
    public void start(Canvas wbSurfaceCanvas,
                      Bitmap wbSurfaceBitmap,
                      int whiteboardWidth,
                      int whiteboardHeight,
                      int densityDpi) {
        synchronized (nativeLock) {
            // A second start is ignored while running; a failed start leaves started false, so a
            // later call tries again.
            if (started) {
                return;
            }
            cachedWidth = whiteboardWidth;
            cachedHeight = whiteboardHeight;
            try {
                meetDraw = MeetDraw.getInstance();
                MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "backend_create",
                        "MeetDraw impl=" + meetDraw.getClass().getSimpleName()
                                + ", version=" + meetDraw.getVersion());
                // If init fails nothing was initialised, so the handle is dropped without de-init;
                // if the draw start below fails, the successful init is undone first.
                if (!meetDraw.accelerateInit(whiteboardWidth, whiteboardHeight,
                        "MSAccelerateDrawLayer#start")) {
                    MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "accelerate_init_fail",
                            "direct RK accelerateInit returned false", null, null);
                    meetDraw = null;
                    return;
                }
                if (!meetDraw.startAccelerateDraw("layer_start")) {
                    meetDraw.accelerateDeInit();
                    meetDraw = null;
                    MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "accelerate_start_fail",
                            "direct RK startAccelerateDraw returned false", null, null);
                    return;
                }
                started = true;
                MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "accelerate_start_ok",
                        "direct RK bitmap-patch acceleration started");
            } catch (Throwable t) {
                // Any throwable, including native link errors, de-inits whatever was created and
                // resets state so the caller can use the normal drawer.
                safeReleaseAfterFailure();
                MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "accelerate_start_exception",
                        "direct RK acceleration unavailable; use normal drawer", t, null);
            }
        }
    }

    @Override
    public void pause() {
        synchronized (nativeLock) {
            if (!started || meetDraw == null) {
                return;
            }
            try {
                // started stays true so resume can restart drawing on the same initialised layer.
                meetDraw.stopAccelerateDraw("pause");
            } catch (Throwable t) {
                MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "accelerate_pause_fail",
                        "stopAccelerateDraw failed", t, null);
            }
        }
    }

    @Override
    public void resume(Canvas wbSurfaceCanvas,
                       Bitmap wbSurfaceBitmap,
                       int whiteboardWidth,
                       int whiteboardHeight,
                       int densityDpi) {
        synchronized (nativeLock) {
            if (!started || meetDraw == null) {
                return;
            }
            // The cached size is updated before the restart, so later patches are clipped to the
            // new size even if the restart reports failure.
            cachedWidth = whiteboardWidth;
            cachedHeight = whiteboardHeight;
            try {
                if (!meetDraw.startAccelerateDraw("resume")) {
                    MSWBLogger.w(MSWBLogType.WB_RENDER, TAG, "accelerate_resume_fail",
                            "startAccelerateDraw returned false", null);
                }
            } catch (Throwable t) {
                MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "accelerate_resume_exception",
                        "startAccelerateDraw failed", t, null);
            }
        }
    }

    @Override
    public void stop() {
        synchronized (nativeLock) {
            // Nothing was initialised, or a failed start already released it.
            if (meetDraw == null) {
                started = false;
                return;
            }
            try {
                // Drawing is stopped only if it was started, but de-init runs whenever a handle
                // exists.
                if (started) {
                    meetDraw.stopAccelerateDraw("stop");
                }
            } catch (Throwable t) {
                MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "accelerate_stop_fail",
                        "stopAccelerateDraw failed", t, null);
            }
            try {
                meetDraw.accelerateDeInit();
            } catch (Throwable t) {
                MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "accelerate_deinit_fail",
                        "accelerateDeInit failed", t, null);
            } finally {
                // The reset runs even if de-init throws, so the backend always ends stopped and a
                // later start can reinitialise.
                started = false;
                meetDraw = null;
                lastEraserRect = null;
            }
        }
    }

    @Override
    public void syncPreview(Bitmap bitmap, RectF changedRect) {
        // A null rect would mean a full-frame sync, which is left to syncFullPreview; a plain
        // preview with no changed area submits nothing.
        if (changedRect == null) {
            return;
        }
        submitBitmap(bitmap, changedRect, false);
    }

    @Override
    public void syncFullPreview(Bitmap bitmap) {
        submitBitmap(bitmap, null, false);
    }

    @Override
    public void syncReplacingPreview(Bitmap bitmap, RectF changedRect) {
        // true selects refreshAccelerateDrawExt, the replacing submit, instead of
        // refreshAccelerateDraw.
        submitBitmap(bitmap, changedRect, true);
    }

    @Override
    public void syncReplacingErasurePreview(Bitmap previewBitmap,
                                            Bitmap contentBitmap,
                                            RectF previewChangedRect,
                                            RectF eraserRect,
                                            int eraserColor) {
        synchronized (nativeLock) {
            if (!started || meetDraw == null || !isUsableBitmap(previewBitmap)) {
                return;
            }
            // The eraser rect decides whether anything happens: if it is null, empty, non-finite
            // or wholly outside the bitmap, neither content nor eraser is submitted.
            Rect dirtyRect = resolveOptionalDirtyRect(previewBitmap, eraserRect);
            if (dirtyRect == null) {
                return;
            }
            // Content changed by the erasure is replaced first; if that submit fails the eraser is
            // not moved, so the layer never shows the eraser over content that was not updated.
            Rect contentRect = resolveOptionalDirtyRect(previewBitmap, previewChangedRect);
            if (contentRect != null && !submitCompositedReplacingPatch(
                    previewBitmap,
                    contentBitmap,
                    contentRect)) {
                return;
            }
            // On the first call there is no previous eraser, so the current area is restored
            // instead; e.g. previous (100,100,140,140) and new (110,105,150,145) restore the old
            // square from preview plus content, then draw the circle in the new square.
            Rect clearRect = lastEraserRect == null ? dirtyRect : lastEraserRect;
            Bitmap compositedPatch = null;
            Bitmap eraserPatch = null;
            try {
                compositedPatch = createCompositedPatch(previewBitmap, contentBitmap, clearRect);
                eraserPatch = createEraserPatch(dirtyRect, eraserColor);
                if (compositedPatch == null || eraserPatch == null) {
                    return;
                }
                // Restores the previous eraser area and draws the eraser at its new position.
                if (meetDraw.setCleanEraseExt(
                        clearRect.left,
                        clearRect.top,
                        dirtyRect.left,
                        dirtyRect.top,
                        compositedPatch,
                        eraserPatch)) {
                    // A copy is kept because dirtyRect is local; on failure the old position is
                    // kept, so the next call restores that area again.
                    lastEraserRect = new Rect(dirtyRect);
                } else {
                    MSWBLogger.w(MSWBLogType.WB_RENDER, TAG, "erasure_preview_submit_fail",
                            "setCleanEraseExt returned false", null);
                }
            } catch (Throwable t) {
                MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "erasure_preview_submit_exception",
                        "failed to submit RK replacing erasure preview", t, null);
            } finally {
                // Both patches are created here, so they are recycled after the native call
                // whatever the outcome.
                recycle(compositedPatch);
                recycle(eraserPatch);
            }
        }
    }

    @Override
    public void finishReplacingErasurePreview(Bitmap previewBitmap,
                                              Bitmap contentBitmap,
                                              RectF finalChangedRect) {
        synchronized (nativeLock) {
            if (!started || meetDraw == null || !isUsableBitmap(previewBitmap)) {
                lastEraserRect = null;
                return;
            }
            // The final area is widened to cover where the eraser was last drawn, so the circle is
            // overwritten by composited content; e.g. final (0,0,50,50) and last eraser
            // (40,40,80,80) submit (0,0,80,80).
            Rect finalRect = resolveOptionalDirtyRect(previewBitmap, finalChangedRect);
            if (lastEraserRect != null) {
                if (finalRect == null) {
                    finalRect = new Rect(lastEraserRect);
                } else {
                    finalRect.union(lastEraserRect);
                }
            }
            if (finalRect != null) {
                submitCompositedReplacingPatch(previewBitmap, contentBitmap, finalRect);
            }
            // Cleared on every path, including the early return, so the next erasure gesture
            // starts without a stale position.
            lastEraserRect = null;
        }
    }

    private void submitBitmap(Bitmap bitmap, RectF changedRect, boolean replacingPatch) {
        synchronized (nativeLock) {
            if (!started || meetDraw == null || bitmap == null || bitmap.isRecycled()) {
                return;
            }
            Rect dirtyRect = resolveDirtyRect(bitmap, changedRect);
            if (dirtyRect == null) {
                return;
            }
            Bitmap croppedBitmap = null;
            boolean recycleCrop = false;
            try {
                // Only a sub-region needs a copy; when the dirty rect covers the whole bitmap it
                // is passed directly and, since recycleCrop stays false, is never recycled here.
                // E.g. a 1920x1080 bitmap with a 1280x720 cached size and no changed rect yields
                // (0,0,1280,720) and is cropped.
                if (dirtyRect.left != 0 || dirtyRect.top != 0
                        || dirtyRect.width() != bitmap.getWidth()
                        || dirtyRect.height() != bitmap.getHeight()) {
                    croppedBitmap = Bitmap.createBitmap(bitmap, dirtyRect.left, dirtyRect.top,
                            dirtyRect.width(), dirtyRect.height());
                    recycleCrop = true;
                } else {
                    croppedBitmap = bitmap;
                }
                boolean submitted = replacingPatch
                        ? meetDraw.refreshAccelerateDrawExt(dirtyRect.left, dirtyRect.top,
                        dirtyRect.width(), dirtyRect.height(), croppedBitmap)
                        : meetDraw.refreshAccelerateDraw(dirtyRect.left, dirtyRect.top,
                        dirtyRect.width(), dirtyRect.height(), croppedBitmap);
                if (!submitted) {
                    MSWBLogger.w(MSWBLogType.WB_RENDER, TAG, "bitmap_patch_submit_fail",
                            "refresh failed: replacing=" + replacingPatch + " dirty=" + dirtyRect,
                            null);
                }
            } catch (Throwable t) {
                MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "bitmap_patch_submit_exception",
                        "failed to crop or submit RK bitmap patch: " + dirtyRect, t, null);
            } finally {
                if (recycleCrop && croppedBitmap != null && !croppedBitmap.isRecycled()) {
                    croppedBitmap.recycle();
                }
            }
        }
    }

    private Rect resolveDirtyRect(Bitmap bitmap, RectF changedRect) {
        // Clipping to the smaller of the native size and the bitmap size keeps both the crop and
        // the patch inside each of them.
        int maxWidth = Math.min(cachedWidth, bitmap.getWidth());
        int maxHeight = Math.min(cachedHeight, bitmap.getHeight());
        if (maxWidth <= 0 || maxHeight <= 0) {
            return null;
        }

        Rect dirtyRect;
        if (changedRect == null) {
            dirtyRect = new Rect(0, 0, maxWidth, maxHeight);
        } else {
            if (!isFinite(changedRect.left) || !isFinite(changedRect.top)
                    || !isFinite(changedRect.right) || !isFinite(changedRect.bottom)
                    || changedRect.isEmpty()) {
                return null;
            }
            // Floor and ceil push fractional edges outward so partly covered pixels are included;
            // e.g. (10.4,20.7,50.2,60.0) becomes (10,20,51,60).
            dirtyRect = new Rect(
                    (int) Math.floor(changedRect.left),
                    (int) Math.floor(changedRect.top),
                    (int) Math.ceil(changedRect.right),
                    (int) Math.ceil(changedRect.bottom));
            // intersect clips in place and returns false when there is no overlap; e.g.
            // (-5,-5,3,3) becomes (0,0,3,3), and (2000,0,2100,10) on a 1920-wide area returns
            // null.
            if (!dirtyRect.intersect(0, 0, maxWidth, maxHeight)) {
                return null;
            }
        }
        return dirtyRect.isEmpty() ? null : dirtyRect;
    }

    /**
     * Unlike resolveDirtyRect, a null rect here means no area rather than the full area.
     */
    private Rect resolveOptionalDirtyRect(Bitmap bitmap, RectF changedRect) {
        return changedRect == null ? null : resolveDirtyRect(bitmap, changedRect);
    }

    /**
     * Submits preview plus content for contentRect as a replacing patch and returns whether the
     * layer accepted it; a null patch, a refused submit or a throwable yields false. Callers hold
     * nativeLock and have checked meetDraw.
     */
    private boolean submitCompositedReplacingPatch(Bitmap previewBitmap,
                                                   Bitmap contentBitmap,
                                                   Rect contentRect) {
        Bitmap compositedPatch = null;
        try {
            compositedPatch = createCompositedPatch(previewBitmap, contentBitmap, contentRect);
            if (compositedPatch == null) {
                return false;
            }
            boolean submitted = meetDraw.refreshAccelerateDrawExt(contentRect.left,
                    contentRect.top, contentRect.width(), contentRect.height(), compositedPatch);
            if (!submitted) {
                MSWBLogger.w(MSWBLogType.WB_RENDER, TAG, "erasure_content_submit_fail",
                        "refreshAccelerateDrawExt returned false, dirty=" + contentRect, null);
            }
            return submitted;
        } catch (Throwable t) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "erasure_content_submit_exception",
                    "failed to submit RK erasure content patch: " + contentRect, t, null);
            return false;
        } finally {
            recycle(compositedPatch);
        }
    }

    /**
     * Builds a transparent ARGB_8888 patch of contentRect's size and copies the preview's pixels
     * from contentRect into it, with contentRect in source-bitmap coordinates mapped to the patch
     * origin. The caller owns the result and must recycle it.
     */
    private Bitmap createCompositedPatch(Bitmap previewBitmap,
                                         Bitmap contentBitmap,
                                         Rect contentRect) {
        if (!isUsableBitmap(previewBitmap) || contentRect == null || contentRect.isEmpty()) {
            return null;
        }
        Bitmap patch = Bitmap.createBitmap(contentRect.width(), contentRect.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(patch);
        Rect destRect = new Rect(0, 0, contentRect.width(), contentRect.height());
        canvas.drawBitmap(previewBitmap, contentRect, destRect, bitmapPaint);
        if (isSameSizeUsableBitmap(contentBitmap, previewBitmap)) {
            // Content is drawn over the preview only when both bitmaps share a size.
            canvas.drawBitmap(contentBitmap, contentRect, destRect, bitmapPaint);
        }
        return patch;
    }

    /**
     * Returns a transparent bitmap of dirtyRect's size holding a filled circle in eraserColor
     * inscribed in it; e.g. 40x30 gives centre (20,15) and radius 15, so the corners stay
     * transparent.
     */
    private Bitmap createEraserPatch(Rect dirtyRect, int eraserColor) {
        if (dirtyRect == null || dirtyRect.isEmpty()) {
            return null;
        }
        Bitmap patch = Bitmap.createBitmap(dirtyRect.width(), dirtyRect.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(patch);
        eraserPaint.setStyle(Paint.Style.FILL);
        eraserPaint.setColor(eraserColor);
        canvas.drawCircle(patch.getWidth() / 2f, patch.getHeight() / 2f,
                Math.min(patch.getWidth(), patch.getHeight()) / 2f, eraserPaint);
        return patch;
    }

    private boolean isUsableBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled()
                && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * expectedSize must be non-null; each caller has already passed it through isUsableBitmap.
     */
    private boolean isSameSizeUsableBitmap(Bitmap bitmap, Bitmap expectedSize) {
        return isUsableBitmap(bitmap)
                && bitmap.getWidth() == expectedSize.getWidth()
                && bitmap.getHeight() == expectedSize.getHeight();
    }

    private void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * NaN or infinite edges would give meaningless int casts, so rects containing them are
     * rejected.
     */
    private boolean isFinite(float value) {
        return !Float.isNaN(value) && !Float.isInfinite(value);
    }

    @Override
    public void clearPreview() {
        synchronized (nativeLock) {
            // Cleared before the state check, so the eraser position is forgotten even when the
            // layer is not running.
            lastEraserRect = null;
            if (!started || meetDraw == null) {
                return;
            }
            try {
                // Clears the whole cached area rather than any tracked dirty region.
                meetDraw.setCleanRect(0, 0, cachedWidth, cachedHeight, "clearPreview");
            } catch (Throwable t) {
                MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "clear_preview_fail",
                        "setCleanRect failed", t, null);
            }
        }
    }

    @Override
    public boolean isAvailable() {
        synchronized (nativeLock) {
            // Unlike prepareForDrawing, this also queries the native layer's status on each call.
            return started && meetDraw != null && meetDraw.InitSpeedStatues();
        }
    }

    @Override
    public boolean prepareForDrawing() {
        synchronized (nativeLock) {
            return started && meetDraw != null;
        }
    }

    @Override
    public boolean requiresCompositedTransientPreview() {
        return true;
    }

    @Override
    public boolean supportsReplacingErasurePreview() {
        // Turns on the two erasure-preview methods this class implements, whose interface defaults
        // do nothing.
        return true;
    }

    /**
     * Called only from start's catch, with nativeLock already held; de-init errors are swallowed
     * so the original failure is the one logged.
     */
    private void safeReleaseAfterFailure() {
        if (meetDraw != null) {
            try {
                meetDraw.accelerateDeInit();
            } catch (Throwable ignored) {
            }
        }
        started = false;
        meetDraw = null;
        lastEraserRect = null;
    }
}
