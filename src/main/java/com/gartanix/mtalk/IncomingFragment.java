/*
 * Incoming-call screen hosted by DialActivity. onCreateView reads the number, nickName, avatarID,
 * roomCall and video flags from the arguments. It shows the avatar, the formatted number and a
 * name, and sets which answer buttons appear for audio, video and room calls. The answer buttons
 * call DialActivity.answerCall and remove this fragment; the refuse button calls
 * DialActivity.close. setOtherNickName and setShareScreen only affect the view if called before
 * onCreateView. setOtherNickNameWrapper also updates a name that is already shown. In share mode
 * the incoming-call layout is swapped for a waiting view with a rotating loader.
 */
package com.gartanix.mtalk;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.MyBitmapUtils;
import com.gartanix.mtalk.weight.ComingCallView;
import com.gartanix.mtalk.weight.MRoundTextView;
import com.gartanix.mtalk.weight.MTextView;

public class IncomingFragment extends Fragment {
    //来电界面的 对方号码 呼叫名称（如果有的话） 头像
    private MTextView nameTv;
    /**
     * Caller name supplied from outside; it overrides the nickName argument but not a local
     * contact name.
     */
    private String otherNickName = "";
    private boolean mIsShare;
    private RelativeLayout rlParent;
    private RelativeLayout rlShareScreenWaiting;
    private RelativeLayout rlIncommingCall;
    private TextView tvShareWaitingName;
    private ImageView ivLoading;
    private MRoundTextView ivHeadPic;
    private IncomingDeal mIncomingDeal;

