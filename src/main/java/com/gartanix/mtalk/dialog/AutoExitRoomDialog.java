/*
 * Dialog whose OK button counts down and then leaves the room by itself. The timer starts when the
 * view is created and stops when the dialog is dismissed.
 */
package com.gartanix.mtalk.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.gartanix.mtalk.R;
import com.gartanix.viiscreen.base.StandardDialogFragment;
import com.gartanix.mtalk.weight.TimerButton;

public class AutoExitRoomDialog extends StandardDialogFragment {
    private TimerButton mTimerButton;

    public AutoExitRoomDialog() {
        super(R.layout.dialog_auto_exit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View onCreateView = super.onCreateView(inflater, container, savedInstanceState);
        mTimerButton = onCreateView.findViewById(R.id.btn_ok);
        mTimerButton.setStringId(R.string.auto_exit_room_leave);
        // The callback ignores its arguments. Each time it runs, it reports a positive click to
        // mOnClickListener, which is not null-checked, and then dismisses.
        mTimerButton.setCountDownListener((millisUntilFinished, onFinish) -> {
                mOnClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                dismiss();
        });
        mTimerButton.startTimer();
        return onCreateView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stopping the timer here keeps the countdown from firing after the dialog has closed; it
        // relies on onCreateView having set mTimerButton.
        mTimerButton.stopTimer();
    }
}
