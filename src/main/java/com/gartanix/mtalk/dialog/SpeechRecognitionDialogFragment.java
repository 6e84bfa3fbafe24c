/*
 * Bottom-anchored dialog that can't be cancelled and counts down 15 seconds on its close button,
 * reporting the outcome through CountDownListener. Close reports (true, false), continue reports
 * (false, false), and the timer running out reports (true, true). The timer starts in
 * onCreateView. It is cancelled and cleared by either button or by onDestroy, so after a manual
 * choice no further ticks or timeout reports follow.
 */
package com.gartanix.mtalk.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gartanix.common.MyCountDownTimer;
import com.gartanix.common.utils.AppUtils;
import com.gartanix.mtalk.R;

public class SpeechRecognitionDialogFragment extends DialogFragment {

    private Button mCloseBtn;

    /**
     * 15000 ms in total, ticking every 1000 ms; each tick writes the seconds left into the close
     * button text.
     */
    private CountDownTimer mCountDownTimer = new MyCountDownTimer(15000, 1000, new MyCountDownTimer.OnCountDownTimerListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks that arrive after the fragment has lost its context are skipped, since
            // getString needs one.
            if (getContext() == null) {
                return;
            }
            mCloseBtn.setText(getString(R.string.close_countdown, AppUtils.millisecondToSecond(millisUntilFinished)));
        }

        @Override
        public void onFinish() {
            // Timeout reports shutDown = true and timeout = true, also while the app is in the
            // background.
            dismissAllowingStateLoss();
            if (mCountDownListener != null) {
                mCountDownListener.onResult(true, true);
            }
        }
    });

    public SpeechRecognitionDialogFragment() {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TransparentDialog);
        // Back presses and outside touches do not close it; only the two buttons or the timeout
        // do.
        setCancelable(false);
    }

    private CountDownListener mCountDownListener;

    public void setCountDownListener(CountDownListener countDownListener) {
        mCountDownListener = countDownListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_speech_recognition_timeout, null);
        mCloseBtn = view.findViewById(R.id.btn_close);
        // The first label uses 15 directly, matching the timer's 15000 ms, until the first tick
        // replaces it.
        mCloseBtn.setText(getString(R.string.close_countdown, 15));
        mCloseBtn.setOnClickListener(v -> {
            dismiss();
            cancelCountDown();
            if (mCountDownListener != null) {
                mCountDownListener.onResult(true, false);
            }
        });
        Button continueBtn = view.findViewById(R.id.btn_continue);
        continueBtn.setOnClickListener(v -> {
            dismiss();
            cancelCountDown();
            if (mCountDownListener != null) {
                mCountDownListener.onResult(false, false);
            }
        });
        mCountDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // With bottom gravity, layoutParams.y raises the dialog from the bottom edge by the
            // xm147 dimension in pixels.
            int offset = getResources().getDimensionPixelSize(R.dimen.xm147);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.y = offset;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCountDown();
    }

    /**
     * Clearing the field after cancel makes a second call a no-op, for example when a button has
     * cancelled the timer and onDestroy runs later.
     */
    private void cancelCountDown(){
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public interface CountDownListener {
        /**
         * @param shutDown 是否需要关闭语音识别
         * @param timeout 是否是倒计时结束自动触发
         */
        void onResult(boolean shutDown, boolean timeout);
    }
}