    private ImageButton refuseBn;
    private ImageButton receiveBn;
    private ImageButton voiceBn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.incomingcall, container, false);
        rlParent = (RelativeLayout) view.findViewById(R.id.rl_parent);
        ivHeadPic = (MRoundTextView) view.findViewById(R.id.contactView);
        refuseBn = view.findViewById(R.id.refuseBn);
        receiveBn = view.findViewById(R.id.ReceiveCall);
        voiceBn = view.findViewById(R.id.SwitchToVoice);
        tvShareWaitingName = (TextView) view.findViewById(R.id.tv_share_name);
        rlShareScreenWaiting = (RelativeLayout) view.findViewById(R.id.rl_share_screen_waiting);
        rlIncommingCall = (RelativeLayout) view.findViewById(R.id.rl_incomming_call);
        ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        voiceBn.setOnFocusChangeListener(onFocusChangeListener);
        receiveBn.setOnFocusChangeListener(onFocusChangeListener);
        refuseBn.setOnFocusChangeListener(onFocusChangeListener);
        // Answers as video (true); hide and remove run in one transaction so the screen goes away
        // once the call is answered.
        receiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DialActivity) getActivity()).answerCall(true);//接听视频通话

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.hide(IncomingFragment.this);
                ft.remove(IncomingFragment.this);
                ft.commit();
            }
        });
        // Gives the video answer button the initial focus for key navigation.
        receiveBn.requestFocus();
        voiceBn.setOnClickListener(new View.OnClickListener() {
            // Answers as audio (false) and removes this fragment the same way as the video button.
            @Override
            public void onClick(View v) {
                ((DialActivity) getActivity()).answerCall(false);//接听音频通话

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.hide(IncomingFragment.this);
                ft.remove(IncomingFragment.this);
                ft.commit();
            }
        });
        // Refusing hands off to DialActivity.close(1, false) without removing the fragment here.
        refuseBn.setOnClickListener(v -> ((DialActivity) getActivity()).close(1, false));
        ImageView progressView = (ImageView) view.findViewById(R.id.progressView);
        AnimationDrawable animationDrawable = (AnimationDrawable) progressView.getBackground();
        animationDrawable.start();

        //号码显示格式化 呼叫类型 音频还是视频 联系人名称
        String number = getArguments().getString("com.gartanix.mtalk.MZBUNBER");//传递过来的number
        String companyContact = "";
        ExternData externData = (ExternData) getActivity().getApplication();

        // A number absent from the contact map leaves companyContact empty.
        if (externData.getContactMap().get(number) == null) {//查询本地联系人表是否存储该号码联系人
            companyContact = "";
        } else {
            companyContact = (String) externData.getContactMap().get(number);
        }
        String nickName = getArguments().getString("nickName");
        String avatarId = getArguments().getString("avatarID");

        new MyBitmapUtils().disPlay(ivHeadPic, ExternData.URL_RES_IMG + "/" + avatarId, number, nickName);//头像显示接口
        MTextView numTv = view.findViewById(R.id.IncomingNum);
        nameTv = view.findViewById(R.id.IncomingName);
        numTv.setText(CommonUtil.formatMzNum(number));//号码输出格式化
        // Name priority: the local contact name, then otherNickName, otherwise the nickName
        // argument.
        if (companyContact != null && !companyContact.equals("")) {
            nickName = companyContact;
        } else if (!TextUtils.isEmpty(otherNickName)) {
            nickName = otherNickName;
        }
        nameTv.setText(nickName);

        // Font size shrinks for contact names longer than 7 characters, using integer division.
        // For example, 8 characters gives 504/8 = 63, 12 gives 42 and 15 gives 33. Names longer
        // than 15 are fixed at 33.
        if (companyContact != null && companyContact.length() > 7) {
            nameTv.setTextSize(504 / companyContact.length());//根据名称长度调整名称字体尺寸
            if (companyContact.length() > 15) {
                nameTv.setTextSize(33);
            }
        }

        // Share mode stops the progress animation, shows the waiting layout with the caller's
        // name, hides the incoming-call layout and starts the endless rotation.
        if (mIsShare) {
            animationDrawable.stop();
            rlShareScreenWaiting.setVisibility(View.VISIBLE);
            tvShareWaitingName.setText(getString(R.string.share_screen_name, nickName));
            rlIncommingCall.setVisibility(View.GONE);
            ivLoading.startAnimation(animRotate());
        }
        boolean isRoomCall = getArguments().getBoolean("roomCall"); //room call
        boolean isVideoCall = getArguments().getBoolean("com.gartanix.mtalk.VIDEO_CALL");//isVideoCall

        // An audio-only call hides the video answer button. A room video call also hides the voice
        // button, which leaves only video answer.
        if (!isVideoCall) {
            receiveBn.setVisibility(View.GONE);
        }
        // Room calls switch the texts to white, show the multi-party tip and make the
        // ComingCallView visible.
        if (isRoomCall) {//会议来电的页面布局
            if (isVideoCall) {
                voiceBn.setVisibility(View.GONE);
            }
            nameTv.getTextView().setTextColor(getResources().getColor(R.color.white));
            numTv.getTextView().setTextColor(getResources().getColor(R.color.white));
            ((TextView) view.findViewById(R.id.tv_call_tip)).setTextColor(getResources().getColor(R.color.white));
            ((TextView) view.findViewById(R.id.tv_call_tip)).setText(R.string.coming_call_muti);
            ((ComingCallView) view.findViewById(R.id.v_coming_call)).setVisibility(View.VISIBLE);
        }
        return view;
    }
    /**
     * Shared by all three buttons. Focus draws a frame on the button's parent and losing focus
     * clears it. The first time a button other than receiveBn gains focus, receiveBn stops being
     * focusable in touch mode.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v != receiveBn) {
                    receiveBn.setFocusableInTouchMode(false);
                }
                ((View) v.getParent()).setBackgroundResource(R.drawable.common_frame);
            } else {
                ((View) v.getParent()).setBackgroundResource(0);
            }
        }
    };
    private RotateAnimation animRotate() {
        // Rotates from 360 to 0 degrees around the view's centre, so it turns counter-clockwise.
        RotateAnimation animation = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // One full turn every 2000 ms, repeated forever at a constant speed.
        animation.setDuration(2000);//设置动画持续时间
        animation.setRepeatCount(Animation.INFINITE);//设置动画重复次数
        animation.setRepeatMode(Animation.RESTART);
        animation.setStartTime(Animation.START_ON_FIRST_FRAME);
        animation.setInterpolator(new LinearInterpolator());

        return animation;
    }

    public void setOtherNickName(String otherNickName) {//设置呼叫方的名称
        this.otherNickName = otherNickName;
    }

    public void setShareScreen(boolean isShare) {
        mIsShare = isShare;
    }

    /**
     * Hides the whole container of the video answer button. Before onCreateView, receiveBn is null
     * and this does nothing.
     */
    public void setVideoBtnHide() {
        if (receiveBn != null) {
            ((RelativeLayout) receiveBn.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Stores the name for a later onCreateView and, if the view already exists, shows it at once;
     * a null or empty name shows blank text.
     */
    public void setOtherNickNameWrapper(String nickName) {
        setOtherNickName(nickName);
        if (nameTv != null) {
            nameTv.setText(TextUtils.isEmpty(nickName) ? "" : nickName);
        }
    }

    @Override
    public void onDestroyView() {
        // ivLoading is assigned in onCreateView, so this relies on the view having been created.
        // Clearing stops the endless rotation started in share mode.
        ivLoading.clearAnimation();
        super.onDestroyView();
    }
}
