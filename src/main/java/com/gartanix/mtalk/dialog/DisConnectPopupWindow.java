/*
 * Popup that counts down ten seconds on its quit button and closes itself when the count ends or
 * the button is tapped. Every close cancels the timer and notifies the listener before the window
 * is dismissed.
 */
package com.gartanix.mtalk.dialog;

import android.content.Context;
import android.view.View;

import com.gartanix.common.MyCountDownTimer;
import com.gartanix.common.utils.AppUtils;
import com.gartanix.mtalk.BaseViewModel;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.databinding.PopupwindowDisconnectBinding;
import com.gartanix.mtalk.dialog.base.BasePopupWindow;

public class DisConnectPopupWindow extends BasePopupWindow<BaseViewModel, PopupwindowDisconnectBinding> {

    OnDismissListener mListener;
    MyCountDownTimer mTimer;

    public DisConnectPopupWindow(Context context, OnDismissListener listener) {
        super(context);
        this.mListener = listener;
        init();
    }

    private void init() {
        // The timer starts in the constructor, so the countdown runs from construction, not from
        // when the popup is shown. It ticks about once per second.
        mTimer = new MyCountDownTimer(10 * 1000L, 1000L, new MyCountDownTimer.OnCountDownTimerListener() {

            @Override
            public void onTick(long millisUntilFinished) {
                // The label reads the quit string followed by the remaining seconds in
                // parentheses, as converted by AppUtils.millisecondToSecond.
                binding.tvConfirm.setText(mContext.getString(R.string.quit) + "(" + AppUtils.millisecondToSecond(millisUntilFinished) + ")");
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        });
        mTimer.start();

        binding.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Cancelling first stops the countdown, so it cannot tick or reach onFinish again once the
        // popup is gone.
        mTimer.cancel();
        mListener.onDismiss();
        super.dismiss();
    }

    @Override
    protected int initVariableId() {
        return 24;
    }

    @Override
    protected int setContentView() {
        return R.layout.popupwindow_disconnect;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
