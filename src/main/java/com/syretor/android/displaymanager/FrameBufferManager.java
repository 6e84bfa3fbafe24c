/*
 * Hands out one process-wide FrameBufferManager that lends a Canvas backed by the native frame
 * buffer. acquireFbCanvas creates the Canvas once and asks native code to bind it, caching it on
 * success. releaseFbCanvas drops the cached Canvas and tells native code to release the buffer, so
 * the next acquire binds a fresh Canvas.
 */
package com.syretor.android.displaymanager;

import android.graphics.Canvas;

import com.syretor.android.displaymanager.util.LogTool;

/***
 * 画布控制
 *
 */
public class FrameBufferManager extends BaseManager {
    private static final String TAG = "FrameBufferManager";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile FrameBufferManager sFrameBufferManager;

    private Canvas mCanvas;

    /**
     * Private, so the only way to get an instance is through getInstance.
     */
    private FrameBufferManager(HwDisplayManager displayManager) {
        super(displayManager);
    }

    /**
     * The displayManager argument is used only on the first call; later calls return the existing
     * instance whatever is passed.
     */
    public static FrameBufferManager getInstance(HwDisplayManager displayManager) {
        if (sFrameBufferManager == null) {
            synchronized (FrameBufferManager.class) {
                if (sFrameBufferManager == null) {
                    sFrameBufferManager = new FrameBufferManager(displayManager);
                }
            }
        }
        return sFrameBufferManager;
    }

    public Canvas acquireFbCanvas() {
        // Returns the cached Canvas without calling native code again, so repeated acquires share
        // one Canvas until it is released.
        if (mCanvas != null) {
            return mCanvas;
        } else {
            mCanvas = new Canvas();
            if (mDisplayManager.native_acquire_fb_Canvas(mCanvas)) {
                LogTool.info(TAG, "FB Editing: AcquireFbCanvas");
                return mCanvas;
            } else {
                LogTool.error(TAG, "FB Editing: native_acquire_fb_Canvas failed");
                // Clearing the cache on failure lets a later call retry the native bind instead of
                // returning an unbound Canvas.
                mCanvas = null;
                return mCanvas;
            }
        }
    }

    public void releaseFbCanvas() {
        if (mCanvas != null) {
            mCanvas = null;
        }
        // Runs even when no Canvas is cached, so release always reaches native code.
        mDisplayManager.native_release_fb_Canvas();
        LogTool.info(TAG, "FB Editing: ReleaseFbCanvas");
    }
}
