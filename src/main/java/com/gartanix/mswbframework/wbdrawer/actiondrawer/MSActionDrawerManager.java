/*
 * Singleton that runs one main-thread countdown and, when it ends, wipes the current accelerated
 * layer of the drawer given last. Each startTimer call cancels any pending countdown and posts a
 * fresh 300 ms one. As a result, calls arriving less than 300 ms apart keep postponing the clear
 * until they stop.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gartanix.mswbframework.wbdrawer.MSSurfaceViewAccelerateDrawer;

public class MSActionDrawerManager {
    private static final String TAG = "MSActionDrawerManager";

    private static final long TIMER_DELAY_MS = 300;

    private final Handler handler;
    private final Runnable timerRunnable;
    private boolean isTimerRunning;

    private MSSurfaceViewAccelerateDrawer surfaceViewAccelerateDrawer;

    private MSActionDrawerManager() {
        // This handler is bound to the main looper, so onTimerExpired runs on the UI thread no
        // matter which thread calls startTimer.
        handler = new Handler(Looper.getMainLooper());
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                onTimerExpired();
            }
        };
        isTimerRunning = false;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * creates it only once.
     */
    private static class Holder {
        private static final MSActionDrawerManager INSTANCE = new MSActionDrawerManager();
    }

    public static MSActionDrawerManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 启动倒计时（如果已存在则重置）
     */
    public void startTimer(MSSurfaceViewAccelerateDrawer surfaceViewAccelerateDrawer) {
        if(this.surfaceViewAccelerateDrawer != null) {
            this.surfaceViewAccelerateDrawer = null;
        }
        this.surfaceViewAccelerateDrawer = surfaceViewAccelerateDrawer;

        // This cancels any pending run before the new one is posted, so only one expiry is ever
        // queued.
        resetTimer();

        isTimerRunning = true;
        handler.postDelayed(timerRunnable, TIMER_DELAY_MS);
    }

    /**
     * 重置倒计时
     */
    public void resetTimer() {
        if (isTimerRunning) {
            handler.removeCallbacks(timerRunnable);
            isTimerRunning = false;
        }
    }

    /**
     * 倒计时结束后的回调，清空加速图层
     */
    private void onTimerExpired() {
        isTimerRunning = false;
        Log.i(TAG, "500毫秒倒计时结束，清理加速画布内容");
        // CLEAR mode sets every pixel of the layer canvas to fully transparent, whatever color is
        // passed.
        surfaceViewAccelerateDrawer.getCurrentAccelerateLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }
}
