/*
 * Adapts a TextureView to the DrawingSurface interface by handing out canvases through
 * lockCanvas/unlockCanvasAndPost and forwarding SurfaceTexture lifecycle and frame events to a
 * DrawingSurfaceCallback. Size changes can arrive from two sources, a global layout listener and
 * the texture callbacks. Both compare against the shared lastWidth/lastHeight pair, so the
 * delegate hears each distinct size only once. surfaceReady gates canvas access between
 * onSurfaceTextureAvailable and destroy or release. release detaches both listeners and drops the
 * view and delegate, after which canvas calls return null or do nothing.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

// TextureView-backed implementation of DrawingSurface.
//
// Sources the Canvas from a TextureView via lockCanvas()/unlockCanvasAndPost().
class TextureViewWrapper implements DrawingSurface, TextureView.SurfaceTextureListener {
    /**
     * True only from onSurfaceTextureAvailable until onSurfaceTextureDestroyed or release;
     * getCanvas, postCanvas and isAvailable all read it.
     */
    private boolean                                surfaceReady        = false;
    private TextureView                            textureView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private DrawingSurfaceCallback                 delegate;

    /**
     * -1 sentinels make the first real size, even 0x0, differ and get reported. For example, a
     * layout of 1080x720 is reported, and a later texture callback with 1080x720 matches and is
     * skipped.
     */
    private int lastWidth  = -1;
    private int lastHeight = -1;

    private String TAG = "TextureViewWrapper";

    public TextureViewWrapper(TextureView textureView, DrawingSurfaceCallback delegate) {
        this.textureView = textureView;
        this.delegate    = delegate;

        // A failure here is only logged; the object is still built, but it may then receive no
        // texture or layout callbacks.
        try {
            textureView.setSurfaceTextureListener(this);
            this.textureView.setOpaque(false);
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int w = textureView.getWidth();
                    int h = textureView.getHeight();
                    if (w != lastWidth || h != lastHeight) {
                        lastWidth  = w;
                        lastHeight = h;
                        if (delegate != null) delegate.onSurfaceSizeChanged(w, h);
                    }
                }
            };
            this.textureView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(layoutListener);
        } catch (Exception e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "TextureView init failed: " + e.getLocalizedMessage());

        }
    }

    // region SurfaceTextureListener

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        surfaceReady = true;
        MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "onSurfaceTextureAvailable w -> " + width + " h -> " + height);
        if (delegate != null) {
            // onSurfaceCreated always comes first; the size follows only if the layout listener
            // has not already reported these dimensions.
            delegate.onSurfaceCreated();
            if (width != lastWidth || height != lastHeight) {
                lastWidth  = width;
                lastHeight = height;
                if (delegate != null) delegate.onSurfaceSizeChanged(width, height);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
        MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "onSurfaceTextureSizeChanged w -> " + width + " h -> " + height);
        if (width != lastWidth || height != lastHeight) {
            lastWidth  = width;
            lastHeight = height;
            if (delegate != null) delegate.onSurfaceSizeChanged(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        surfaceReady = false;
        MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "onSurfaceTextureDestroyed");

        if (delegate != null) delegate.onSurfaceDestroyed();
        // Returning true lets the system release the SurfaceTexture itself after this callback.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
        // Fires each time a new frame reaches the texture, i.e. after a posted canvas has been
        // composed.
        if (delegate != null) delegate.onSurfaceFramePresented();
    }

    // endregion


    // region DrawingSurface

    @Override
    public Canvas getCanvas() {
        // Callers must handle null: not ready, released, or lockCanvas failing or returning null.
        if (!surfaceReady || textureView == null) return null;
        try {
            return textureView.lockCanvas();
        } catch (Throwable e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "lockCanvas failed: " + e.getLocalizedMessage());

            return null;
        }
    }

    @Override
    public Canvas getCanvas(Rect rect) {
        // The rect is not used; the whole view is locked, as in getCanvas().
        return getCanvas();
    }

    @Override
    public void postCanvas(Canvas canvas) {
        // A null canvas is ignored. onSurfaceFrameSubmitted is sent only after unlockCanvasAndPost
        // returns without throwing.
        if (!surfaceReady || textureView == null || canvas == null) return;
        try {
            textureView.unlockCanvasAndPost(canvas);
            if (delegate != null) delegate.onSurfaceFrameSubmitted();
        } catch (Throwable e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "unlockCanvasAndPost failed: " + e.getLocalizedMessage());

        }
    }

    @Override
    public View getView() {
        return textureView;
    }

    @Override
    public boolean isAvailable() {
        return surfaceReady;
    }

    @Override
    public void init(int width, int height) {
        // Only resizes the view through its existing layout params; if none are set yet, this has
        // no effect.
        ViewGroup.LayoutParams lp = textureView.getLayoutParams();
        if (lp != null) {
            lp.width  = width;
            lp.height = height;
            textureView.setLayoutParams(lp);
        }
    }

    @Override
    public void release() {
        surfaceReady = false;
        if (textureView != null) {
            try {
                // Errors while detaching are swallowed so that the state below is always reset.
                textureView.setSurfaceTextureListener(null);
                textureView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(layoutListener);
            } catch (Throwable ignored) {
            }
            lastWidth  = -1;
            lastHeight = -1;
            textureView = null;
        }
        // With the delegate null, any late callback that still arrives becomes a no-op.
        delegate = null;
    }

    // endregion
}
