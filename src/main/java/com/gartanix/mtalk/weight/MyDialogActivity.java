/*
 * Shows the room_closed_dialog layout with one focused button that closes the activity when
 * pressed, or closes it on its own after a five-second countdown whose remaining seconds are added
 * to the button label. onDestroy cancels the timer so its callbacks stop once the activity is
 * gone.
 */
package com.gartanix.mtalk.weight;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.gartanix.mtalk.BaseActivity;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.VideoPhoneMainActivity;

public class MyDialogActivity extends BaseActivity {
    TextView ok;
    CountDownTimer timer;

    @Override
    protected int setContentId() {
        return R.layout.room_closed_dialog;
    }

    @Override
    protected void initData() {
        ok = findViewById(R.id.call_exit_ok);
        ok.setOnClickListener(v -> finish());
        ok.setOnFocusChangeListener(VideoPhoneMainActivity.focusChangeListener);
        ok.requestFocus();
        // The timer ticks about once per second. millisecond / 1000 is integer division, so 4999
        // ms left shows as 4.
        timer = new CountDownTimer(5000, 1000) {//初始时间，间隔时间
            @Override
            public void onTick(long millisecond) {//millisecond为剩余时间
                ok.setText(getString(R.string.know) + millisecond / 1000 + ")");
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps onTick from setting text on a destroyed activity and keeps
        // onFinish from calling finish again.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int initVariableId() {
        return 0;
    }
}
