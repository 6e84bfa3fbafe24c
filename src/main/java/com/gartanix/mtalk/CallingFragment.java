/*
 * Shows the outgoing-call screen. It reads the dialled number and video flag from the fragment
 * arguments, fills in name and avatar from the call log and the phone book, and wires the hang-up
 * button to DialActivity.callingHungup(2). A 30-second Timer started in onCreateView ends the call
 * the same way unless it is cancelled first. Hang-up, onPause and onDestroy all cancel it through
 * cancelTimer, and nothing restarts it. refreshCallingNickName updates the name and avatar later.
 */
package com.gartanix.mtalk;

import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.source.CallLogSource;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.MyBitmapUtils;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.mtalk.weight.MRoundTextView;
import com.gartanix.mtalk.weight.MTextView;
import com.gartanix.util.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 呼出界面
 */
public class CallingFragment extends Fragment {

    private MTextView callingNameView;
    private MTextView callingNumView;
    private MRoundTextView ivHeadPic;

    TextView hangupBn;
    TextView voiceBn;
    Timer timer;
    private final String TAG = "CallingFragment";
    private String callingNickName;
    private String callingNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.calling, container, false);

        ivHeadPic = view.findViewById(R.id.contactView_calling);
        ImageView callProgressImageView = view.findViewById(R.id.callingProgressView);
        AnimationDrawable animationDrawable = (AnimationDrawable) callProgressImageView.getBackground();
        animationDrawable.start();
        Bundle bundle = getArguments();
        bundle.getString("nickName", "");
        callingNum = bundle.getString("com.gartanix.mtalk.MZBUNBER", "0000000000");
        boolean isVideoCall = bundle.getBoolean("com.gartanix.mtalk.VIDEO_CALL", true);
        // The nickname comes from the first call-log row. The avatar comes from the second row
        // when there is more than one, otherwise from the first.
        List maps = CallLogSource.getInstance(getActivity()).queryPersonal(callingNum);
        String avatarPath = "";
        if (!maps.isEmpty()) {
            callingNickName = (String) ((Map) maps.get(0)).get("nickname");
            if (maps.size() > 1)
                avatarPath = (String) ((Map) maps.get(1)).get("avatarId");
            else avatarPath = (String) ((Map) maps.get(0)).get("avatarId");

        } else {
            callingNickName = "";
            avatarPath = "";
        }
        new MyBitmapUtils().disPlay(ivHeadPic, ExternData.URL_RES_IMG + "/" + avatarPath, callingNum, callingNickName);
        // A phone-book name wins over the call-log nickname, and null and empty both count as
        // missing.
        String nickname = getContactNameFromPhoneBook(callingNum);
        callingNumView = view.findViewById(R.id.CallingNum);

        callingNumView.setText(CommonUtil.formatMzNum(callingNum));

        callingNameView = view.findViewById(R.id.CallingName);
        if (nickname == null || nickname.equals("")) {
            callingNameView.setText(this.callingNickName);
        } else {
            callingNameView.setText(nickname);
        }
        // Names longer than 7 characters shrink with length: 504 / 8 = 63 for eight characters and
        // 504 / 12 = 42 for twelve. Above 15 characters a fixed 33 is used. Only the phone-book
        // name is measured.
        if (nickname != null && nickname.length() > 7) {
            callingNameView.setTextSize(504 / nickname.length());
            if (nickname.length() > 15) {
                callingNameView.setTextSize(33);
            }
        }

        hangupBn = view.findViewById(R.id.HangupCalling);

        // The timer is cancelled first so the automatic hang-up cannot also fire, and the button
        // is disabled so it cannot be pressed again.
        hangupBn.setOnClickListener((v) -> {
            cancelTimer();
            DialActivity dialActivity = (DialActivity) getActivity();
            if (dialActivity != null) {
                ToastUtils.showToast(dialActivity, getResources().getString(R.string.hanging_up));
                hangupBn.setEnabled(false);
                dialActivity.callingHungup(2);
            }
        });

        voiceBn = view.findViewById(R.id.SwitchToVoice_Calling);
        ((RelativeLayout) voiceBn.getParent()).setVisibility(View.GONE);
        if (!isVideoCall) {
            ((RelativeLayout) voiceBn.getParent()).setVisibility(View.GONE);
        }

        voiceBn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    voiceBn.setBackgroundResource(R.drawable.ic_answer_focus);
                } else {
                    voiceBn.setBackgroundResource(R.drawable.ic_answer_normal);
                }
            }
        });
        // Gives the hang-up button initial focus.
        hangupBn.requestFocus();

        // 30 秒无应答自动挂断
        timer = new Timer();
        // The task runs on the Timer's own thread, which is why timerTask posts the hang-up to the
        // UI thread.
        timer.schedule(new timerTask(), 30 * 1000);
        return view;
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is cleared; a second call does
     * nothing.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimer();
        if (networkTimer != null) {
            networkTimer.cancel();
            networkTimer = null;
        }
    }

    public class timerTask extends TimerTask {

        @Override
        public void run() {
            // The fragment may be detached by the time the 30 seconds end, in which case nothing
            // happens.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> ((DialActivity) getActivity()).callingHungup(2));

            }
        }
    }

    Timer networkTimer = null;

    /**
     * The shown name is replaced only when the phone book has no entry for the number in the
     * arguments. The avatar is redrawn with the new path but with the number and nickname saved in
     * onCreateView.
     */
    public void refreshCallingNickName(String nickName, String avatarPath) {
        if (callingNameView != null) {
            String contactName = getContactNameFromPhoneBook(getArguments()
                    .getString("com.gartanix.mtalk.MZBUNBER", "0000000000"));
            if (StringUtils.isEmpty(contactName)) {
                callingNameView.setText(nickName);
            }
        }

        if (ivHeadPic != null) {
            new MyBitmapUtils().disPlay(ivHeadPic, ExternData.URL_RES_IMG + "/" + avatarPath, callingNum, callingNickName);
        }
    }

    /**
     * Returns an empty string when the fragment is detached, otherwise the contact map's entry for
     * the number; callers treat null and empty alike.
     */
    public String getContactNameFromPhoneBook(String callingNumber) {
        if (getActivity() == null) return "";
        ExternData externData = (ExternData) getActivity().getApplication();
        return (String) externData.getContactMap().get(callingNumber);
    }
}
