/*
 * Builds the settings screen: initData wires click handlers for the network, general, video,
 * account and about entries, links D-pad focus in ways that differ on box devices and when home is
 * the main activity, and subscribes to two LiveBus events. While RoomManager reports any room
 * state other than IDLE, the network and general entries show a toast instead of opening. The five
 * labels in mViews are refilled from mStrIds on resume and on each "refresh" message. A shared
 * focus listener asks VideoPhoneMainActivity to show and highlight the FOCUS_VIDEO tab when the
 * network or general entry gains focus while the settings fragment is hidden.
 */
package com.gartanix.mtalk;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.gartanix.mtalk.data.event.LiveBus;
import com.gartanix.mtalk.settings.GeneralSettingActivity;
import com.gartanix.mtalk.settings.VPAccountInfoActivity;
import com.gartanix.mtalk.settings.VideoSettingsActivity;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.MultiLanguageUtil;
import com.gartanix.mtalk.util.ToastUtils;

/**
 * 设置部分逻辑 包括wifi配置 用户信息 会议控制
 */
public class Setting extends BaseFragment {
    /**
     * Passed as the index to the host's showFragment and switchTabDisplay, or stored in
     * mSetFocusPosition.
     */
    public static final int FOCUS_CONNECT = 1;//网络设置
    public static final int FOCUS_VIDEO = 4;//视频设置
    /**
     * Set only by the network, general and account click handlers; the video and about entries
     * leave it unchanged.
     */
    public View currentFocusView;
    public ImageView ivBack;
    public View aboutButton;
    /**
     * Written as FOCUS_CONNECT when the network entry loses focus; nothing in this class resets
     * it.
     */
    public int mSetFocusPosition;//记录当前获取焦点位置
    /**
     * Paired by index with mStrIds, so tv_wifi gets connect_setting, tv_audioSetup gets
     * setting_conference_management and tv_videoSetup gets audio_video_setting; both arrays must
     * keep the same length and order.
     */
    private final int[] mViewIds = new int[]{R.id.tv_wifi, R.id.tv_audioSetup, R.id.tv_personInfo,
            R.id.tv_about, R.id.tv_videoSetup};

    /**
     * Filled in initData; onResume and refreshUI read every slot, so they depend on initData
     * having run first.
     */
    private final TextView[] mViews = new TextView[mViewIds.length];

    private final int[] mStrIds = new int[]{R.string.connect_setting, R.string.setting_conference_management,
            R.string.personal_info, R.string.about, R.string.audio_video_setting};

    @Override
    protected int setContentId() {
        return R.layout.setting;
    }

    @Override
    protected int initVariableId() {
        return 0;
    }

    @Override
    protected Fragment setFragment() {
        return this;
    }


