/*
 * Every public and package method synchronizes on the instance, so start, stop and draws never
 * interleave. A failure to get a canvas or to submit clears started. After that, draw, submit and
 * acquireCanvas return early until start builds a fresh instance.
 */
package com.mirevik.whiteboard.accel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.nomivision.sys.WhiteBoardSpeedup;

/**
 * WhiteBoardSpeedup 的封装，负责初始化、绘制提交和预览清空，出错时记录最后一次失败。
 */
public final class SyretorWhiteboardAccelerator {
    private static final String TAG = "SyretorAcceleration";

    private boolean started;
    private WhiteBoardSpeedup speedup;
    /**
     * Only the latest failure is kept; a successful start clears it.
     */
    private Throwable lastFailure;

    public synchronized boolean start(Context context) {
        return start(context, Bitmap.Config.ARGB_8888);
    }

    public synchronized boolean start(Context context, Bitmap.Config bitmapConfig) {
        // An accelerator that has already started returns true as is, ignoring bitmapConfig.
        if (started) {
            return true;
        }
        try {
            // Drops any instance left by an earlier failed start before making a new one.
            releaseSpeedup();
            speedup = new WhiteBoardSpeedup();
            speedup.init(context.getApplicationContext(), bitmapConfig);
            // Success means a frame canvas is available right after init, not merely that init
            // returned.
            started = speedup.getAccelFbCurFrameCanvas() != null;
            lastFailure = null;
            Log.i(TAG, "start enabled=" + started);
            return started;
        } catch (Throwable throwable) {
            recordFailure("start", throwable);
            releaseSpeedup();
            return false;
        }
    }

    /**
     * 拿到当前帧的 Canvas，交给回调绘制后提交 dirtyRect 区域。
     */
    public synchronized boolean draw(CanvasDrawCallback callback, Rect dirtyRect) {
        if (!started || speedup == null || callback == null) {
            return false;
        }
        Canvas canvas;
        try {
            canvas = speedup.getAccelFbCurFrameCanvas();
        } catch (Throwable throwable) {
            recordFailure("acquire canvas", throwable);
            started = false;
            return false;
        }
        if (canvas == null) {
            started = false;
            return false;
        }
        // The callback runs while the lock is held; an exception from it propagates and leaves
        // started unchanged.
        callback.onDraw(canvas);
        try {
            return speedup.drawCanvas(dirtyRect);
        } catch (Throwable throwable) {
            recordFailure("submit draw", throwable);
            started = false;
            return false;
        }
    }

    public synchronized void clearPreview() {
        if (!started || speedup == null) {
            return;
        }
        try {
            // A failure here is recorded but, unlike the draw paths, does not clear started.
            speedup.clearFbFrame(1);
        } catch (Throwable throwable) {
            recordFailure("clear preview", throwable);
        }
    }

    public synchronized void stop() {
        releaseSpeedup();
        started = false;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized Throwable getLastFailure() {
        return lastFailure;
    }

    /**
     * acquireCanvas and submit split draw into two steps so a caller can draw between them; both
     * mark the accelerator stopped on failure.
     */
    synchronized Canvas acquireCanvas() {
        if (!started || speedup == null) {
            return null;
        }
        try {
            return speedup.getAccelFbCurFrameCanvas();
        } catch (Throwable throwable) {
            recordFailure("acquire canvas", throwable);
            started = false;
            return null;
        }
    }

    synchronized boolean submit(Rect dirtyRect) {
        if (!started || speedup == null) {
            return false;
        }
        try {
            return speedup.drawCanvas(dirtyRect);
        } catch (Throwable throwable) {
            recordFailure("submit draw", throwable);
            started = false;
            return false;
        }
    }

    private void releaseSpeedup() {
        if (speedup == null) {
            return;
        }
        try {
            speedup.uninit();
        } catch (Throwable throwable) {
            recordFailure("stop", throwable);
        } finally {
            // Cleared even when uninit throws, so a later start never reuses a half-released
            // instance.
            speedup = null;
        }
    }

    /**
     * Logs at warning level with the step name, for example "submit draw failed".
     */
    private void recordFailure(String action, Throwable throwable) {
        lastFailure = throwable;
        Log.w(TAG, action + " failed", throwable);
    }
}
