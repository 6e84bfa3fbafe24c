/*
 * Joins a meeting room from a FragmentActivity and opens the call screen on success. joinRoom
 * refuses a join within two seconds of the last call ending, while RoomManager is not idle, or
 * while logged out. Otherwise it shows a wait dialog, registers a result callback with RoomManager
 * and asks RoomManager to enter the room. The callback hides the dialog and forwards the result to
 * the optional JoinRoomListener. On success it stores the number and, with auto-enter on, starts
 * DialActivity. On a "password_error" failure it opens a password dialog whose input re-runs the
 * whole join; other failures go to CallUtils.enterRoomFail. Whiteboard mode, URI and listener are
 * read when the result arrives, so set them before that.
 */
package com.gartanix.mtalk;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.dialog.PasswordInputDialogFragment;
import com.gartanix.mtalk.dialog.WaitDialogFragment;
import com.gartanix.mtalk.dialog.WhiteboardPasswordInputDialogFragment;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.room.MzRtcListener;
import com.gartanix.mtalk.util.CallUtils;
import com.gartanix.mtalk.util.DebugLog;
import com.gartanix.mtalk.util.ToastUtils;

public class EnterRoom {
    private final FragmentActivity mFragmentActivity;
    private WaitDialogFragment mWaitDialogFragment;
    /**
     * When true, the default, a successful join opens DialActivity at once; when false the caller
     * opens it later through enterChatUI().
     */
    private boolean mAutoEnterRoom = true;
    private boolean mIsRoomScreen;

    private MzRtcListener.JoinRoomListener mJoinRoomListener;

    /**
     * Room number of the last successful join; until one succeeds it stays empty, so enterChatUI()
     * would pass an empty room id.
     */
    private String mNumber = "";
    /**
     * Kept across retries, so a second wrong password shows an error tip in the same dialog
     * instead of opening another one.
     */
    private WhiteboardPasswordInputDialogFragment mWhiteboardPasswordInputDialog;
    private boolean mWhiteboardMode;
    private Uri mUri;

    public EnterRoom(FragmentActivity fragmentActivity) {

        mFragmentActivity = fragmentActivity;
    }

    public void setAutoEnterRoom(boolean enterRoom) {
        mAutoEnterRoom = enterRoom;
    }

