/*
 * Tip dialog whose OK button shows a 30-second countdown; it closes on an OK tap or when the timer
 * ends. The timer starts in onCreateView and is cancelled on OK and in onDestroy.
 */
package com.gartanix.mtalk.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gartanix.common.MyCountDownTimer;
import com.gartanix.common.utils.AppUtils;
import com.gartanix.mtalk.R;

import java.util.concurrent.ScheduledExecutorService;

public class SpeechRecognitionTipDialog extends DialogFragment {
    private ScheduledExecutorService mService;

    private Button mOkBtn;

    /**
     * 30000 ms in total, ticking every 1000 ms; the field is final and never cleared, so cancel
     * may run more than once.
     */
    private final CountDownTimer mCountDownTimer = new MyCountDownTimer(30000, 1000, new MyCountDownTimer.OnCountDownTimerListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks after the fragment has lost its context are skipped, since getString needs
            // one.
            if (getContext() == null) {
                return;
            }
            mOkBtn.setText(getString(R.string.recognition_language_tip_countdown, AppUtils.millisecondToSecond(millisUntilFinished)));
        }

        @Override
        public void onFinish() {
            // Also closes while the app is in the background.
            dismissAllowingStateLoss();
        }
    });

    public SpeechRecognitionTipDialog() {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TransparentDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_speech_recognition_tip, null);

        mOkBtn = view.findViewById(R.id.btn_ok);
        mOkBtn.setOnClickListener(v -> {
            mCountDownTimer.cancel();
           dismiss();
        });
        mCountDownTimer.start();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer when the dialog goes away other than by OK, such as by the back key or
        // an outside touch, which stay allowed because cancelable is left at its default.
        mCountDownTimer.cancel();
    }
}
