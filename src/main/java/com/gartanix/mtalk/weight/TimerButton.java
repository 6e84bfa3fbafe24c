package com.gartanix.mtalk.weight;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that counts down: its text is the label followed by the seconds left, e.g.
 * "Leave (59s)". The listener is told once when the time is up.
 */
public class TimerButton extends AppCompatButton {
    private long mTime = 60 * 1000;
    private int mStringId = -1;
    private CountDownTimer mTimer;
    private CountDownListener mCountDownListener;

    public interface CountDownListener {
        void onCountDown(long millisUntilFinished, boolean onFinish);
    }

    public TimerButton(Context context) {
        super(context);
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStringId(int stringId) {
        mStringId = stringId;
        showTime(mTime);
    }

    /** Countdown length in milliseconds; 60 s unless set. */
    public void setTime(long time) {
        mTime = time;
    }

    public void setCountDownListener(CountDownListener listener) {
        mCountDownListener = listener;
    }

    public void startTimer() {
        stopTimer();
        showTime(mTime);
        mTimer = new CountDownTimer(mTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                showTime(0);
                mTimer = null;
                if (mCountDownListener != null) {
                    mCountDownListener.onCountDown(0, true);
                }
            }
        }.start();
    }

    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void showTime(long millis) {
        if (mStringId != -1) {
            setText(getContext().getString(mStringId) + " (" + (millis + 999) / 1000 + "s)");
        }
    }
}