    public void setWhiteboardMode(boolean whiteboardMode) {//设置EnterRoom与白板相关联 默认是false
        mWhiteboardMode = whiteboardMode;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    public void setJoinRoomListener(MzRtcListener.JoinRoomListener listener) {//用来设置加入房间的结果
        mJoinRoomListener = listener;
    }

    public void joinRoom(String number, String password) {
        // Defaults to a video call that is neither a recovery nor a room call; host is true only
        // when the room number equals the logged-in user's own number.
        joinRoom(number, password, true, number.equals(LoginManagement.getInstance(mFragmentActivity.getApplication()).getMyselfNumber()), false, false);
    }


    public void joinRoom(String number, String password, boolean isRoomCall) {
        // Same defaults as the two-argument overload, but the caller chooses roomCall.
        joinRoom(number, password, true, number.equals(LoginManagement.getInstance(mFragmentActivity.getApplication()).getMyselfNumber()), false, isRoomCall);
    }

    public void joinRoom(String number, String password, boolean videoCall, boolean host, boolean recoveryCall, boolean roomCall) {
        DebugLog.d("join");
        long now = System.currentTimeMillis();
        long finish = ExternData.finishTime;
        // ti is the time in milliseconds since ExternData.finishTime. Only 0 < ti < 2000 blocks
        // the join: a call that ended 1500 ms ago is refused, while ti of 0 or below passes. This
        // return does not call mJoinRoomListener.
        long ti = now - finish;
        if (ti < 2000 && ti > 0) {
            //距上次结束不足2秒
            ToastUtils.showToast(mFragmentActivity, R.string.too_fast);
            return;
        }
        // A join while another room state is active is reported to the listener as a failure with
        // an empty reason.
        if (RoomManager.getRoomState() != RoomManager.RoomState.IDLE) {
            ToastUtils.showToast(mFragmentActivity, R.string.calling_busy);
            if (mJoinRoomListener != null)
                mJoinRoomListener.onJoinRoomResult(false, "");
            return;
        }
        if (!LoginManagement.getInstance(mFragmentActivity).isLogin()) {
            ToastUtils.showToast(mFragmentActivity, mFragmentActivity.getResources().getString(R.string.not_logged_in_try_later));
            if (mJoinRoomListener != null)
                mJoinRoomListener.onJoinRoomResult(false, "");
            return;
        }
        // The wait dialog and the result callback are set up before enterRoom is called, so any
        // result from that call finds the callback already registered.
        showWaitDialog();
        setJoinRoomListener(number, password, videoCall, host, recoveryCall, roomCall);
        // These shared static fields are overwritten on every attempt, including each password
        // retry.
        ExternData.mRoomId = number;
        ExternData.mPassword = password;
        RoomManager.getInstance(mFragmentActivity.getApplication())
                .enterRoom(number, password, videoCall, host, recoveryCall, roomCall);
    }

    /**
     * Used by the password dialogs, so a retry passes through the cooldown, idle and login checks
     * again with the typed password.
     */
    private void joinRoomInternal(String number, String password, boolean videoCall, boolean host, boolean recoveryCall, boolean roomCall) {
        joinRoom(number, password, videoCall, host, recoveryCall, roomCall);
    }

    /**
     * The lambda captures the join arguments, so a password retry reuses them and changes only the
     * password.
     */
    private void setJoinRoomListener(String number, String password, boolean videoCall, boolean host, boolean recoveryCall, boolean roomCall) {
        //进房间的结果回调
        RoomManager.getInstance(mFragmentActivity.getApplication()).setJoinRoomListener((isSuccess, reason) -> {
            if (mJoinRoomListener != null) {
                mJoinRoomListener.onJoinRoomResult(isSuccess, reason);
            }
            // The wait dialog is hidden on both success and failure; mJoinRoomListener has already
            // been told the result.
            hideWaitDialog();
            if (isSuccess) {
                mNumber = number;
                if (mAutoEnterRoom)
                    //跳转到会话UI
                    enterChatUI(number, false);
            } else {
                // Failure handling runs on the UI thread because it shows dialogs and toasts.
                mFragmentActivity.runOnUiThread(() -> {
                    if (TextUtils.equals(reason, "password_error")) {
                        if (mWhiteboardMode) {//弹出白板模式
                            // In whiteboard mode the first wrong password creates and shows the
                            // dialog, and later ones reuse it; the normal mode creates a new
                            // PasswordInputDialogFragment on every failure.
                            if (mWhiteboardPasswordInputDialog == null) {
                                mWhiteboardPasswordInputDialog = new WhiteboardPasswordInputDialogFragment();
                                mWhiteboardPasswordInputDialog.setInputListener(input -> joinRoomInternal(number, input, videoCall, host, recoveryCall, roomCall));
                                mWhiteboardPasswordInputDialog.show(mFragmentActivity);
                            } else {
                                mWhiteboardPasswordInputDialog.showErrorTip();//白板输入密码错误提醒
                            }
                        } else {
                            PasswordInputDialogFragment passwordInputDialogFragment = new PasswordInputDialogFragment();
                            passwordInputDialogFragment.setInputListener(input -> joinRoomInternal(number, input, videoCall, host, recoveryCall, roomCall));
                            passwordInputDialogFragment.show(mFragmentActivity);
                        }
                        // Only a non-empty rejected password gets the error toast, so the first
                        // prompt after joining without a password shows none.
                        if (!"".equals(password)) {// 进房间输入密码错误弹出Toast提示
                            ToastUtils.showToast3(mFragmentActivity.getApplicationContext(), R.string.join_room_password_error, Toast.LENGTH_SHORT);
                        }
                    } else {
                        CallUtils.enterRoomFail(mFragmentActivity.getApplication(), reason);
                    }
                });
            }
        });
    }

    //启动会话界面
    public void enterChatUI() {
        // For callers that turned auto-enter off; it uses the number stored by the last successful
        // join.
        enterChatUI(mNumber, false);
    }

    /**
     * Both callers pass false, so the intent always carries roomCall=true. The type extra is 3 in
     * whiteboard mode and 0 otherwise, and mUri is attached as the intent data.
     */
    private void enterChatUI(String number, boolean isRecoveryCall) {
        //接着 打开界面
        Intent intent = new Intent(mFragmentActivity, DialActivity.class);
        intent.putExtra("call_answered", true);//设置该界面需要应答
        intent.putExtra("roomId", number); //会议号
        intent.putExtra("type", mWhiteboardMode ? 3 : 0);//设置共享模式
        intent.setData(mUri);
        if (!isRecoveryCall)
            intent.putExtra("roomCall", true);
        else
            intent.putExtra("recoveryChat", true);
        mFragmentActivity.startActivity(intent);
    }

    private void showWaitDialog() {
        // A dialog is created only when none is held, so repeated joins share one dialog. It times
        // out after 40000 ms (40 s).
        if (mWaitDialogFragment == null) {
            mWaitDialogFragment = new WaitDialogFragment();
            //设置定时器 超过40s
            mWaitDialogFragment.setTimeout(40000L);
            mWaitDialogFragment.show(mFragmentActivity);
        }
    }

    private void hideWaitDialog() {
        if (mWaitDialogFragment != null) {
            // dismissAllowingStateLoss lets the dismissal go through even after the activity has
            // saved its state. Nulling the field lets the next join show a fresh dialog.
            mWaitDialogFragment.dismissAllowingStateLoss();
            mWaitDialogFragment = null;
        }
    }
}
