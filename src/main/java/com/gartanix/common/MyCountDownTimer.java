/*
 * Wraps CountDownTimer and forwards ticks and finish to a listener, adding 200 ms to every
 * reported remaining time. Below API 26 the whole countdown is also lengthened by 200 ms.
 */
package com.gartanix.common;

import android.os.Build;
import android.os.CountDownTimer;

public class MyCountDownTimer extends CountDownTimer {

    private OnCountDownTimerListener mOnCountDownTimerListener;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, OnCountDownTimerListener onCountDownTimerListener) {
        super(Build.VERSION.SDK_INT < 26 ? millisInFuture + 200 : millisInFuture, countDownInterval);
        this.mOnCountDownTimerListener = onCountDownTimerListener;
    }

    public interface OnCountDownTimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The listener is called without a null check, so it must be non-null.
        mOnCountDownTimerListener.onTick(millisUntilFinished + 200);
    }

    @Override
    public void onFinish() {
        mOnCountDownTimerListener.onFinish();
    }
}
