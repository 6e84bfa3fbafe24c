/*
 * Shows a message, then fades it out. Each setText(text, timeOut) call makes the view fully
 * opaque, cancels the pending timer and any fade in progress, and schedules a fade two seconds
 * later. The fade runs only if no newer call has replaced the timer.
 */
package com.gartanix.mtalk.weight;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Timer;
import java.util.TimerTask;

public class MTimeTextView extends AppCompatTextView {
    private final Handler mHandler = new Handler();
    private Timer mTimer;
    private ObjectAnimator mAnimator;

    public MTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(CharSequence text, long timeOut) {
        setAlpha(1f);
        setText(text);
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // A fresh Timer per call; keeping its reference in the final local lets the callback tell
        // whether it is still the latest one.
        final Timer timer = new Timer();
        mTimer = timer;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the fade is posted to the Handler
                // created with the view, normally on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A newer setText has replaced mTimer, so this older, stale callback must
                        // not fade the new message.
                        if (mTimer != timer) {
                            return;
                        }
                        // Fades alpha from 1 to 0 over one second; the view then stays invisible
                        // until the next setText restores alpha to 1.
                        mAnimator = ObjectAnimator.ofFloat(MTimeTextView.this, "alpha", 1, 0);
                        mAnimator.setDuration(1000);
                        mAnimator.start();
                    }
                });
            }
        }, 2000);
    }
}