    @Override
    protected void initData() {
        LinearLayout connectSetupBn = (LinearLayout) mContentView.findViewById(R.id.connectSetupBn);
        connectSetupBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFocusView = view;
                // Opening system network settings is refused during any active room state, with a
                // toast explaining why.
                if (RoomManager.getRoomState() != RoomManager.RoomState.IDLE) {
                    ToastUtils.showToast(getActivity(), R.string.screen_capturing_onclick_tip);
                } else {
                    AppUtils.openSystemNetworkSetting(getActivity(), false);
                }
            }
        });

        View audioSetupBn = mContentView.findViewById(R.id.audioSetupBn);
        audioSetupBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFocusView = view;
                if (RoomManager.getRoomState() != RoomManager.RoomState.IDLE) {
                    ToastUtils.showToast(getActivity(), R.string.setting_calling_onclick_set_tip);
                } else {
                    startActivity(GeneralSettingActivity.class);
                }
            }
        });

        // The video entry has no room-state guard, does not record currentFocusView and gets no
        // focus listener.
        mContentView.findViewById(R.id.videoSetupBn).setOnClickListener(v -> startActivity(VideoSettingsActivity.class));

        View personInfoBn = mContentView.findViewById(R.id.personInfoBn);
        personInfoBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFocusView = view;
                startActivity(VPAccountInfoActivity.class);
            }
        });
        Log.d("DevTest", "onCreateView Setting 1111");
        aboutButton = mContentView.findViewById(R.id.aboutBn);
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);

            }
        });
        ivBack = (ImageView) mContentView.findViewById(R.id.iv_back);
        // On non-box devices the network row is hidden further down, so focus moving right from
        // back goes straight to the general entry.
        if (!AppUtils.isBox()) {
            ivBack.setNextFocusRightId(R.id.audioSetupBn);
        } else {
            ivBack.setNextFocusRightId(R.id.connectSetupBn);
        }


        connectSetupBn.setOnFocusChangeListener(focusChangeListener);
        audioSetupBn.setOnFocusChangeListener(focusChangeListener);
        personInfoBn.setOnFocusChangeListener(focusChangeListener);
        aboutButton.setOnFocusChangeListener(focusChangeListener);

        for (int i = 0; i < mViews.length; i++) {
            mViews[i] = (TextView) mContentView.findViewById(mViewIds[i]);
        }
        Log.d("DevTest", "onCreateView Setting");

        // Bound to this fragment's lifecycle, so refreshUI runs only while the fragment is at
        // least started.
        LiveBus.get().subscribe("refresh", String.class).observe(this, message -> refreshUI());

        // With home as the main activity the back arrow is hidden, left from the network entry
        // goes to settingFrag, and the general entry points left at itself so that press stays on
        // it.
        if (AppUtils.homeIsMainActivity()) {
            mContentView.findViewById(R.id.iv_back).setVisibility(View.GONE);
            connectSetupBn.setNextFocusLeftId(R.id.settingFrag);
            mContentView.findViewById(R.id.audioSetupBn).setNextFocusLeftId(R.id.audioSetupBn);
        }

        if (!AppUtils.isBox()) {
            mContentView.findViewById(R.id.connectSetupRelLayout).setVisibility(View.GONE);
            mContentView.findViewById(R.id.connectSetupRelLayout).setNextFocusLeftId(R.id.audioSetupBn);

        }
        observer();

    }

    /**
     * Maps a finished-settings code to the entry that should regain focus: 1 to general, 2 to
     * account, 3 to about; any other value moves nothing. observeForever keeps delivering
     * regardless of this fragment's lifecycle state.
     */
    private void observer() {
        LiveBus.get().subscribe("event_settings_finish", Integer.class)
                .observeForever(new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {


                        if (integer == 1) {

                            mContentView.findViewById(R.id.audioSetupBn).requestFocus();
                        }
                        if (integer == 2) {
                            mContentView.findViewById(R.id.personInfoBn).requestFocus();

                        }
                        if (integer == 3) {
                            mContentView.findViewById(R.id.aboutBn).requestFocus();

                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveBus.get().destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The language is switched before the labels are set so the string resources below resolve
        // in the chosen language.
        if (getActivity() != null) {
            MultiLanguageUtil.switchCurrentLanguage(getActivity());
        }
        for (int i = 0; i < mViews.length; i++) {
            mViews[i].setText(mStrIds[i]);
        }
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        for (int i = 0; i < mViews.length; i++) {
            mViews[i].setText(mStrIds[i]);
        }
    }

    /**
     * Attached to the network, general, account and about entries; it does nothing when detached
     * from an activity or when home is the first activity.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (getActivity() == null) {
                return;
            }
            if (AppUtils.homeIsFirstActivity()) {
                return;
            }
            View parent = (View) v.getParent();
            if (hasFocus) {
                if (getActivity() instanceof VideoPhoneMainActivity) {
                    VideoPhoneMainActivity videoPhoneMainActivity = (VideoPhoneMainActivity) getActivity();
                    // Only the network and general entries pull the settings tab forward, and only
                    // when that fragment is currently hidden.
                    if (v.getId() == R.id.connectSetupBn || v.getId() == R.id.audioSetupBn) {
                        if (videoPhoneMainActivity.getSettingFragment().isHidden()) {
                            videoPhoneMainActivity.showFragment(FOCUS_VIDEO);
                            videoPhoneMainActivity.switchTabDisplay(FOCUS_VIDEO);
                        }
                    }
                }
            } else {
                // Focus leaving the network entry records FOCUS_CONNECT so the position is
                // remembered.
                if (v.getId() == R.id.connectSetupBn) {
                    mSetFocusPosition = FOCUS_CONNECT;
                }
            }

        }
    };


}
