/*
 * Draws whiteboard previews and eraser previews into the accelerator's framebuffer, moving
 * bitmap-local dirty rects into screen coordinates by the host view's on-screen location. The
 * accelerator is not started by start or resume; prepareForDrawing starts it lazily on the first
 * preview, and pause stops it. Each sync clips to one dirty rect and copies the matching region of
 * the source bitmap, and any failed draw disables acceleration for the rest of this instance's
 * life. Flags record whether a preview was shown since the last clear, so clearPreview or the
 * fallback can request one resync of the normal surface, which the caller takes through
 * consumeNormalSurfaceResyncAfterClear. Cached dirty rects let a sync with no dirty area reuse the
 * previous region, and let erasure frames repaint where the previous circle was drawn.
 */
package com.gartanix.mswbframework.acceleration;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.mirevik.whiteboard.accel.SyretorWhiteboardAccelerator;

import java.util.concurrent.atomic.AtomicBoolean;

public class SyretorWhiteboardAccelerationBackend extends NoOpWhiteboardAccelerationBackend {
    private static final String TAG = "SyretorAccelBackend";
    /**
     * Padding around the cached last dirty rect when a sync arrives with a null or empty dirty
     * rect.
     */
    private static final float NULL_SYNC_DIRTY_PADDING = 96f;
    /**
     * Padding around a freshly sanitized dirty rect on an ordinary sync.
     */
    private static final float PREVIEW_DIRTY_PADDING = 24f;
    private static final float ERASURE_DIRTY_PADDING = 4f;
    /**
     * Share of the bitmap area at or above which a new dirty rect is swapped for the cached one,
     * if a cached one exists. Example: on a 1000x1000 bitmap a 600x600 rect gives 0.36, which
     * meets the threshold.
     */
    private static final float FULL_SCREEN_RATIO_THRESHOLD = 0.35f;
    /**
     * The first eight syncs are always logged; after that only every 30th, or when the screen rect
     * or translation changed.
     */
    private static final int VERBOSE_LOG_LIMIT = 8;

    private final SyretorWhiteboardAccelerator accelerator = SyretorAccelerationBootstrap.getOrCreate();
    /**
     * Incremented before each draw attempt, so failed draws also advance the count used for log
     * throttling.
     */
    private int syncCount = 0;
    private int erasureSyncCount = 0;
    /**
     * Last logged screen rect and translation, used only by shouldLogSync; both translations start
     * at Integer.MIN_VALUE so the first comparison differs.
     */
    private Rect lastDirtyRect;
    private int lastTranslateX = Integer.MIN_VALUE;
    private int lastTranslateY = Integer.MIN_VALUE;
    /**
     * Last sanitized and padded local dirty rect; it is reused for empty syncs and for oversized
     * requests, and clearPreview resets it.
     */
    private RectF lastLocalDirtyRect;
    /**
     * Padded eraser circle from the last successful erasure submit, merged into the next update
     * rect so the old circle gets painted over.
     */
    private RectF lastErasureLocalDirtyRect;
    private final Paint erasurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set by every successful draw and read-and-reset by clearPreview and disableAcceleration.
     */
    private final AtomicBoolean previewPresentedSinceClear = new AtomicBoolean(false);
    private final AtomicBoolean normalSurfaceResyncPending = new AtomicBoolean(false);
    /**
     * Once true, nothing in this class sets it back, so prepareForDrawing and isAvailable report
     * false from then on.
     */
    private final AtomicBoolean accelerationUnavailable = new AtomicBoolean(false);

    /**
     * Reports whether the accelerator is ready and starts it on first use. A failed start disables
     * acceleration, so later calls return false at once without retrying.
     */
    @Override
    public boolean prepareForDrawing() {
        if (accelerationUnavailable.get()) {
            return false;
        }
        if (ensureStarted()) {
            return true;
        }
        disableAcceleration("syretor accelerator initialization failed");
        return false;
    }

    @Override
    public boolean isAvailable() {
        return !accelerationUnavailable.get();
    }

