/*
 * Gives one shared manager, reached through getInstance, ownership of the accelerator and a dirty
 * region. Drawing goes through getCanvas or withCanvas, callers add changed areas with
 * addDirtyRect, and flushDirty submits them. The region persists until resetDirtyRect or teardown.
 * If the accelerator stops handing out canvases, enabled turns false and later calls return early.
 */
package com.mirevik.whiteboard.accel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.nomivision.sys.input.InputEventDispatchClient;

import java.util.HashSet;
import java.util.Set;

/**
 * 白板加速模块对外入口。
 *
 * 按 ownerId 记录使用者，第一个使用者初始化加速器（可选原生输入），最后一个使用者退出时释放。
 */
public class WhiteboardAccelerationManager {
    private static final String TAG = "WhiteboardAcceleration";

    private static final WhiteboardAccelerationManager INSTANCE = new WhiteboardAccelerationManager();

    /**
     * A set, so repeated init calls with one ownerId count once and a single deinit removes that
     * id.
     */
    private final Set<Integer> ownerIds = new HashSet<>();
    private final Rect dirtyRect = new Rect();
    private final SyretorWhiteboardAccelerator accelerator;

    private InputEventDispatchClient inputClient;
    private boolean enabled;
    private boolean nativeInputEnabled;

    public WhiteboardAccelerationManager() {
        accelerator = new SyretorWhiteboardAccelerator();
    }

    public static WhiteboardAccelerationManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean init(Context context, int ownerId) {
        return init(context, ownerId, Bitmap.Config.ARGB_8888, false);
    }

    /**
     * The owner is recorded before the enabled check, so it counts even if start fails. Once
     * acceleration is enabled, later calls return true and their bitmapConfig and recvNativeEvent
     * are ignored, so only the init call that enables acceleration decides native input.
     */
    public synchronized boolean init(Context context, int ownerId, Bitmap.Config bitmapConfig, boolean recvNativeEvent) {
        ownerIds.add(ownerId);
        if (enabled) {
            return true;
        }

        try {
            enabled = accelerator.start(context, bitmapConfig);
            if (enabled && recvNativeEvent) {
                nativeInputEnabled = initNativeInput();
            }
            Log.i(TAG, "init enabled=" + enabled + ", nativeInput=" + nativeInputEnabled);
        } catch (Throwable throwable) {
            Log.w(TAG, "init failed, fallback to normal canvas", throwable);
            enabled = false;
            nativeInputEnabled = false;
        }
        return enabled;
    }

    public synchronized void deinit(int ownerId) {
        ownerIds.remove(ownerId);
        // Teardown runs only when no owner remains; while other owners are registered, this only
        // forgets the id.
        if (ownerIds.isEmpty()) {
            try {
                // Cleared before stop, because clearPreview does nothing once the accelerator has
                // stopped.
                clearCurrentFrame();
                accelerator.stop();
                if (inputClient != null) {
                    // The client object is kept after uninit, so initNativeInput reuses it on a
                    // later init.
                    inputClient.uninit();
                }
            } catch (Throwable throwable) {
                Log.w(TAG, "deinit failed", throwable);
            } finally {
                // Flags and the region are reset in finally, so a failed teardown still leaves the
                // manager disabled.
                enabled = false;
                nativeInputEnabled = false;
                dirtyRect.setEmpty();
            }
        }
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized boolean isNativeInputEnabled() {
        return enabled && nativeInputEnabled;
    }

    public synchronized Canvas getCanvas() {
        if (!enabled) {
            return null;
        }
        Canvas canvas = accelerator.acquireCanvas();
        if (canvas == null) {
            enabled = false;
        }
        return canvas;
    }

    /**
     * Draws under the manager lock but submits nothing; flushDirty must follow.
     */
    public synchronized boolean withCanvas(CanvasDrawCallback callback) {
        Canvas canvas = getCanvas();
        if (canvas == null || callback == null) {
            return false;
        }
        callback.onDraw(canvas);
        return true;
    }

    /**
     * Null or empty rects are skipped; others grow the union, so (0,0,10,10) and (20,20,30,30)
     * give (0,0,30,30).
     */
    public synchronized void addDirtyRect(Rect rect) {
        if (rect != null && !rect.isEmpty()) {
            dirtyRect.union(rect);
        }
    }

    /**
     * Returns a copy so callers cannot alter the stored region.
     */
    public synchronized Rect getDirtyRect() {
        return new Rect(dirtyRect);
    }

    public synchronized void resetDirtyRect() {
        dirtyRect.setEmpty();
    }

    public synchronized boolean flushDirty() {
        if (!enabled) {
            return false;
        }
        // An empty region is passed as null; the region is not reset after submitting.
        return accelerator.submit(dirtyRect.isEmpty() ? null : dirtyRect);
    }

    public synchronized void clearCurrentFrame() {
        if (!enabled) {
            return;
        }
        accelerator.clearPreview();
    }

    /**
     * Synchronized, so it cannot run while deinit tears down. It reads the client into a local
     * once and returns an empty array when native input is off.
     */
    public synchronized MotionEvent[] drainNativeMotionEvents() {
        InputEventDispatchClient client = inputClient;
        if (!enabled || !nativeInputEnabled || client == null) {
            return new MotionEvent[0];
        }
        return client.getMotionEventList();
    }

    /**
     * Does nothing while native input is off or no client exists.
     */
    public void setNativeEventCallback(InputEventDispatchClient.EventCallback callback) {
        InputEventDispatchClient client = inputClient;
        if (!enabled || !nativeInputEnabled || client == null) {
            return;
        }
        client.setEventCallback(callback);
    }

    /**
     * Returns false when native support is absent or init throws; otherwise init is called on the
     * existing client or on a new one.
     */
    private boolean initNativeInput() {
        if (!InputEventDispatchClient.isNativeAvailable()) {
            return false;
        }
        try {
            if (inputClient == null) {
                inputClient = new InputEventDispatchClient();
            }
            inputClient.init();
            return true;
        } catch (Throwable throwable) {
            Log.w(TAG, "native input unavailable", throwable);
            return false;
        }
    }
}
