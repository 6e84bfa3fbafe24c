/*
 * Shows and hides two login-state dialogs over whichever activity the application reports as
 * current: a network-error dialog with reconnect, network-settings, server-settings and cancel
 * buttons, and a semi-transparent connecting spinner. Each show method first dismisses its own
 * earlier dialog, so at most one of each kind is held in mCountdownDialog or mConnectingDialog.
 * Button actions route back into LoginManagement (login, hideLoginStateView), and
 * showCountdownTime rewrites the reconnect button label while the error dialog is up. Both hide
 * methods clear their field even when dismissal throws, so the next show builds a fresh dialog.
 */
package com.gartanix.mtalk.monitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Outline;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.library.utils.ITimerTask;
import com.example.library.utils.TimeTask;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.ServerSettingDialogFragment;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.util.AppUtils;

public class LoginStateInfo {
    private static final String TAG = "LoginStateInfo";
    private final LoginManagement mLoginManagement;
    /**
     * Kept from the latest error dialog so showCountdownTime can relabel it; it is not cleared
     * when that dialog is hidden.
     */
    private TextView mReconnectionBtn;
    private final Context mContext;
    private AlertDialog mCountdownDialog;
    private Dialog mConnectingDialog;
    public LoginStateInfo(Context context, LoginManagement loginManagement) {
        this.mContext = context;
        this.mLoginManagement = loginManagement;
    }