    /**
     * Only logs; the accelerator is started later by prepareForDrawing when the first preview is
     * synced.
     */
    @Override
    public void start(Canvas canvas, Bitmap bitmap, int width, int height, int accIndex) {
        MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "syretor_start_request",
                "prepare syretor backend, width=" + width + ", height=" + height
                        + ", accIndex=" + accIndex + ", framebuffer acquire deferred until first preview");
    }

    /**
     * Stopping does not mark acceleration unavailable, so the next prepareForDrawing restarts the
     * accelerator through ensureStarted.
     */
    @Override
    public void pause() {
        stop();
    }

    @Override
    public void resume(Canvas canvas, Bitmap bitmap, int width, int height, int accIndex) {
        MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "syretor_resume_deferred",
                "resume syretor backend; framebuffer acquire deferred until first preview");
    }

    /**
     * The isStarted guard skips the stop call and its log when the accelerator was never started
     * or is already stopped.
     */
    @Override
    public void stop() {
        if (accelerator.isStarted()) {
            MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "syretor_stop", "stop syretor accelerator");
            accelerator.stop();
        }
    }

    @Override
    public void clearPreview() {
        // Read and reset first, so a resync is requested only when something was presented since
        // the previous clear; repeated clears with no preview in between request nothing new.
        boolean requiresNormalSurfaceResync = previewPresentedSinceClear.getAndSet(false);
        if (accelerator.isStarted()) {
            MSWBLogger.d(MSWBLogType.WB_RENDER, TAG, "syretor_clear_preview", "clear syretor framebuffer preview");
            accelerator.clearPreview();
        }
        // Only raises the pending flag; a request not yet consumed stays pending.
        if (requiresNormalSurfaceResync) {
            normalSurfaceResyncPending.set(true);
        }
        // Dropping the caches makes the next empty-rect sync a no-op and keeps the next erasure
        // frame from merging a stale circle.
        lastLocalDirtyRect = null;
        lastErasureLocalDirtyRect = null;
        lastDirtyRect = null;
    }

    /**
     * Returns the pending flag and resets it, so only the first call after a clear or fallback
     * sees true.
     */
    @Override
    public boolean consumeNormalSurfaceResyncAfterClear() {
        return normalSurfaceResyncPending.getAndSet(false);
    }

    /**
     * Erasure replacement is offered until acceleration is disabled.
     */
    @Override
    public boolean supportsReplacingErasurePreview() {
        return isAvailable();
    }

    /**
     * Draws one erasure frame: the base bitmap, an optional overlay and the eraser circle, over
     * the union of the erasure rect, the previous circle area and the current circle area.
     */
    @Override
    public void syncReplacingErasurePreview(Bitmap bitmap,
                                            Bitmap overlayBitmap,
                                            RectF erasureRect,
                                            RectF currentCircle,
                                            int currentCircleColor) {
        // An unusable bitmap or a missing or empty circle skips the frame and leaves the cached
        // circle unchanged.
        if (!isUsableBitmap(bitmap) || currentCircle == null || currentCircle.isEmpty()) {
            return;
        }

        // The circle is clipped to the bitmap, then padded by 4. Example: circle (10,10,30,30) on
        // a 100x100 bitmap becomes (6,6,34,34). The circle itself is still drawn from the raw
        // currentCircle.
        RectF sanitizedCircle = sanitizeErasureLocalRect(currentCircle, bitmap);
        RectF paddedCircle = padLocalDirtyRect(sanitizedCircle, bitmap, ERASURE_DIRTY_PADDING);
        RectF requestedRect = resolveErasureUpdateRect(erasureRect, paddedCircle, bitmap);
        // The padded circle is remembered only after a successful submit, so the next frame's
        // update rect covers it and the old circle is overdrawn.
        if (submitReplacingErasurePreview(bitmap, overlayBitmap, requestedRect, currentCircle, currentCircleColor)) {
            lastErasureLocalDirtyRect = new RectF(paddedCircle);
        }
    }

    /**
     * Final erasure frame with no circle: the update rect is the erasure rect plus the last circle
     * area, so the last circle is painted over with bitmap content. The cached circle is cleared
     * whatever the outcome.
     */
    @Override
    public void finishReplacingErasurePreview(Bitmap bitmap,
                                              Bitmap overlayBitmap,
                                              RectF erasureRect) {
        if (!isUsableBitmap(bitmap)) {
            lastErasureLocalDirtyRect = null;
            return;
        }
        RectF requestedRect = resolveErasureUpdateRect(erasureRect, null, bitmap);
        if (requestedRect != null && !requestedRect.isEmpty()) {
            submitReplacingErasurePreview(bitmap, overlayBitmap, requestedRect, null, Color.TRANSPARENT);
        }
        lastErasureLocalDirtyRect = null;
    }

    /**
     * Draws the bitmap region over whatever the framebuffer already holds in that area.
     */
    @Override
    public void syncPreview(Bitmap bitmap, RectF localDirtyRect) {
        syncPreview(bitmap, localDirtyRect, false);
    }

    /**
     * Clears the clipped area first, so transparent bitmap pixels leave it transparent instead of
     * showing an older preview.
     */
    @Override
    public void syncReplacingPreview(Bitmap bitmap, RectF localDirtyRect) {
        syncPreview(bitmap, localDirtyRect, true);
    }

    private void syncPreview(Bitmap bitmap, RectF localDirtyRect, boolean replaceArea) {
        // The null check comes first, so a null bitmap never triggers an accelerator start.
        if (bitmap == null || !prepareForDrawing()) {
            MSWBLogger.w(MSWBLogType.WB_RENDER, TAG, "syretor_sync_skip",
                    "skip syncPreview because bitmap is null or accelerator not started", null);
            return;
        }

        // The host's on-screen position becomes the translation to screen coordinates; with no
        // host view the translation stays (0,0).
        View accelerationHostView = GlobalDataManager.getInstance().getAccelerationHostView();
        int[] locationOnScreen = {0, 0};
        if (accelerationHostView != null) {
            accelerationHostView.getLocationOnScreen(locationOnScreen);
        }

        // Null only when the incoming rect is empty and no rect is cached; then nothing is drawn.
        final RectF effectiveLocalDirtyRect = resolveEffectiveDirtyRect(localDirtyRect, bitmap);
        if (effectiveLocalDirtyRect == null) {
            MSWBLogger.d(MSWBLogType.WB_RENDER, TAG, "syretor_sync_skip",
                    "skip syretor syncPreview because effective dirty is empty");
            return;
        }
        // One local rect yields both the screen destination and the bitmap source. Example: local
        // (10.4,20.6,50.2,60) with the host at (100,200) gives screen (110,220,151,260) and source
        // (10,20,51,60).
        final Rect dirtyRect = toScreenRect(effectiveLocalDirtyRect, locationOnScreen[0], locationOnScreen[1]);
        final Rect sourceRect = toLocalRect(effectiveLocalDirtyRect, bitmap);
        final int translateX = locationOnScreen[0];
        final int translateY = locationOnScreen[1];
        syncCount++;
        boolean shouldLogDetails = shouldLogSync(dirtyRect, translateX, translateY);
        if (shouldLogDetails) {
            String hostSummary = accelerationHostView != null
                    ? accelerationHostView.getClass().getSimpleName() + "(" + accelerationHostView.getWidth() + "x" + accelerationHostView.getHeight() + ")"
                    : "null";
            MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "syretor_sync_preview",
                    "syncPreview#" + syncCount + " host=" + hostSummary
                            + " localDirty=" + rectFToString(localDirtyRect)
                            + " effectiveLocalDirty=" + rectFToString(effectiveLocalDirtyRect)
                            + " sourceDirty=" + rectToString(sourceRect)
                            + " screenDirty=" + rectToString(dirtyRect)
                            + " translate=(" + translateX + "," + translateY + ")"
                            + " bitmap=" + bitmap.getWidth() + "x" + bitmap.getHeight());
        }

        // save, clip and restoreToCount keep this clip from affecting other draws on the
        // accelerator canvas; dirtyRect is passed as the draw region as well.
        boolean submitted = accelerator.draw(canvas -> {
            int checkPoint = canvas.save();
            canvas.clipRect(dirtyRect);
            if (replaceArea) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            canvas.drawBitmap(bitmap, sourceRect, dirtyRect, null);
            canvas.restoreToCount(checkPoint);
        }, dirtyRect);

        // Any false result disables acceleration, whether or not the accelerator recorded a
        // throwable.
        if (!submitted) {
            Throwable failure = accelerator.getLastFailure();
            if (failure != null) {
                MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "accelerate_preview_sync_fail",
                        "syretor preview sync failed", failure, null);
            } else {
                MSWBLogger.w(MSWBLogType.WB_RENDER, TAG, "syretor_sync_false",
                        "accelerator.draw returned false without throwable, dirty=" + rectToString(dirtyRect), null);
            }
            disableAcceleration("syretor preview submission failed");
        } else {
            // Recorded so that a later clear or fallback asks for a normal-surface resync.
            previewPresentedSinceClear.set(true);
            if (syncCount <= VERBOSE_LOG_LIMIT || syncCount % 30 == 0) {
                MSWBLogger.d(MSWBLogType.WB_RENDER, TAG, "syretor_sync_success", "accelerator.draw success, dirty=" + rectToString(dirtyRect));
            }
        }
    }

    /**
     * Starts the accelerator with the global context. A null context returns false, which
     * prepareForDrawing treats like a failed start and answers by disabling acceleration.
     */
    private boolean ensureStarted() {
        if (accelerator.isStarted()) {
            return true;
        }
        if (GlobalDataManager.getInstance().getContext() == null) {
            MSWBLogger.w(MSWBLogType.WB_RENDER, TAG, "accelerate_start_skip", "skip syretor accelerator start because context is null", null);
            return false;
        }
        boolean started = accelerator.start(GlobalDataManager.getInstance().getContext());
        if (started) {
            MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "syretor_start_success", "syretor accelerator started");
        } else if (accelerator.getLastFailure() != null) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "accelerate_start_fail", "failed to start syretor accelerator", accelerator.getLastFailure(), null);
        } else {
            MSWBLogger.w(MSWBLogType.WB_RENDER, TAG, "syretor_start_false", "accelerator.start returned false without throwable", null);
        }
        return started;
    }

    private boolean submitReplacingErasurePreview(Bitmap bitmap,
                                                  Bitmap overlayBitmap,
                                                  RectF requestedRect,
                                                  RectF currentCircle,
                                                  int currentCircleColor) {
        // prepareForDrawing is called here too, so an erasure frame can be the first thing that
        // starts the accelerator.
        if (requestedRect == null || requestedRect.isEmpty() || !prepareForDrawing()) {
            return false;
        }
        View accelerationHostView = GlobalDataManager.getInstance().getAccelerationHostView();
        int[] locationOnScreen = {0, 0};
        if (accelerationHostView != null) {
            accelerationHostView.getLocationOnScreen(locationOnScreen);
        }
        // Source region of the base bitmap for the same area as the screen rect.
        final Rect emptyRect = toLocalRect(requestedRect, bitmap);
        final Rect dirtyRect = toScreenRect(requestedRect, locationOnScreen[0], locationOnScreen[1]);
        // The overlay is used only when it is usable and the same size as the base bitmap, so one
        // local rect addresses both.
        final boolean hasOverlay = isUsableBitmap(overlayBitmap)
                && overlayBitmap.getWidth() == bitmap.getWidth()
                && overlayBitmap.getHeight() == bitmap.getHeight();
        final Rect overlayRect = hasOverlay ? toLocalRect(requestedRect, overlayBitmap) : null;
        // Circle center moves to screen coordinates; the radius is half the larger side. Example:
        // circle (10,10,30,40) with the host at (100,200) gives center (120,225) and radius 15.
        final float currentCircleCenterX = currentCircle == null ? 0f : currentCircle.centerX() + locationOnScreen[0];
        final float currentCircleCenterY = currentCircle == null ? 0f : currentCircle.centerY() + locationOnScreen[1];
        final float currentCircleRadius = currentCircle == null
                ? 0f
                : Math.max(currentCircle.width(), currentCircle.height()) / 2f;
        // The shared paint is set before each draw; finishReplacingErasurePreview passes no
        // circle, so its transparent color is never drawn.
        erasurePaint.setStyle(Paint.Style.FILL);
        erasurePaint.setColor(currentCircleColor);

        boolean submitted = accelerator.draw(canvas -> {
            int checkPoint = canvas.save();
            canvas.clipRect(dirtyRect);
            // Draw order is base bitmap, then overlay, then circle, so the circle ends up on top.
            canvas.drawBitmap(bitmap, emptyRect, dirtyRect, null);
            if (hasOverlay) {
                canvas.drawBitmap(overlayBitmap, overlayRect, dirtyRect, null);
            }
            if (currentCircle != null && currentCircleRadius > 0f) {
                canvas.drawCircle(currentCircleCenterX, currentCircleCenterY, currentCircleRadius, erasurePaint);
            }
            canvas.restoreToCount(checkPoint);
        }, dirtyRect);

        if (submitted) {
            previewPresentedSinceClear.set(true);
            erasureSyncCount++;
            if (erasureSyncCount <= VERBOSE_LOG_LIMIT || erasureSyncCount % 30 == 0) {
                MSWBLogger.d(MSWBLogType.WB_RENDER, TAG, "syretor_erasure_preview",
                        "replace erasure preview#" + erasureSyncCount
                                + ", localDirty=" + rectFToString(requestedRect)
                                + ", screenDirty=" + rectToString(dirtyRect)
                                + ", circle=" + rectFToString(currentCircle));
            }
        } else if (accelerator.getLastFailure() != null) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "syretor_erasure_preview_fail",
                    "failed to replace syretor erasure preview", accelerator.getLastFailure(), null);
        }
        // A failure disables acceleration, and the false return stops syncReplacingErasurePreview
        // from caching the circle.
        if (!submitted) {
            disableAcceleration("syretor erasure preview submission failed");
        }
        return submitted;
    }

    /**
     * compareAndSet makes this run once per instance; later calls return immediately. The resync
     * request is taken from whether a preview was presented since the last clear, and the
     * accelerator is stopped without an isStarted check.
     */
    private void disableAcceleration(String reason) {
        if (!accelerationUnavailable.compareAndSet(false, true)) {
            return;
        }
        boolean requiresNormalSurfaceResync = previewPresentedSinceClear.getAndSet(false);
        normalSurfaceResyncPending.set(requiresNormalSurfaceResync);
        accelerator.stop();
        MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "syretor_fallback_normal_drawer",
                reason + "; disable accelerated actions and fall back to normal SurfaceView drawing",
                accelerator.getLastFailure(), null);
    }

    @Override
    public boolean requiresCompositedTransientPreview() {
        return true;
    }

    /**
     * Unions whichever of the sanitized erasure rect, the last circle area and the padded current
     * circle are present, returns null when none are, and clips the result to the bitmap. Example:
     * (0,0,20,20), (15,15,40,40) and (30,30,60,60) merge to (0,0,60,60).
     */
    private RectF resolveErasureUpdateRect(RectF rawErasureRect,
                                           RectF paddedCircle,
                                           Bitmap bitmap) {
        RectF merged = null;
        if (rawErasureRect != null && !rawErasureRect.isEmpty()) {
            RectF sanitizedRawRect = sanitizeErasureLocalRect(rawErasureRect, bitmap);
            merged = new RectF(sanitizedRawRect);
        }
        if (lastErasureLocalDirtyRect != null && !lastErasureLocalDirtyRect.isEmpty()) {
            if (merged == null) {
                merged = new RectF(lastErasureLocalDirtyRect);
            } else {
                merged.union(lastErasureLocalDirtyRect);
            }
        }
        if (paddedCircle != null && !paddedCircle.isEmpty()) {
            if (merged == null) {
                merged = new RectF(paddedCircle);
            } else {
                merged.union(paddedCircle);
            }
        }
        if (merged == null) {
            return null;
        }
        merged.intersect(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        return merged;
    }

    /**
     * sort swaps inverted edges before clipping to the bitmap bounds.
     */
    private RectF sanitizeErasureLocalRect(RectF rect, Bitmap bitmap) {
        RectF sanitized = new RectF(rect);
        sanitized.sort();
        sanitized.intersect(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        return sanitized;
    }

    private boolean isUsableBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * Logs details during the first eight syncs, on every 30th, or when the screen rect or
     * translation differs from the last logged state; the cache is updated only when a log
     * happens.
     */
    private boolean shouldLogSync(Rect dirtyRect, int translateX, int translateY) {
        boolean changed = syncCount <= VERBOSE_LOG_LIMIT
                || syncCount % 30 == 0
                || lastDirtyRect == null
                || !lastDirtyRect.equals(dirtyRect)
                || lastTranslateX != translateX
                || lastTranslateY != translateY;
        if (changed) {
            cacheSyncState(dirtyRect, translateX, translateY);
        }
        return changed;
    }

    private void cacheSyncState(Rect dirtyRect, int translateX, int translateY) {
        lastDirtyRect = new Rect(dirtyRect);
        lastTranslateX = translateX;
        lastTranslateY = translateY;
    }

    private String rectToString(Rect rect) {
        return rect == null ? "null" : "[" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom + "]";
    }

    private String rectFToString(RectF rect) {
        return rect == null ? "null" : "[" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom + "]";
    }

    /**
     * floor on left and top and ceil on right and bottom make the integer rect cover fractional
     * edges; each side is then widened to at least 1 pixel.
     */
    private Rect toScreenRect(RectF localDirtyRect, int translateX, int translateY) {
        Rect screenRect = new Rect(
                (int) Math.floor(localDirtyRect.left) + translateX,
                (int) Math.floor(localDirtyRect.top) + translateY,
                (int) Math.ceil(localDirtyRect.right) + translateX,
                (int) Math.ceil(localDirtyRect.bottom) + translateY
        );
        if (screenRect.width() <= 0) {
            screenRect.right = screenRect.left + 1;
        }
        if (screenRect.height() <= 0) {
            screenRect.bottom = screenRect.top + 1;
        }
        return screenRect;
    }

    /**
     * A non-empty request is sanitized and cached; an empty one reuses the cached rect padded by
     * 96 without re-caching it. Example: cached (100,100,150,150) on a 1000x1000 bitmap gives
     * (4,4,246,246).
     */
    private RectF resolveEffectiveDirtyRect(RectF localDirtyRect, Bitmap bitmap) {
        RectF resolved;
        if (localDirtyRect == null || localDirtyRect.isEmpty()) {
            if (lastLocalDirtyRect == null || lastLocalDirtyRect.isEmpty()) {
                resolved = null;
            } else {
                resolved = expandLocalDirtyRect(lastLocalDirtyRect, bitmap);
            }
        } else {
            RectF sanitized = sanitizeLocalDirtyRect(localDirtyRect, bitmap);
            cacheLocalDirtyRect(sanitized);
            resolved = sanitized;
        }
        return resolved;
    }

    private RectF sanitizeLocalDirtyRect(RectF localDirtyRect, Bitmap bitmap) {
        RectF resolved = new RectF(localDirtyRect);
        resolved.sort();
        resolved.intersect(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        // A zero-area result is replaced by a 1x1 rect at the origin.
        if (resolved.width() <= 0f || resolved.height() <= 0f) {
            resolved = new RectF(0f, 0f, 1f, 1f);
            return resolved;
        }

        float bitmapArea = bitmap.getWidth() * (float) bitmap.getHeight();
        float dirtyArea = resolved.width() * resolved.height();
        // The cached rect is returned as it is, already padded from its own sync. The first large
        // request, with nothing cached yet, is padded normally.
        if (bitmapArea > 0 && dirtyArea / bitmapArea >= FULL_SCREEN_RATIO_THRESHOLD && lastLocalDirtyRect != null) {
            MSWBLogger.d(MSWBLogType.WB_RENDER, TAG, "syretor_sync_large_rect",
                    "replace large syretor dirty rect with last local dirty"
                            + ", requested=" + rectFToString(resolved)
                            + ", last=" + rectFToString(lastLocalDirtyRect));
            resolved = new RectF(lastLocalDirtyRect);
            return resolved;
        }

        resolved = padLocalDirtyRect(resolved, bitmap, PREVIEW_DIRTY_PADDING);
        return resolved;
    }

    /**
     * Reuses the existing cached object when there is one, instead of allocating another.
     */
    private void cacheLocalDirtyRect(RectF localDirtyRect) {
        if (localDirtyRect == null || localDirtyRect.isEmpty()) {
            return;
        }
        if (lastLocalDirtyRect == null) {
            lastLocalDirtyRect = new RectF(localDirtyRect);
            return;
        }
        lastLocalDirtyRect.set(localDirtyRect);
    }

    private RectF expandLocalDirtyRect(RectF lastDirtyRect, Bitmap bitmap) {
        return padLocalDirtyRect(lastDirtyRect, bitmap, NULL_SYNC_DIRTY_PADDING);
    }

    /**
     * A negative inset grows the rect, which is then clipped to the bitmap; a zero-area result
     * falls back to an unpadded copy. Example: (10,10,30,30) with padding 24 on a 100x100 bitmap
     * gives (0,0,54,54).
     */
    private RectF padLocalDirtyRect(RectF source, Bitmap bitmap, float padding) {
        RectF padded = new RectF(source);
        padded.inset(-padding, -padding);
        padded.intersect(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        if (padded.width() <= 0f || padded.height() <= 0f) {
            padded = new RectF(source);
        }
        return padded;
    }

    /**
     * Rounds outward and clamps to the bitmap bounds; the 1-pixel minimum is also clamped, so a
     * rect starting at the right or bottom edge stays zero-sized.
     */
    private Rect toLocalRect(RectF localDirtyRect, Bitmap bitmap) {
        Rect localRect = new Rect(
                Math.max(0, (int) Math.floor(localDirtyRect.left)),
                Math.max(0, (int) Math.floor(localDirtyRect.top)),
                Math.min(bitmap.getWidth(), (int) Math.ceil(localDirtyRect.right)),
                Math.min(bitmap.getHeight(), (int) Math.ceil(localDirtyRect.bottom))
        );
        if (localRect.width() <= 0) {
            localRect.right = Math.min(bitmap.getWidth(), localRect.left + 1);
        }
        if (localRect.height() <= 0) {
            localRect.bottom = Math.min(bitmap.getHeight(), localRect.top + 1);
        }
        return localRect;
    }
}
