package com.gartanix.mtalk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gartanix.mtalk.DialActivity;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.RoomManager;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.monitor.LoginManagement;

/**
 * Starting a P2P video call and telling why a room join failed.
 */
public class CallUtils {

    /**
     * Calls number on the call screen. Refused, with a toast, within 2 s of the last call's end,
     * while a call or meeting runs, when not logged in, and for the own number.
     */
    public static void call(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        long sinceFinish = System.currentTimeMillis() - ExternData.finishTime;
        if (sinceFinish > 0 && sinceFinish < 2000) {
            ToastUtils.showToast(context, R.string.too_fast);
            return;
        }
        if (RoomManager.getRoomState() != RoomManager.RoomState.IDLE) {
            ToastUtils.showToast(context, R.string.calling_busy);
            return;
        }
        LoginManagement loginManagement = LoginManagement.getInstance(context);
        if (!loginManagement.isLogin()) {
            ToastUtils.showToast(context, context.getString(R.string.not_logged_in_try_later));
            return;
        }
        if (number.equals(loginManagement.getMyselfNumber())) {
            ToastUtils.showToast(context, context.getString(R.string.not_allow_call_myself));
            return;
        }
        Intent intent = new Intent(context, DialActivity.class);
        intent.putExtra(DialActivity.EXTRA_MZNUMBER, number);
        intent.putExtra(DialActivity.EXTRA_INITIATOR, true);
        intent.putExtra(DialActivity.EXTRA_VIDEO_CALL, true);
        intent.putExtra(DialActivity.EXTRA_ROOM_CALL, false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The call screen closes at once while no call manager exists, so the call starts here.
        RoomManager.getInstance(context.getApplicationContext());
        context.startActivity(intent);
    }

    /**
     * Shows why joining a room failed, from the server's result code. A successful join has no
     * code and shows nothing.
     */
    public static void enterRoomFail(Context context, String reason) {
        if (TextUtils.isEmpty(reason)) {
            return;
        }
        ToastUtils.showToast(context, context.getString(getEnterRoomFailText(reason)));
    }

    static int getEnterRoomFailText(String reason) {
        if (reason.equals("version_mismatchR")) {
            return R.string.other_side_protocol_version_too_low;
        } else if (reason.startsWith("version_mismatch")) {
            return R.string.protocol_version_too_low;
        } else if (reason.contains("password")) {
            return R.string.join_room_password_error;
        } else if (reason.contains("not_exist")) {
            return R.string.room_chat_join_not_exist_room;
        } else if (reason.contains("full")) {
            return R.string.room_chat_join_member_full_room;
        } else if (reason.contains("lock")) {
            return R.string.room_lock_cannot_join;
        } else if (reason.contains("overdue") || reason.contains("expire")) {
            return R.string.room_overdue;
        } else if (reason.contains("busy")) {
            return R.string.room_chat_join_server_busy;
        } else if (reason.contains("other_device")) {
            return R.string.room_chat_join_other_device_join;
        } else if (reason.contains("double")) {
            return R.string.room_chat_join_member_double_confere;
        }
        return R.string.room_chat_join_server_fail;
    }
}
