/*
 * Adapts an Android SurfaceView to the DrawingSurface contract. Holder callbacks track whether the
 * surface exists and forward creation, size changes and destruction to a delegate, which is also
 * told after each posted frame. Lock methods return null instead of throwing when the surface
 * isn't ready or locking fails, so callers check for null and hand each non-null canvas back to
 * postCanvas to unlock and post it. After release no more canvases are handed out and the delegate
 * hears nothing further.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

public class SurfaceViewWrapper implements DrawingSurface {

    private SurfaceView surfaceView;
    /**
     * Captured once and final, so postCanvas can still unlock a held canvas after release has
     * cleared surfaceView.
     */
    private final SurfaceHolder surfaceHolder;
    private DrawingSurfaceCallback delegate;
    /**
     * Set true on creation and false on destruction or release; it gates both lock methods and
     * isAvailable.
     */
    private boolean surfaceReady = false;
    private String TAG = "SurfaceViewWrapper";
    public SurfaceViewWrapper(SurfaceView view, DrawingSurfaceCallback delegate) {
        this.surfaceView = view;
        this.surfaceHolder = view.getHolder();
        this.delegate = delegate;

        // Requests 32-bit RGBA before any callback is registered.
        surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "surfaceCreated");
                int format = holder.getSurface().describeContents();
                MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "Current format: " + format);


                if (format != PixelFormat.RGBA_8888 && holder != null) {
                    MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "Current format: " + format);
                }
                // The delegate is null after release, so later callbacks only update the flag and
                // log.
                if (delegate != null) {
                    delegate.onSurfaceCreated();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "surfaceChanged: w=" + width + ", h=" + height);
                if (delegate != null) {
                    delegate.onSurfaceSizeChanged(width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "surfaceDestroyed");
                if (delegate != null) {
                    delegate.onSurfaceDestroyed();
                }
            }
        });
    }

    @Override
    public Canvas getCanvas() {
        // Null before the surface is created, after it is destroyed, and after release.
        if (!surfaceReady || surfaceView == null) return null;
        try {
            return surfaceView.getHolder().lockCanvas();
        } catch (Throwable t) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "lockCanvas failed: " + t.getLocalizedMessage());
            return null;
        }
    }

    @Override
    public Canvas getCanvas(Rect dirtyRect) {
        // An empty rectangle also gives null, e.g. Rect(10,10,10,50) has zero width, so no lock is
        // taken.
        if (!surfaceReady || surfaceView == null || dirtyRect == null || dirtyRect.isEmpty()) return null;
        try {
            return surfaceView.getHolder().lockCanvas(dirtyRect);
        } catch (Throwable t) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "lockCanvas(dirtyRect) failed: " + t.getLocalizedMessage());
            return null;
        }
    }

    @Override
    public void postCanvas(Canvas canvas) {
        // A null canvas is ignored, so a caller can pass a getCanvas result straight through.
        if (canvas == null) return;
        try {
            // The delegate hears about a frame only when unlocking succeeds; a thrown error is
            // logged and swallowed without notifying it.
            surfaceHolder.unlockCanvasAndPost(canvas);
            if (delegate != null) {
                delegate.onSurfaceFrameSubmitted();
            }
        } catch (Throwable t) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "unlockCanvasAndPost failed: " + t.getLocalizedMessage());
        }
    }

    @Override
    public void init(int width, int height) {
        // Fixes the buffer size independently of the view's size; the system scales the buffer to
        // fit the view.
        surfaceView.getHolder().setFixedSize(width, height);
    }

    @Override
    public void release() {
        // After release every lock returns null, posts only unlock canvases already held and getView
        // returns null.
        surfaceReady = false;
        surfaceView = null;
        delegate = null;
    }

    @Override
    public View getView() {
        return surfaceView;
    }

    @Override
    public boolean isAvailable() {
        return surfaceReady;
    }
}
