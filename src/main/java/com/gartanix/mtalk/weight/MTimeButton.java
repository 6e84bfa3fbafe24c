/*
 * Countdown button: startTime shows the remaining seconds in its label each second, and restores
 * the label when time runs out. In the DISENABLE type, the button is disabled and unfocusable
 * while counting. In the ENABLE type, the button stays usable. When the countdown ends, or the
 * button is clicked during it, the button clicks itself once. mStart and mMyCountDownTimer tie
 * startTime, performClick and MyCountDownTimer.onFinish together.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class MTimeButton extends AppCompatButton{
    /**
     * DISENABLE shows only the number and blocks the button; ENABLE appends "(Ns)" to the label
     * and keeps it clickable.
     */
    public final static int TYPE_COUNT_DOWN_DISENABLE = 1;
    public final static int TYPE_COUNT_DOWN_ENABLE = 2;
    /**
     * Kept one second above the shown count; the default of 61000 ms shows 60 at the start.
     */
    private int mTimeOut = 61* 1000;
    private MyCountDownTimer mMyCountDownTimer;
    private int mType = TYPE_COUNT_DOWN_DISENABLE;
    private boolean mStart;
    private CountdownListener mCountdownListener;

    public MTimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // During an early finish, onFinish calls performClick again while mStart is still true but
        // the timer is already null, so that nested call skips this branch and runs the normal
        // click exactly once.
        if(mType == TYPE_COUNT_DOWN_ENABLE){
            // CountDownTimer.cancel does not call onFinish, so a running countdown is finished
            // here: onFinish restores the label, clicks, clears mStart and notifies the listener.
            if (mStart && mMyCountDownTimer != null) {
                MyCountDownTimer timer = mMyCountDownTimer;
                close();
                mMyCountDownTimer = null;
                timer.onFinish();
                return true;
            }
            // With no countdown running, the click passes through; close does nothing when no
            // timer exists.
            close();
        }
        return super.performClick();
    }

    public void close(){
        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
        }
    }

    public void setTimeOut(int timeOut) {
        // The added second keeps the display aligned, so setTimeOut(30000) stores 31000 and the
        // first number shown is 30.
        this.mTimeOut = timeOut + 1000;
    }

    public void setType(int type) {
        mType = type;
    }

    public void startTime() {
        // A running countdown is not restarted; the caller must wait for onFinish or click in the
        // ENABLE type.
        if(mStart){
            return;
        }
        mMyCountDownTimer = new MyCountDownTimer( mTimeOut, 1000);
        mMyCountDownTimer.start();
        mStart = true;
    }

    public boolean isStart() {
        return mStart;
    }

    public void setCountdownListener(CountdownListener countdownListener) {
        mCountdownListener = countdownListener;
    }

    public interface CountdownListener{

        void onFinish();
    }

    class MyCountDownTimer extends CountDownTimer{
        private int mTime;
        private final String mText;

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Starts one above the shown value; each onTick pre-decrements it, so with 61000 ms
            // the ticks show 60, 59 and so on.
            mTime = mTimeOut / 1000;
            // The label is captured before it is overwritten, so onFinish can restore it.
            mText = getText().toString();
            if(mType == TYPE_COUNT_DOWN_DISENABLE) {
                setText( mTimeOut / 1000 - 1 + "");
            } else {
                setText(mText + "(" + (mTimeOut / 1000 - 1) + "s)");
            }
            if(mType == TYPE_COUNT_DOWN_DISENABLE) {
                setEnabled(false);
                setFocusable(false);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

            if(mType == TYPE_COUNT_DOWN_DISENABLE) {
                setText((--mTime) + "");
            } else {
                setText(mText + "(" + (--mTime) + "s)");
            }
        }

        @Override
        public void onFinish() {
            setText(mText);
            setEnabled(true);
            setFocusable(true);
            mMyCountDownTimer = null;
            if(mType == TYPE_COUNT_DOWN_ENABLE){
                // The ENABLE type fires the click once when time runs out; mStart is still true
                // here, so performClick takes the pass-through path.
                performClick();
            }
            // Cleared only after the click and before the listener, so a listener may call
            // startTime again.
            mStart = false;
            if(mCountdownListener != null){
                mCountdownListener.onFinish();
            }
        }
    }



}