    /***
     * 显示网络错误提示框
     */
    public void showNetworkDialog(int failInfo) {
        Log.d(TAG, "showNetworkDialog");
        // Dismiss any earlier error dialog first so two never stack.
        hideNetworkDialog();
        // The application context must be an ExternData for this cast to work.
        FragmentActivity activity = ((ExternData) mContext.getApplicationContext()).getCurrentActivity();
        Log.d(TAG, "activity " + activity);
        // No dialog is shown when there is no current activity, when it is DialActivity, or when
        // it is finishing, since a dialog cannot be attached to a finishing activity's window.
        if (activity == null || "DialActivity".equals(activity.getLocalClassName()) || activity.isFinishing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.network_dialog, null);
        ((TextView) layout.findViewById(R.id.failInfo)).setText(failInfo);

        // failInfo is a string resource id; only the server_error message swaps the default tip
        // for server_error_tip.
        if (failInfo == R.string.server_error) {
            ((TextView) layout.findViewById(R.id.tv_error_tip)).setText(R.string.server_error_tip);
        }
        View constraintLayout = layout.findViewById(R.id.cl_test);
        // Clips the card to a rounded rectangle of radius 20 px, sized from the view's width and
        // height each time the outline is computed.
        constraintLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                //设置距离左、上、右和下的位置为0
                //设置圆角的半径
                outline.setRoundRect(0, 0, constraintLayout.getWidth(), constraintLayout.getHeight(), 20);
            }
        });
        // Without this the outline shapes only the shadow, and children would still draw past the
        // rounded corners.
        constraintLayout.setClipToOutline(true);

        // 重新连接
        mReconnectionBtn = layout.findViewById(R.id.btn_reconnect);
        // Reconnect only asks LoginManagement to log in again; the dialog stays open.
        mReconnectionBtn.setOnClickListener(v -> {
            mLoginManagement.login();
        });
        //设置网络
        layout.findViewById(R.id.btn_setting_network).setOnClickListener(v -> {
            AppUtils.openSystemNetworkSetting(mContext, false);
        });
        //设置服务
        layout.findViewById(R.id.btn_setting_server).setOnClickListener(v -> {
            // showServerSettingDialog closes this dialog before opening the fragment.
            showServerSettingDialog(activity);
        });
        // Cancel hides the login-state view as well as this dialog.
        layout.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            mLoginManagement.hideLoginStateView();
            hideNetworkDialog();
        });

        // setContentView runs after show() because AlertDialog installs its own layout when first
        // shown, which would replace content set earlier. Back dismisses the dialog, outside
        // touches do not.
        mCountdownDialog = AppUtils.getDialog(activity);
        mCountdownDialog.setCanceledOnTouchOutside(false);
        mCountdownDialog.setCancelable(true);
        mCountdownDialog.show();
        mCountdownDialog.setContentView(layout);
    }


    /**
     * Hides the error dialog, then adds a new ServerSettingDialogFragment under the tag "Test";
     * each call adds another instance.
     */
    public void showServerSettingDialog(FragmentActivity fragmentActivity) {
        hideNetworkDialog();
        ServerSettingDialogFragment dialogFragment = new ServerSettingDialogFragment();
        dialogFragment.show(fragmentActivity.getSupportFragmentManager(), "Test");
    }

    /**
     * Appends whole seconds, truncated: 9500 ms gives "(9)" after the retry_connection text. Does
     * nothing until an error dialog has been built.
     */
    public void showCountdownTime(long millisUntilFinished) {
        if (mReconnectionBtn != null) {
            mReconnectionBtn.setText(mReconnectionBtn.getResources().getString(R.string.retry_connection) + "(" + millisUntilFinished / 1000 + ")");

        }
    }

    public void hideNetworkDialog() {
        Log.d(TAG, "hideNetworkDialog");
        if (mCountdownDialog != null) {

            // Dismisses only if the dialog's base context is an Activity that is not finishing;
            // any other context makes a cast throw, which is logged and swallowed.
            try {
                if (!((Activity) ((ContextWrapper) mCountdownDialog.getContext()).getBaseContext()).isFinishing()) {
                    mCountdownDialog.dismiss();
                }
            } catch (Exception e) {
                Log.d(TAG, "SDK 版本变化 执行异常");
            }
            // Cleared regardless, so a later show starts from a new dialog.
            mCountdownDialog = null;
        }
    }


    public void showReconnectionNetwork() {
        Log.d(TAG, "showReconnectionNetwork");
        hideReconnectionDialog();

        Activity activity = ((ExternData) mContext.getApplicationContext()).getCurrentActivity();
        if (activity == null || "DialActivity".equals(activity.getLocalClassName()) || activity.isFinishing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.connecting_network, null);
        // hideReconnectionDialog above leaves mConnectingDialog null, so a new dialog is created
        // on every call that passes the activity check.
        if (mConnectingDialog == null) {
            mConnectingDialog = AppUtils.getDialog(activity);
        }
        mConnectingDialog.show();
        mConnectingDialog.setContentView(layout);
        mConnectingDialog.setCanceledOnTouchOutside(false);
        mConnectingDialog.setCancelable(false);
        // The attributes are modified and set back, since edits to the returned object alone are
        // not applied to the window; alpha 0.8 makes the whole window partly transparent.
        WindowManager.LayoutParams params = mConnectingDialog.getWindow().getAttributes();
        params.alpha = 0.8f;
        mConnectingDialog.getWindow().setAttributes(params);
        ImageView imageView = layout.findViewById(R.id.connecting);
        // The ImageView's background must be an AnimationDrawable or this cast throws; start()
        // begins the frame animation.
        AnimationDrawable drawable = (AnimationDrawable) imageView.getBackground();
        drawable.start();
        // Queues hideReconnectionDialog on the main thread through TimeTask with a delay argument
        // of 15, so the spinner closes by itself; it hides whichever dialog is current when it
        // fires, which may be one shown by a later call.
        TimeTask.submitMainThreadTask(new ITimerTask() {
            @Override
            protected void process() {
                hideReconnectionDialog();
            }
        }, 15);
    }

    public void hideReconnectionDialog() {
        Log.d(TAG, "hideReconnectionDialog");
        if (mConnectingDialog != null) {
            try {
                if (!((Activity) ((ContextWrapper) mConnectingDialog.getContext()).getBaseContext()).isFinishing()) {
                    mConnectingDialog.dismiss();
                }
            } catch (Exception e) {
                Log.d(TAG, "SDK 版本变化 执行异常");
            }
            mConnectingDialog = null;
        }
    }
}
