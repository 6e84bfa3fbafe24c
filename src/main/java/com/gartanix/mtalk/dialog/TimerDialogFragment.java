package com.gartanix.mtalk.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.TimerButton;
import com.gartanix.viiscreen.base.StandardDialogFragment;

/**
 * A dialog whose ok button counts down from time milliseconds and closes the dialog at zero.
 */
public class TimerDialogFragment extends StandardDialogFragment {
    private final int mTime;
    private int mCountdownTextId = -1;
    private TimerButton mTimerButton;

    public TimerDialogFragment() {
        this(0, 0);
    }

    public TimerDialogFragment(int layoutId, int time) {
        super(layoutId);
        mTime = time;
    }

    /** Text shown on the button in front of the remaining seconds. */
    public void setCountdownTextId(int textId) {
        mCountdownTextId = textId;
        if (mTimerButton != null) {
            mTimerButton.setStringId(textId);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mTimerButton = view.findViewById(R.id.btn_ok);
        if (mTimerButton != null) {
            if (mCountdownTextId != -1) {
                mTimerButton.setStringId(mCountdownTextId);
            }
            mTimerButton.setTime(mTime);
            mTimerButton.setCountDownListener((millisUntilFinished, onFinish) -> {
                if (onFinish) {
                    dismissAllowingStateLoss();
                }
            });
            mTimerButton.startTimer();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (mTimerButton != null) {
            mTimerButton.stopTimer();
        }
        super.onDestroyView();
    }
}
