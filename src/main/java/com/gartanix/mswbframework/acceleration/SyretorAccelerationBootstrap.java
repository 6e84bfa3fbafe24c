/*
 * Keeps one shared SyretorWhiteboardAccelerator behind a static lock, so prewarm and getOrCreate
 * can hand out the same instance. prewarm builds it early on the main thread and tries at most
 * once, while getOrCreate builds it on first demand from any thread.
 */
package com.gartanix.mswbframework.acceleration;

import android.content.Context;
import android.os.Looper;

import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.mirevik.whiteboard.accel.SyretorWhiteboardAccelerator;

/**
 * 持有 {@link SyretorWhiteboardAccelerator} 包装实例；Framebuffer 的获取推迟到首次预览。
 * <p>
 * 所有访问经同一把锁；{@link #prewarm(Context)} 只在主线程调用时生效。
 * </p>
 */
final class SyretorAccelerationBootstrap {

    private static final String TAG = "SyretorAccelBoot";

    private static final Object LOCK = new Object();

    private static SyretorWhiteboardAccelerator accelerator;

    /**
     * Set by the first main-thread prewarm that passes the started check and never reset, so every
     * later prewarm returns early.
     */
    private static boolean prewarmAttempted;

    private SyretorAccelerationBootstrap() {
    }

    /**
     * 在主线程上预先创建加速器包装实例，只尝试一次；加速器已启动时直接返回。
     */
    static void prewarm(Context context) {
        // Calls off the main thread return before the flag is set, so a later main-thread call can
        // still prewarm.
        if (context == null || Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        synchronized (LOCK) {
            if (accelerator != null && accelerator.isStarted()) {
                return;
            }
            if (prewarmAttempted) {
                return;
            }
            prewarmAttempted = true;
            accelerator = new SyretorWhiteboardAccelerator();
            MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "syretor_prewarm_deferred",
                    "syretor accelerator wrapper prepared; framebuffer acquire deferred until first preview");
        }
    }

    static SyretorWhiteboardAccelerator getOrCreate() {
        synchronized (LOCK) {
            if (accelerator == null) {
                accelerator = new SyretorWhiteboardAccelerator();
            }
            return accelerator;
        }
    }
}
