package com.gartanix.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts whole seconds down on the main thread and reports start, each second and the end.
 */
public class Countdown {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTotalSeconds;
    private int mRemaining;
    private CountdownListener mListener;

    public interface CountdownListener {
        void onStart();

        void onUpdate(int secondsUntilFinished);

        void onFinish();
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mRemaining--;
            if (mRemaining <= 0) {
                if (mListener != null) {
                    mListener.onFinish();
                }
                return;
            }
            if (mListener != null) {
                mListener.onUpdate(mRemaining);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public Countdown(int totalSeconds) {
        mTotalSeconds = totalSeconds;
    }

    public void setCountdownListener(CountdownListener listener) {
        mListener = listener;
    }

    /**
     * Restarts from the full time if already running.
     */
    public void start() {
        mHandler.removeCallbacks(mTick);
        mRemaining = mTotalSeconds;
        if (mListener != null) {
            mListener.onStart();
        }
        mHandler.postDelayed(mTick, 1000);
    }

    /**
     * Stops without calling onFinish.
     */
    public void stop() {
        mHandler.removeCallbacks(mTick);
    }
}
