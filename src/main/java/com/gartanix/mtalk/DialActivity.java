/*
 * Runs the call screen for both one-to-one calls and multi-party room meetings, acting as the
 * MzRtcListener of the shared RoomManager singleton. initData reads the launch extras and binds
 * the views. From the room state and the initiator flag it then starts an outgoing call or room
 * entry, shows the incoming-call UI, or reattaches the views to a session already under way.
 * RoomManager callbacks then drive button states, status bars, screen-share overlays, the
 * whiteboard and subtitles, while clicks and remote-control keys call back into RoomManager. Most
 * clicks, hover events on the video surfaces and key releases restart a five-second timer that
 * slides the control bars out of sight. closeActivity releases the renderers and finishes, and the
 * mDestroyed flag it sets makes later calls return early.
 */
package com.gartanix.mtalk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.library.utils.ITimerTask;
import com.example.library.utils.LogCat;
import com.example.library.utils.TimeTask;
import com.vellavio.mvccamerabase.CameraAttributes;
import com.gartanix.common.ScrollerHelper;
import com.gartanix.common.utils.SpacesItemDecoration;
import com.gartanix.media.FileLog;
import com.gartanix.media.MediaManager;
import com.gartanix.mswhiteboardsdk.IWBStatusListener;
import com.gartanix.mswhiteboardsdk.fragment.RoleType;
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardFragment;
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardType;
import com.gartanix.mtalk.adapter.RoomChatInfoAdapter;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.call.Option;
import com.gartanix.mtalk.cast.CursorView;
import com.gartanix.mtalk.data.ConfigRepository;
import com.gartanix.mtalk.data.RecordSetting;
import com.gartanix.mtalk.data.RoomChatInfo;
import com.gartanix.mtalk.dialog.AiTranslationSettingsDialog;
import com.gartanix.mtalk.dialog.AutoExitRoomDialog;
import com.gartanix.mtalk.dialog.DeviceSelectDialogFragment;
import com.gartanix.mtalk.dialog.DisConnectPopupWindow;
import com.gartanix.mtalk.dialog.PasswordInputDialogFragment;
import com.gartanix.mtalk.dialog.RoomDebugInfoDialog;
import com.gartanix.mtalk.dialog.SpeechRecognitionDialogFragment;
import com.gartanix.viiscreen.base.StandardDialogFragment;
import com.gartanix.mtalk.dialog.WaitDialogFragment;
import com.gartanix.mtalk.invitation.InvitationDialogFragment;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.room.MzRtcListener;
import com.gartanix.mtalk.room.VideoLayoutHelper;
import com.gartanix.mtalk.serverInfo.NotifyInfoManage;
import com.gartanix.mtalk.util.AccountUtils;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.CPUInfo;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.MOnFocusChangeListener;
import com.gartanix.mtalk.util.MOnWhiteFocusChangeListener;
import com.gartanix.mtalk.util.MyBitmapUtils;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.mtalk.weight.CircularButtonView;
import com.gartanix.mtalk.weight.MConferenceSettingDialog;
import com.gartanix.mtalk.weight.MIndicator;
import com.gartanix.mtalk.weight.MRoundTextView;
import com.gartanix.mtalk.weight.MTextView;
import com.gartanix.mtalk.weight.MVolumeView5;
import com.gartanix.mtalk.weight.MzButton;
import com.gartanix.mtalk.weight.PopupRoomControlWindow;
import com.gartanix.mtalk.weight.RoomControlWindow;
import com.gartanix.mtalk.weight.RoomInviteWindow;
import com.gartanix.mtalk.weight.ShadowContainer;
import com.gartanix.mtalk.whiteboard.MeetingWhiteboardFragment;
import com.gartanix.rtc.MediaStatistics;
import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.rtc.test2.MzSurfaceViewRenderer;
import com.gartanix.rtc.transfer.RoomUserInfo;
import com.gartanix.rtc.utils.ClickUtil;
import com.gartanix.rtc.utils.SystemUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.Config;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSink;

public class DialActivity extends BaseActivity implements MzRtcListener {
    private static final String TAG = "DialActivity";

    /**
     * Delay before the active-speaker label collapses to its minimized form; startHideSpeakerTimer
     * schedules it and onSpeaker restarts it when a new speaker name arrives.
     */
    private static final int HIDE_SPEAKER_TIME = 30 * 1000;
    /**
     * Request code of the overlay-permission settings screen; onActivityResult starts screen
     * capture for it whatever the result code is.
     */
    private static final int REQUEST_CODE_REQUEST_PERMISSION = 1;
    /**
     * Request code for the screen-capture result, acted on only when the result is RESULT_OK and
     * data is present.
     */
    private static final int REQUEST_CODE_REQUEST_SCREEN_CAPTURER = 2;

    private PowerManager.WakeLock mWakeLock;
    private MzSurfaceViewRenderer mSurfaceViewRenderer;
    private SurfaceViewRenderer h264_surface_View;
    public MzSurfaceViewRenderer surface_view_small;

    private final Set<String> mRoomInputInvitationNumbers = new HashSet<>();
    /**
     * Code elsewhere reaches these buttons by index into mBottomBtns: 0 speaker, 1 camera, 2 mic,
     * 3 hang-up, 4 invitation, 7 switch to host, 8 screen share, 9 PTZ. Inserting or reordering
     * ids shifts those indexes and silently targets the wrong button; initData also hides the
     * parent of mBottomBtnIds[1] for audio-only calls.
     */
    private final int[] mBottomBtnIds = {R.id.close_speaker_button, R.id.close_camera_button, R.id.close_mic_button, R.id.hang_up_button,
            R.id.invitation, R.id.room_chat_mode, R.id.room_chat_apply_speech, R.id.switch_room_call_host, R.id.btn_sharing_screen, R.id.ptz_setting};
    /**
     * Filled in initView in the same order as mBottomBtnIds; the elements stay null until then, so
     * any index access before initView runs would throw.
     */
    private final View[] mBottomBtns = new View[mBottomBtnIds.length];
    private List<String> orderSettingList;
    private TextView statusView;
    private TextView audioStatusView;
    private TextView timeTV;//通话时间
    private TextView roomInfoTV;//房间号 + 名称
    private RelativeLayout titleLayout;//房间号 + 名称布局
    private RelativeLayout mLargeClosedBg;//全屏-对方背景
    private RelativeLayout mSmallClosedBg;//小窗-自己背景
    private ImageView wifiLogo;
    private TextView wifiTips;
    private LinearLayout buttonLayout;
    private HangupDialog mHangupDialog;//挂断弹窗
    private RequestDialog mRequestVoiceDialog;//打开麦克风请求弹窗
    private RequestDialog mRequestCameraDialog;//打开摄像头请求弹窗
    private RoomClosedDialog mRoomClosedDialog;
    private final List<RoomChatInfo> mRoomChatInfoList = new ArrayList<>();
    public ImageView closeCameraButton;
    private ImageView closeSpeakerButton;
    private ImageView hangUpButton;//挂断
    private ImageView mInvitation;//邀请按钮
    private ImageView mPtzSetting;
    private ImageView mShareBtn;
    private Button mSmallWindowsBtn;
    RelativeLayout mSmallVideoRl;//小窗容器
    private TextView closeMicTV;//关闭麦克风的文字提示
    private TextView closeSpeakerTV;//关闭扬声器的文字提示
    private TextView oppositeCloseCameraTV;//对方关闭摄像头
    private TextView oppositeCloseMicTV;//对方关闭麦克风
    private TextView oppositeCloseSpeakerTV;//对方关闭扬声器
    private MRoundTextView mLargeHeadPicIV, mSmallHeadPicIV;//对方和自己头像
    private TextView mLargeNickNameIV;//对方昵称
    private ImageButton mSmallWindowSwitch;//小窗开关
    private TextView mScreenPauseTipView;
    private TextView tvShareScreenTip;
    private TextView mScreenPauseTv;
    private TextView mRoomNumberTV;
    private MVolumeView5 closeMicButton;
    private Button mWhiteboardBtn;
    private Button mStopScreenShare;
    private PopupWindow mLeaveRoomPopupWindow;
    private PopupWindow mShareOptionPopupWindow;
    private PopupWindow mSettingOptionPopupWindow;
    private RoomControlWindow mRoomControlWindow;
    private RoomInviteWindow mRoomInviteView;
    private ListView meetRecord;

    /**
     * Set in onResume and cleared in onPause, onDestroy and closeActivity; the three inner dialog
     * classes show nothing while it is false, so a dialog requested in the background is dropped,
     * not queued.
     */
    private boolean activityRunning;//当前Activity resumed状态
    private boolean activityPausing;
    private PopupWindow popupWindow;
    private String myNickName = "";
    /**
     * Lets the one-to-one hang-up run close only once: the hang-up button and the confirm dialog
     * both check it and clear it right after calling close.
     */
    private boolean notHuangUp = true;
    /**
     * Set when this device changes its own mic or camera or starts a room entry, and cleared at
     * the end of callConnected.
     */
    private boolean isLocalOperate = false;
    boolean isFinishMeeting;//房间会议结束标识
    public boolean isP2PToRooming = false;
    /**
     * Monitor for setMicEnable, so the button state, the layout helper update and the engine call
     * of one toggle are not interleaved with those of another toggle.
     */
    private final Object lock = new Object();

    /**
     * Read from EXTRA_INITIATOR in initData with a default of true; it chooses the calling screen
     * over the incoming screen and is copied into CallManager.mInitiator.
     */
    public boolean initiator = false;//true代表发起者,false代表接收者
    /**
     * True while the bottom bar and title are shown; showMenu sets it, hideMenu clears it,
     * switchMenuShow toggles on it, and the whiteboard annotation callback and the screen-share
     * FINISH branch read it.
     */
    private boolean callControlButtonVisible = false;
    /**
     * Set by closeActivity before finish; the IncomingDeal answer callback checks it so an answer
     * arriving after close adds no fragment transaction. volatile makes a write visible to any
     * thread that reads it.
     */
    public volatile boolean mDestroyed = false;
    Intent intent;
    boolean mAnswered;
    //false 代表p2p,如果是true,代表多人模式
    boolean mroomCall;
    private boolean videoCall = true;
    public boolean mHighDefinition;
    private IncomingFragment mIncomingFragment;
    private IncomingDeal mIncomingDeal;
    private CallingFragment callingFragment;
    private CallManager mCallManager;
    private CallWindowManager mCallWindowManager;
    private MediaManager mMediaManager;
    private MConferenceSettingDialog mConferenceSettingDialog;//会议设置弹窗
    private Toast logToast;
    private String keySequence = "";
    boolean mShareEnd;
    private boolean callingFragmentClosed = false;
    /**
     * Throttle for maximize and presenter changes in the control popup; it is set to false on use
     * and back to true by a java.util.Timer 1500 ms later, which runs on the timer's own thread,
     * hence volatile.
     */
    private volatile boolean mAllowMaxChange = true;
    String mNum;
    String mRoomId;
    String number = "";

    @Override
    protected void beforeInitView() {
        super.beforeInitView();
        // addFlags ORs into the existing window flags, so the call window can show over the lock
        // screen, dismiss a non-secure keyguard, turn the screen on and keep it on for the whole
        // call; the repeated flags below add nothing new except ALLOW_LOCK_WHILE_SCREEN_ON.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }

    @Override
    protected void initData() {
        // An IDLE room state means there is no call to show, so the activity finishes before
        // binding views or registering homeReceiver. onDestroy null-checks mRequestVoiceDialog and
        // mCallManager and wraps unregisterReceiver in a try, so it survives this early return.
        if (RoomManager.getRoomState() == RoomManager.RoomState.IDLE) {
            finish();
            return;
        }

        // The nickname falls back to Build.MODEL when none is saved; it is later sent to the
        // whiteboard and used for the own-avatar placeholder.
        sharedPreferences = getSharedPreferences("MTalk", Context.MODE_PRIVATE);
        myNickName = sharedPreferences.getString("setting_info_nickname", Build.MODEL);
        // The system broadcasts ACTION_CLOSE_SYSTEM_DIALOGS when, for example, Home is pressed;
        // homeReceiver turns that into a hang-up while the calling screen is still up.
        registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        mHangupDialog = new HangupDialog();
        mRequestVoiceDialog = new RequestDialog();
        mRequestCameraDialog = new RequestDialog();
        mRoomClosedDialog = new RoomClosedDialog();

        mLargeClosedBg = (RelativeLayout) this.findViewById(R.id.rl_large_closed_background);
        mSmallClosedBg = (RelativeLayout) this.findViewById(R.id.rl_small_closed_background);
        mLargeHeadPicIV = findViewById(R.id.his_head_pic);
        mLargeNickNameIV = findViewById(R.id.tv_nickname);
        mSmallHeadPicIV = findViewById(R.id.my_head_pic);
        buttonLayout = findViewById(R.id.video_call_buttons_container);
        statusView = (TextView) findViewById(R.id.TV_STATUS);
        statusView.setVisibility(View.GONE);
        audioStatusView = (TextView) findViewById(R.id.AV_STATUS);
        audioStatusView.setVisibility(View.INVISIBLE);
        wifiLogo = (ImageView) findViewById(R.id.wifi_network_logo);
        wifiTips = (TextView) findViewById(R.id.wifi_network_tips);
        closeMicTV = (TextView) findViewById(R.id.close_mic);
        closeSpeakerTV = (TextView) findViewById(R.id.close_speaker);
        oppositeCloseCameraTV = findViewById(R.id.opposite_close_camera);
        oppositeCloseMicTV = findViewById(R.id.opposite_close_mic);
        oppositeCloseSpeakerTV = findViewById(R.id.opposite_close_speaker);
        mSmallWindowSwitch = findViewById(R.id.hide_small_window);
        mSmallView = findViewById(R.id.tv_small_view);
        tvShareScreenTip = (TextView) findViewById(R.id.tv_share_screen_tip);
        mPtzSetting = findViewById(R.id.ptz_setting);
        mPtzSetting.setOnFocusChangeListener(new MOnWhiteFocusChangeListener());
        mSmallWindowSwitch.setOnClickListener(onClickListener);
        mScreenPauseTipView = (TextView) findViewById(R.id.tv_screen_pause);
        mAudioToTextSingleTv = (TextView) findViewById(R.id.tv_audio_text);
        mAudioToTextTranslateSingleTv = (TextView) findViewById(R.id.tv_audio_text_translate);
        mCursorView = findViewById(R.id.cursor_view);
        mWhiteboardBtn = findViewById(R.id.btn_meeting_whiteboard);
        // The wait dialog stays until onOpenWhiteboard reports a result, which dismisses it and
        // opens the board on success.
        mWhiteboardBtn.setOnClickListener(v -> {
            showWaitDialog();
            mRoomManager.openWhiteboard();
        });

        mStopScreenShare = findViewById(R.id.btn_stop_screen_share);
        // Stopping a camera share puts the share button back in place of the stop button; room
        // layouts leave share mode in the layout helper, while a one-to-one call shrinks the
        // enlarged local video through scale(false).
        mStopScreenShare.setOnClickListener(v -> {
            mRoomManager.stopShareMode();
            mStopScreenShare.setVisibility(View.GONE);
            ((View) mShareBtn.getParent()).setVisibility(View.VISIBLE);

            if (mRoomManager.isRoomChat()) {
                mVideoLayoutHelper.stopShareMode();
            } else {
                scale(false);
            }
            updateWhiteboardBtnState();
        });

        findViewById(R.id.tv_debug_info).setOnClickListener(v -> {
            showDebugDialog();
        });
        timeTV = (TextView) findViewById(R.id.tv_time);
        timeTV.setOnClickListener(v -> {
            showDebugDialog();
        });
        roomInfoTV = (TextView) findViewById(R.id.tv_room_info);
        mRoomNumberTV = (TextView) findViewById(R.id.tv_room_number);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mMIndicator = (MIndicator) findViewById(R.id.m_MIndicator);
        activityPausing = false;

        mSurfaceViewRenderer = (MzSurfaceViewRenderer) findViewById(R.id.sf_test);
        h264_surface_View = (SurfaceViewRenderer) findViewById(R.id.h264_surface_View);

        surface_view_small = (MzSurfaceViewRenderer) findViewById(R.id.surface_view_small);
        mSmallWindowsBtn = (Button) findViewById(R.id.btn_small_windows);
        mCancelLocalLargeBtn = (Button) findViewById(R.id.btn_back);
        // Both renderers are SurfaceViews; media-overlay Z order lets them draw above the other
        // video surfaces in the window instead of being covered by them.
        surface_view_small.setZOrderMediaOverlay(true);
        mSurfaceViewRenderer.setZOrderMediaOverlay(true);
        // The first local frame hides the black placeholder behind the small preview; the change
        // is posted with runOnUiThread so it runs on the UI thread whichever thread reports the
        // frame.
        surface_view_small.setVideoFrameListener(() -> runOnUiThread(() -> {
            findViewById(R.id.tv_black_bg).setVisibility(View.GONE);
        }));
        // A transparent pixel format lets whatever lies under the small preview show through where
        // the surface draws nothing.
        surface_view_small.getHolder().setFormat(PixelFormat.TRANSPARENT);
        surface_view_small.setOnClickListener(mOnMenuClickListener);
        mSmallWindowsBtn.setOnClickListener(onClickListener);
        mCancelLocalLargeBtn.setOnClickListener(onClickListener);
        findViewById(R.id.btn_screen_hang_up).setOnClickListener(onClickListener);

        // Hovering or pressing keys over either video surface restarts the five-second hide timer;
        // the hover listener returns true and so consumes hover events, while the key listener
        // returns false and lets keys reach onKeyDown and onKeyUp.
        h264_surface_View.setOnHoverListener(hoverListener);
        surface_view_small.setOnHoverListener(hoverListener);
        h264_surface_View.setOnKeyListener(keyListener);
        surface_view_small.setOnKeyListener(keyListener);
        h264_surface_View.setOnClickListener(mOnMenuClickListener);

        // These extras decide the whole flow: room or one-to-one, audio or video, caller or
        // callee, and whether the call was already answered. mNum and mzNum both come from
        // EXTRA_MZNUMBER.
        intent = getIntent();
        mNum = intent.getStringExtra(EXTRA_MZNUMBER);
        mRoomId = intent.getStringExtra(EXTRA_ROOM_ID);
        mAnswered = intent.getBooleanExtra(EXTRA_CALL_ANSWERED, false);
        mShareEnd = intent.getBooleanExtra(EXTRA_SHARE_OVER, false);
        mKmsLevel = intent.getStringExtra("kmsLevel");
        //是否房间模式,false代表是p2p
        mroomCall = intent.getBooleanExtra(EXTRA_ROOM_CALL, false);
        videoCall = intent.getBooleanExtra(EXTRA_VIDEO_CALL, true);
        initiator = intent.getBooleanExtra(EXTRA_INITIATOR, true);
        mChatRecovery = intent.getBooleanExtra(EXTRA_RECOVERY_CHAT, false);
        mzNum = intent.getStringExtra(EXTRA_MZNUMBER);
        mMyselfNumber = LoginManagement.getInstance(getApplicationContext()).getMyselfNumber();
        //初始化对方默认头像
        mLargeHeadPicIV.setBackgroundResource(AccountUtils.getDefaultUserAvatarId(mzNum));
        callingFragment = new CallingFragment();
        callingFragment.setArguments(intent.getExtras());
        // Either the server-side flag or a kmsLevel extra equal to "2" turns on mHighDefinition; a
        // missing extra is null and simply fails the equals test.
        if (NotifyInfoManage.getInstance().isHighDefinition() || "2".equals(mKmsLevel)) {
            mHighDefinition = true;
        }
        mIncomingFragment = new IncomingFragment();


        // For an audio-only call the camera button's parent cell and the local preview are hidden;
        // the preview is INVISIBLE, so it keeps its place in the layout.
        if (!videoCall) {
            ((RelativeLayout) findViewById(mBottomBtnIds[1]).getParent()).setVisibility(View.GONE);
            surface_view_small.setVisibility(View.INVISIBLE);
        }

        // nickNameAvatarMap is static and outlives this activity, so it is emptied at the start of
        // every call.
        nickNameAvatarMap.clear();

        mCallWindowManager = new CallWindowManager(null, this);
        mMediaManager = MediaManager.getInstance();
        mRoomManager = RoomManager.getInstance(getApplicationContext());
        // Registering before mroomcall and mzcall below means this activity is already a listener
        // when those calls start, so callbacks they cause have a receiver.
        mRoomManager.addMzRtcListener(this);
        mCallManager = CallManager.getIntance(ExternData.context, this);
        mCallManager.init();


        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setFocusable(false);
        // The layout helper owns the multi-party video grid in recycler_view and is attached to
        // RoomManager; its tile clicks toggle the menu, and entering its max-window mode shows
        // btn_back, whose click quits that mode again.
        mVideoLayoutHelper = new VideoLayoutHelper(recyclerView, this.getApplicationContext(), mMIndicator, mRoomManager);
        mMIndicator = new MIndicator(this);
        mVideoLayoutHelper.attachToMzRtcEngine(mRoomManager);
        mVideoLayoutHelper.setOnClickListener(this::switchMenuShow);
        mVideoLayoutHelper.setOnWindowModeChange(maxWindow -> mCancelLocalLargeBtn.setVisibility(maxWindow ? View.VISIBLE : View.GONE));


        mScreenPauseTv = (TextView) findViewById(R.id.tv_screen_pause_tip);
        mSpeakerTv = findViewById(R.id.tv_speaker);
        mSpeakerTvMin = findViewById(R.id.tv_speaker_minimize);
        // ScrollerHelper pairs the full speaker label with its minimized view;
        // startHideSpeakerTimer and onSpeaker switch between the two by visibility.
        ScrollerHelper scrollerHelper = new ScrollerHelper();
        scrollerHelper.setMinimizedView(mSpeakerTvMin);
        scrollerHelper.attachToHelper(mSpeakerTv);
        scrollerHelper.setViewWidth(getResources().getDimensionPixelSize(R.dimen.xm300));

        // initView binds closeMicButton, mShareBtn and mBottomBtns; initVideo, initUi and the
        // branches below use them, so it must run first.
        initView();

        mCallManager.mInitiator = initiator;
        // In a one-to-one call the small window's placeholder loads this device's own avatar from
        // the resource server, with number and nickname for the fallback; rooms switch to the grid
        // layout instead.
        if (!mRoomManager.isRoomChat()) {
            LoginManagement loginManagement = LoginManagement.getInstance(getApplication());
            new MyBitmapUtils().disPlay(mSmallHeadPicIV, ExternData.URL_RES_IMG + "/" + loginManagement.getMyselfAvatarId(), mMyselfNumber, myNickName);
        } else {
            roomChatInit();
        }
        // ClickUtil.isDoubleClick(1000) drops a second click within a second, so a fast double
        // press cannot open the settings popup twice.
        mPtzSetting.setOnClickListener(v -> {
            if (ClickUtil.isDoubleClick(1000)) {
                return;
            }
            showOption();
        });

        // States are compared by ordinal, so this depends on the enum's declaration order. Up to
        // ROOM_JOINING nothing is connected and only the caller starts a call or room entry, while
        // the callee waits on the incoming UI from initVideo; past it a session exists and the
        // views are reattached to it.
        if (RoomManager.getRoomState().ordinal() <= RoomManager.RoomState.ROOM_JOINING.ordinal()) {
            if (initiator) {
                if (mroomCall) {
                    mroomcall();
                } else {
                    mzcall();
                }
            }
        } else {
            initRecordAfter();
            if (!mRoomManager.isRoomChat()) {
                // The one-to-one renderers are handed over again because the session is already
                // running; room layouts get their views through the layout helper instead.
                mRoomManager.setP2PRenderView(surface_view_small, h264_surface_View);
            }
            if (mRoomManager.isLocalScreenCasting()) {
                initLocalScreen();
            }
        }
        // initVideo repeats the same state test to pick the calling or incoming fragment, so it
        // has to follow the call start above.
        initVideo();
        MzRtcEngine.ScreenStatus screenStatus = mRoomManager.getScreenStatus();
        Log.e("TimTest", "onScreenStatus " + screenStatus);
        // A non-null status means a screen share was already running; being the first status seen,
        // a PAUSE here shows the large pause text, and START also re-evaluates the small windows
        // for the sharer's source.
        if (screenStatus != null) {
            setScreenInfo(mRoomManager.getScreenNickName());
            onScreenStatus(screenStatus, mRoomManager.getScreenNickName(), true);
            updateSmallWindowState(mRoomManager.getScreenNumber(), MzRtcEngine.ScreenStatus.START);
        }

        mRecyclerView = findViewById(R.id.rv_chat_info);
        // The chat overlay must not move by touch or D-pad scrolling; onChatInfo positions it
        // itself with scrollToPositionWithOffset.
        mLinearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRoomChatInfoAdapter = new RoomChatInfoAdapter();
        mRecyclerView.suppressLayout(false);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(10));
        mRecyclerView.setAdapter(mRoomChatInfoAdapter);
        mRecyclerView.setFocusable(false);
        // With no item animator, notifyDataSetChanged from onChatInfo redraws at once, without
        // change animations.
        mRecyclerView.setItemAnimator(null);
        // onChatInfo appends to this same list object and then calls notifyDataSetChanged instead
        // of submitting again.
        mRoomChatInfoAdapter.submitList(mRoomChatInfoList);
        initUi();
        Log.e("TimTestTemp", "isWhiteboardOpened " + mRoomManager.isWhiteboardOpened());
        // Both checks can be true, but showMeetingWhiteboard returns early once mWhiteboardOpened
        // is set, so then only the Normal board opens.
        if (mRoomManager.isWhiteboardOpened()) {
            showMeetingWhiteboard(RoleType.Participant, WhiteboardType.Normal);
        }
        if (mRoomManager.isPcScreenMode()) {
            showMeetingWhiteboard(RoleType.Participant, WhiteboardType.Screen);
        }
    }

    /**
     * Brings the buttons in line with RoomManager's current state, which may belong to a session
     * already running: title text, camera and mic selection, the small-window switch in rooms, and
     * whiteboard button visibility.
     */
    private void initUi() {
        setTitleName();
        if (mRoomManager.isRoomChat()) {
            if (!mRoomManager.isVideoEnabled()) {
                setCameraEnable(false);
            }
            if (!mRoomManager.isMicEnabled()) {
                closeMicButton.setSelected(true);
            }
            updateHideWindowBtnState();
        }
        updateWhiteboardBtnState();
    }

    /**
     * 根据主叫/被叫显示呼叫界面或来电界面
     */
    private void initVideo() {
        // Only a one-to-one caller gets the calling fragment; a room caller gets none, as the grid
        // is shown directly. A callee receiving a pure screen share answers at once, any other
        // callee sees the incoming fragment plus an IncomingDeal whose callback swaps it out and
        // answers. Commits use commitAllowingStateLoss so they still go through after the state
        // has been saved.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (RoomManager.getRoomState().ordinal() <= RoomManager.RoomState.ROOM_JOINING.ordinal()) {
            if (initiator) {
                if (!mRoomManager.isRoomChat()) {
                    fragmentTransaction.add(R.id.calling_fragment_container, callingFragment);
                    fragmentTransaction.show(callingFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            } else {
                //接听页面
                if (mRoomManager.isP2PShareScreen()) {
                    answerCall(videoCall);
                } else {
                    String nickName = mRoomManager.getP2PRemoteNickName();
                    mIncomingFragment = new IncomingFragment();
                    mIncomingFragment.setShareScreen(mRoomManager.isP2PShareScreen());
                    mIncomingFragment.setOtherNickName(nickName);
                    mIncomingFragment.setArguments(intent.getExtras());
                    fragmentTransaction.add(R.id.calling_fragment_container, mIncomingFragment);
                    fragmentTransaction.show(mIncomingFragment);
                    fragmentTransaction.commitAllowingStateLoss();

                    // The callback checks mDestroyed first, so an answer arriving after
                    // closeActivity adds no fragment transaction; it always answers with video,
                    // not with the launch videoCall flag.
                    mIncomingDeal = new IncomingDeal(() -> {
                        if (!mDestroyed) {
                            final FragmentTransaction fragmentTransaction1 = getFragmentManager().beginTransaction();
                            fragmentTransaction1.hide(mIncomingFragment);
                            fragmentTransaction1.remove(mIncomingFragment);
                            fragmentTransaction1.commitAllowingStateLoss();
                            answerCall(true);
                        }
                    }, DialActivity.this, mNum, mRoomManager.isP2PShareScreen());
                }
            }
            // While receiving a pure screen share there is no own video to show, so the small
            // preview stays hidden.
            if (mRoomManager.isP2PShareScreen()) {
                surface_view_small.setVisibility(View.INVISIBLE);
            }
            if (mRoomManager.isRoomChat()) {
                roomChatInit();
            }
        } else {
            initRecordAfter();
        }
        // The share button's selected state means this screen is being cast; it is cleared
        // whenever no local cast is running.
        if (mRoomManager != null && !mRoomManager.isLocalScreenCasting()) {
            mBottomBtns[8].setSelected(false);
        }
        Log.d("快速会议", "DialActivity  onCreate end");
    }

    /**
     * Shows the local-casting panel: stop ends capture in RoomManager, continue moves the whole
     * task to the background while casting goes on.
     */
    private void initLocalScreen() {
        mBottomBtns[8].setSelected(true);
        findViewById(R.id.ll_local_screen).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_stop_screeen).setOnClickListener(view -> mRoomManager.stopScreenCapture());
        findViewById(R.id.btn_continue).setOnClickListener(view -> moveTaskToBack(true));
    }

    /**
     * Past PEER_CREATING the peer connection already exists, so the floating window is hidden and
     * the connected UI is set up; runOnUiThread runs callConnected right away when already on the
     * UI thread and posts it otherwise.
     */
    private void initRecordAfter() {
        if (RoomManager.getRoomState().ordinal() > RoomManager.RoomState.PEER_CREATING.ordinal()) {
            mCallManager.mFloatWindowView.hideWindow();
            runOnUiThread(this::callConnected);
        }
    }

    /**
     * One-to-one call to mNum, with the local preview and the remote surface as video sinks.
     */
    private void mzcall() {
        mRoomManager.call(mNum, surface_view_small, h264_surface_View);
    }

    /**
     * CallManager.isFirstJoin is set before entering; a room whose id equals this account's number
     * is entered with false as the last argument, any other with true, and isLocalOperate is then
     * set.
     */
    private void mroomcall() {
        mCallManager.isFirstJoin = true;
        final String password = intent.getStringExtra(EXTRA_ROOM_PASSWORD);
        if (mRoomId.equals(mMyselfNumber)) {
            mRoomManager.enterRoom(mRoomId, password, true, false);
        } else {
            //加入
            mRoomManager.enterRoom(mRoomId, password, true, true);
            isLocalOperate = true;
        }
    }

    /**
     * The floating share tip applies only to a screen share that is not paused; showMenu slides it
     * in only then.
     */
    private boolean isShowScreenTip() {
        return mRoomManager.isScreenMode() && mRoomManager.getScreenStatus() != MzRtcEngine.ScreenStatus.PAUSE;
    }

    /**
     * True until the first onScreenStatus finishes: the first PAUSE seen shows the large pause
     * text (mScreenPauseTv), later ones the small tip (mScreenPauseTipView). It is cleared at the
     * end of every onScreenStatus call.
     */
    private boolean mScreenPausedInit = true;

    /**
     * UI half of screen-share handling, called from the listener overload below and from initData;
     * it refreshes the nickname texts and then sets the overlays for the given status.
     */
    public void onScreenStatus(MzRtcEngine.ScreenStatus screenStatus, String nickName, boolean initial) {
        Log.e("TimTest", "onScreenStatus " + screenStatus + " " + nickName);
        setScreenInfo(nickName);
        switch (screenStatus) {
            case PAUSE:
                tvShareScreenTip.setVisibility(View.GONE);
                mScreenPauseTipView.setVisibility(mScreenPausedInit ? View.GONE : View.VISIBLE);
                mScreenPauseTv.setVisibility(mScreenPausedInit ? View.VISIBLE : View.GONE);
                dismissScreenPopupWindow();
                ((View) mBottomBtns[7].getParent()).setVisibility(View.GONE);
                break;
            case CONTINUE:
                tvShareScreenTip.setVisibility(View.VISIBLE);
                mScreenPauseTipView.setVisibility(View.GONE);
                mScreenPauseTv.setVisibility(View.GONE);
                startHideTiming();
                break;
            // START shows a connecting overlay with a spinning icon and the sharer's name, gives
            // it focus, and hides the room number, the switch-to-host cell, the pause tip and the
            // share cell; CONNECTED or FINISH takes the overlay down again.
            case START:
                View view = findViewById(R.id.screen_connecting);
                view.requestFocus();
                Log.e("TimTest", "onScreenStatus " + view);
                ImageView imageView = view.findViewById(R.id.imageView);
                TextView tvScreenInfo = view.findViewById(R.id.tv_screen_info);
                tvScreenInfo.setText(getString(R.string.share_screen_name, nickName));
                view.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(DialActivity.this, R.anim.rotate);
                animation.setInterpolator(new LinearInterpolator());
                imageView.startAnimation(animation);
                mRoomNumberTV.setVisibility(View.GONE);
                ((View) mBottomBtns[7].getParent()).setVisibility(View.GONE);
                mScreenPauseTipView.setVisibility(View.GONE);
                ((View) mShareBtn.getParent()).setVisibility(View.GONE);
                break;
            // FINISH restores the hidden cells; the room number reappears only in a room and only
            // while the control bar is hidden, as hideMenu's end callback also does, and the
            // remote cursor image is cleared.
            case FINISH:
                tvShareScreenTip.setVisibility(View.GONE);
                mScreenPauseTipView.setVisibility(View.GONE);
                mScreenPauseTv.setVisibility(View.GONE);
                mRoomNumberTV.setVisibility(!callControlButtonVisible && mRoomManager.isRoomChat() ? View.VISIBLE : View.GONE);
                if (!mRoomManager.isRoomChat()) {
                    ((View) mBottomBtns[7].getParent()).setVisibility(View.VISIBLE);
                }
                ((View) mShareBtn.getParent()).setVisibility(View.VISIBLE);
                mCursorView.setCursorBitmap(null);
                mCursorView.invalidate();
                // fall through
            case CONNECTED:
                dismissScreenPopupWindow();
                break;
            default:
                break;
        }

        mScreenPausedInit = false;
    }

    /**
     * All three texts embed the sharer's nickname, so each status change refreshes them before
     * visibility is decided.
     */
    private void setScreenInfo(String nickName) {
        mScreenPauseTipView.setText(getString(R.string.screen_pause_tip, nickName));
        tvShareScreenTip.setText(getString(R.string.share_tip, nickName));
        mScreenPauseTv.setText(getString(R.string.screen_pause, nickName));
    }

    /**
     * Hides the connecting overlay that START shows; PAUSE, CONNECTED and FINISH all call it.
     */
    private void dismissScreenPopupWindow() {
        View view = findViewById(R.id.screen_connecting);
        view.setVisibility(View.GONE);
        view.findViewById(R.id.btn_screen_hang_up).requestFocus();
    }

    //麦克风异常
    public void onMicError(boolean error) {
        Log.d("TimTest", "onMicError " + error);
        // An error turns the local mic off through the same path as the mic button, so the button
        // shows muted; recovery only shows a toast and leaves the mic off until the user turns it
        // on.
        if (error) {
            setMicEnable(false, true);
            ToastUtils.showToast(getApplication(), "麦克风异常", Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast(getApplication(), "麦克风恢复", Toast.LENGTH_SHORT);
        }
    }

    //当前声音的音量
    public void onLocalVolume(int volume) {
        // Level updates are skipped only when a debug, participant or hang-up dialog is open and
        // the button bar is hidden; with the bar visible the meter keeps moving.
        if (isStopInfoUpdate() && buttonLayout.getVisibility() == View.GONE) {
            return;
        }

        closeMicButton.setProgress(volume);
    }

    /**
     * A muted camera sender disables the camera button and takes it out of D-pad focus;
     * onLocalCameraSendMute does the same.
     */
    public void onLocalCameraMute(boolean cameraMute) {
        closeCameraButton.setEnabled(!cameraMute);
        closeCameraButton.setFocusable(!cameraMute);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the user chose on the overlay settings screen, the requesting flag is cleared
        // and capture starts; onStop kept the room while that screen was in front.
        if (requestCode == REQUEST_CODE_REQUEST_PERMISSION) {
            mFloatingWindowRequesting = false;
            mRoomManager.startScreenCapture();
        } else if (requestCode == REQUEST_CODE_REQUEST_SCREEN_CAPTURER && resultCode == Activity.RESULT_OK) {
            // A capture result is ignored while a remote screen share runs. Otherwise the floating
            // window appears when overlays are allowed, the share button is selected, and the call
            // screen steps aside: on TV the task goes to the background, elsewhere the activity
            // closes.
            if (data != null) {
                if (mRoomManager.isScreenMode()) {
                    ToastUtils.showToast(this, "其他设备正在远程投屏，不能进行屏幕分享");
                    return;
                } else if (mRoomManager.isRoomChat() && mRoomManager.isScreenMode()) {
                    ToastUtils.showToast(this, R.string.Cannot_screen_project);
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        ToastUtils.showToast(this, "没有打开悬浮窗口权限");
                    } else {
                        mCallManager.mFloatWindowView.showWindow();
                    }
                } else {
                    mCallManager.mFloatWindowView.showWindow();
                }
                mBottomBtns[8].setSelected(true);
                if (AppUtils.isTv()) {
                    moveTaskToBack(true);
                } else {
                    closeActivity();
                }
            }
        }
    }

    /**
     * Binds the bottom buttons by index from mBottomBtnIds and gives each the shared focus
     * highlight and onClickListener, whose switch tells them apart by view id.
     */
    private void initView() {
        closeSpeakerButton = (ImageView) findViewById(mBottomBtnIds[0]);
        closeCameraButton = (ImageView) findViewById(mBottomBtnIds[1]);
        closeMicButton = (MVolumeView5) findViewById(mBottomBtnIds[2]);
        hangUpButton = (ImageView) findViewById(mBottomBtnIds[3]);
        mInvitation = (ImageView) findViewById(mBottomBtnIds[4]);
        mShareBtn = (ImageView) findViewById(mBottomBtnIds[8]);
        mSmallVideoRl = (RelativeLayout) findViewById(R.id.rl_small_video);
        MOnWhiteFocusChangeListener listener = new MOnWhiteFocusChangeListener();
        for (int i = 0; i < mBottomBtnIds.length; i++) {
            mBottomBtns[i] = findViewById(mBottomBtnIds[i]);
            mBottomBtns[i].setOnFocusChangeListener(listener);
            mBottomBtns[i].setOnClickListener(onClickListener);
        }
        // The invitation cell belongs to rooms only; roomChatInit shows it again when a one-to-one
        // call turns into a room.
        if (!mRoomManager.isRoomChat()) {
            ((View) mBottomBtns[4].getParent()).setVisibility(View.GONE);
        }
        //会议记录
        meetRecord = findViewById(R.id.lv_meet_record);
        meetRecord.setFocusable(false);
    }

    /**
     * Clears both subtitle lines when the translation settings change.
     */
    public void aiTransRefresh(RecordSetting recordSetting) {
        LogCat.i("aiTransRefresh");
        ((TextView) findViewById(R.id.tv_audio_text)).setText("");
        ((TextView) findViewById(R.id.tv_audio_text_translate)).setText("");
    }

    SharedPreferences sharedPreferences;

    private AiTranslationSettingsDialog mAiTranslateDialog;

    /**
     * 显示状态栏
     */
    public void showStateBar(int type) {
        // Skipped while a one-to-one call is switching to a room. currentState keeps the type last
        // shown so hideStateBar can ignore a hide for another bar: 0 is an info bar that hides
        // itself through mRunHideStateBar, 1 a reconnect bar with a spinner, 2 a disconnect bar
        // plus a popup.
        if (isP2PToRooming) {
            return;
        }
        RelativeLayout rl_state = findViewById(R.id.rl_state);
        TextView tv_state_content = findViewById(R.id.tv_state_content);
        ProgressBar pb_state_reconnect = findViewById(R.id.pb_state_reconnect);
        pb_state_reconnect.setVisibility(View.GONE);
        rl_state.setVisibility(View.VISIBLE);
        if (type == 0) {
            currentState = 0;
            rl_state.setBackgroundColor(getResources().getColor(R.color.blue1_80p));
            tv_state_content.setText(R.string.one_member_tip);
            // TimeTask.submitMainThreadTask runs mRunHideStateBar on the main thread after the
            // given delay; the returned Disposable is kept in mDisposable2.
            mDisposable2 = TimeTask.submitMainThreadTask(mRunHideStateBar, 10L);
        } else if (type == 1) {
            currentState = 1;
            rl_state.setBackgroundColor(getResources().getColor(R.color.black_80));
            tv_state_content.setText(R.string.reconnect_tip);
            pb_state_reconnect.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            currentState = 2;
            rl_state.setBackgroundColor(getResources().getColor(R.color.red_80p));
            tv_state_content.setText(R.string.disconnect_tip2);
            // The popup's action exits with the closing flag only in one-to-one calls
            // (!isRoomChat) and then closes this screen.
            DisConnectPopupWindow disConnectPopupWindow = new DisConnectPopupWindow(this, () -> {
                mRoomManager.exitRoom(!mRoomManager.isRoomChat());
                closeActivity();
            });
            disConnectPopupWindow.showAtLocation(rl_state, Gravity.CENTER, 0, 0);
        }
    }

    Disposable mDisposable2;
    int currentState;

    /**
     * Hides the bar only if type matches the one last shown, so a recovery for type 1 does not
     * hide a disconnect bar of type 2; for type 1 the CallManager countdown timer is cancelled
     * even when the bar stays.
     */
    public void hideStateBar(int type) {
        RelativeLayout rl_state = findViewById(R.id.rl_state);
        if (type == currentState) {
            rl_state.setVisibility(View.GONE);
        }
        switch (type) {
            case 1:
                if (mCallManager != null) {
                    if (mCallManager.mCountDownTimer != null) {
                        mCallManager.mCountDownTimer.cancel();
                    }
                }
                break;
        }
    }

    /**
     * Kept in a field so closeActivity can drop it; showStateBar hands it to TimeTask for the
     * delayed hide of bar type 0.
     */
    ITimerTask mRunHideStateBar = new ITimerTask() {
        @Override
        protected void process() {
            hideStateBar(0);
        }
    };

    /**
     * Room invitations are accepted by entering the room with an empty password; one-to-one calls
     * are answered with the local and remote renderers, and the caller's avatar is loaded. Either
     * way IncomingDeal stops checking, and an audio-only answer removes the local preview from the
     * layout (GONE).
     */
    public void answerCall(boolean videoCall) {
        Intent intent = getIntent();
        String roomId = intent.getStringExtra(EXTRA_ROOM_ID);
        boolean roomCall = getIntent().getBooleanExtra(EXTRA_ROOM_CALL, false);
        LogCat.i("是否多人(ture代表多人，false代表p2p)：" + roomCall);
        if (roomCall) {
            //房间模式
            mRoomManager.enterRoom(roomId, "", true, false);
            isLocalOperate = true;
        } else {
            //接受p2p呼叫
            mRoomManager.answer(mzNum, surface_view_small, h264_surface_View);
            new MyBitmapUtils().disPlay(mLargeHeadPicIV, ExternData.URL_RES_IMG + "/" + mRoomManager.getAvatarID(), mRoomManager.getP2PRemoteNumber(), mRoomManager.getP2PRemoteNickName());
            if (mRoomManager.isP2PShareScreen()) {
                //接收纯投屏,界面部分UI隐藏
                for (int i = 0; i < buttonLayout.getChildCount(); i++) {
                    // Only the last child of the button bar stays; with five children, indices 0
                    // to 3 are hidden and index 4 remains.
                    if (i != buttonLayout.getChildCount() - 1) {
                        buttonLayout.getChildAt(i).setVisibility(View.GONE);
                    }
                }
                mSmallWindowSwitch.setVisibility(View.GONE);
                mSmallVideoRl.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
            }
        }
        if (mIncomingDeal != null) {
            mIncomingDeal.stopCheck();
        }

        if (!videoCall) {
            surface_view_small.setVisibility(View.GONE);
        }
    }

    /**
     * DURATION is the time window in milliseconds and COUNTS the array length that continuousClick
     * uses.
     */
    static final long DURATION = 1000;
    static final int COUNTS = 3;
    public static final String EXTRA_MZNUMBER = "com.gartanix.mtalk.MZBUNBER";
    public static final String EXTRA_AVATAR = "avatarID";
    public static final String EXTRA_NICKNAME = "nickName";
    public static final String EXTRA_INITIATOR = "initiaor";
    public static final String EXTRA_ROOM_ID = "roomId";
    public static final String EXTRA_ROOM_PASSWORD = "roomPassword";
    public static final String EXTRA_SHARE_OVER = "extra_share_over";
    public static final String EXTRA_APP_OUTSIDE_ANSWER = "app_outside_answer";
    public static final String EXTRA_VIDEO_CALL = "com.gartanix.mtalk.VIDEO_CALL";
    public static final String EXTRA_CALL_ANSWERED = "call_answered";
    public static final String EXTRA_MEMBER_JOINED = "memberJoined";
    public static final String EXTRA_MEMBER_JOINING = "memberJOINING";
    public static final String EXTRA_MEMBER_INVITE = "memberInvite";
    public static final String EXTRA_ROOM_CALL = "roomCall";
    public static final String EXTRA_TASK_ID = "taskId";
    public static final String EXTRA_RECOVERY_CHAT = "recoveryChat";

    /**
     * Reasons passed to close and written to FileLog together with the closeRoom flag.
     */
    public static final int HANG_UP_CONNECTED = 3;
    public static final int HANG_UP_PASSWORD_ERROR = 4;
    public static final int HANG_UP_CLOSE_ROOM = 5;
    /**
     * Static, so every instance of this activity shares it; initData clears it at each call start.
     */
    public static Map<String, List<String>> nickNameAvatarMap = new HashMap<>();
    /**
     * True from requestAlertWindowPermission until onActivityResult, keeping onStop from leaving
     * the room while the overlay settings screen covers this activity.
     */
    private boolean mFloatingWindowRequesting;
    private TextView mSpeakerTv;
    private RoomManager mRoomManager;
    private TextView mSpeakerTvMin;
    private RecyclerView mRecyclerView;
    private String mzNum;
    private MIndicator mMIndicator;
    private VideoLayoutHelper mVideoLayoutHelper;
    private LinearLayoutManager mLinearLayoutManager;
    private WhiteboardFragment mWhiteboardFragment;
    private int mWhiteFragmentId;
    private RoomChatInfoAdapter mRoomChatInfoAdapter;
    private boolean mWhiteboardOpened;
    private WaitDialogFragment mWaitDialogFragment;
    private CursorView mCursorView;
    private View mSmallView;
    private TextView mAudioToTextSingleTv;
    private TextView mAudioToTextTranslateSingleTv;
    private String mMyselfNumber = "";
    private Button mCancelLocalLargeBtn;
    private View mFocusLastView;
    private MeetingWhiteboardFragment mMeetingWhiteboardFragment;
    /**
     * Acts only while the calling fragment is still up: callConnected sets callingFragmentClosed,
     * after which Home no longer hangs up. The app-wide home broadcast goes out first, then the
     * fragment's hang-up button is clicked so its own hang-up path runs.
     */
    private final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!callingFragmentClosed && callingFragment.hangupBn != null) {
                //挂机广播
                Intent homeintnet = new Intent("com.gartanix.mtalk.home");
                sendBroadcast(homeintnet);
                callingFragment.hangupBn.performClick();
            }
        }
    };

    @Override
    protected int setContentId() {
        return R.layout.videocall;
    }

    @Override
    protected int initVariableId() {
        return 0;
    }

    Timer mTimer;
    String mKmsLevel;
    private long mResumeTime;
    /**
     * Runs mExitRunnable, which onStop posts when the stop comes soon after a resume; onResume
     * removes it again.
     */
    private final Handler mExitHandler = new Handler();
    /**
     * Leaves the room, with the closing flag true only in one-to-one calls and 1 as the second
     * argument, the same as the direct exit in onStop.
     */
    private final Runnable mExitRunnable = () -> mRoomManager.exitRoom(!mRoomManager.isRoomChat(), 1);

    /**
     * While true, closeActivity returns at once; RoomClosedDialog sets it false before closing.
     */
    private boolean mRoomClosedDialogShow = false;
    private boolean isSmallVideoMax;
    /**
     * Shared click handler for the bottom buttons and a few others; every click first restarts the
     * menu hide timer so the bar stays up while it is used.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("TimTest", "onClick " + v);
            resetTimer();
            switch (v.getId()) {
                case R.id.btn_screen_hang_up:
                    // The screen-share overlay's hang-up ends the whole call in one-to-one mode
                    // but only leaves in a room.
                    close(HANG_UP_CONNECTED, !mRoomManager.isRoomChat());
                    break;
                case R.id.btn_back:
                    if (mRoomManager.isRoomChat()) {
                        mVideoLayoutHelper.quitMaxWindowsMode();
                        mCancelLocalLargeBtn.setVisibility(View.GONE);
                    } else {
                        scale(false);
                    }
                    break;
                case R.id.btn_sharing_screen:
                    showShareOption();
                    break;
                case R.id.btn_conference_setting:
                    showOption();
                    break;
                // Enlarging the local video is blocked during a camera share, where scale is
                // already in use; otherwise the toggle flips isSmallVideoMax through scale and
                // hides the small-window button.
                case R.id.btn_small_windows:
                    if (mRoomManager.isShareMode()) {
                        return;
                    }
                    scale(!isSmallVideoMax);
                    setSmallWindowBtnShow(false);
                    break;
                case R.id.hide_small_window:
                    // The switch's selected state means hidden, so pressing it flips that.
                    setSmallWindowHide(!v.isSelected());
                    break;
                case R.id.close_camera_button:
                    onToggleCamera();
                    break;
                case R.id.close_mic_button:
                    // A selected mic button means muted, so passing isSelected turns the mic on
                    // when muted and off when live.
                    setMicEnable(v.isSelected());
                    break;
                case R.id.close_speaker_button:
                    // Selected means speaker off: from unselected, setSelected(true) makes
                    // isSelected() true and enableSpeaker(false) turns the speaker off; the next
                    // press turns it back on.
                    closeSpeakerButton.setSelected(!v.isSelected());
                    mRoomManager.enableSpeaker(!v.isSelected(), false);
                    break;
                case R.id.hang_up_button:
                    if (mRoomManager.isRoomChat()) {
                        // A room with fewer than two users is left at once with no prompt; users
                        // with control rights get the leave-or-close popup, everyone else the
                        // confirm dialog.
                        if (mRoomManager.getRoomUserInfoList().size() < 2) {
                            mRoomManager.exitRoom(false, 0);
                        } else if (mRoomManager.hasRoomControlPermissions()) {
                            showLeaveRoomDialog();
                        } else {
                            mHangupDialog.showDialog(2);
                        }
                    } else {
                        // notHuangUp lets a one-to-one hang-up run close only once even if the
                        // button is pressed again before the screen closes.
                        if (notHuangUp) {
                            close(HANG_UP_CONNECTED, true);
                            notHuangUp = false;
                        }
                    }
                    break;
                case R.id.switch_room_call_host:
                    // isP2PToRooming stays true until onEnterRoom or a room callConnected clears
                    // it; meanwhile showStateBar does nothing and startScreenCapture refuses.
                    if (ExternData.isP2PToRoomEnable && !mRoomManager.isScreenMode()) {
                        if (isAllowRoomChat()) {
                            mRoomManager.switchToMeeting(false);
                            isP2PToRooming = true;
                        }
                    } else {
                        ToastUtils.showToast(DialActivity.this, "其他设备正在远程投屏，不能进行转多人模式");
                    }
                    break;
                case R.id.invitation:
                    // Inviting needs ExternData.isP2PToRoomEnable, and in a room the room must not
                    // be locked; isAllowRoomChat returns true in every case.
                    if (!ExternData.isP2PToRoomEnable) {
                        ToastUtils.showToast(DialActivity.this, "其他设备正在远程投屏，不能邀请其他成员加入");
                        return;
                    }
                    if (!isAllowRoomChat()) {
                        return;
                    }
                    if (mRoomManager.isRoomChat() && mRoomManager.isRoomLock()) {
                        ToastUtils.showToast(DialActivity.this, R.string.room_lock_cannot_join);
                        return;
                    }
                    InvitationDialogFragment dialogFragment = new InvitationDialogFragment(R.layout.activity_invitation, null);
                    dialogFragment.show(DialActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only ACTION_DOWN inside the top-left 100 by 100 px of the screen, in raw coordinates, is
     * counted; the event always goes on to super, so the tap still reaches the views under it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int mx = (int) ev.getRawX();
        int my = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mx < 100 && my < 100) {
                    continuousClick(3, 1000);
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * The last three tap times from SystemClock.uptimeMillis, oldest first; zero means no tap
     * recorded in that slot.
     */
    long[] mHits = new long[3];

    /**
     * Shifts the times left and appends now; when the oldest of the three is within DURATION of
     * now, three fast taps were seen and the array is reset. Taps at 5000, 5300 and 5800 ms leave
     * [5000, 5300, 5800], and 5000 >= 5800 - 1000 holds, so the array is cleared.
     */
    private void continuousClick(int count, long time) {

        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //左移后最后一个位置记录距离开机的时间
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            mHits = new long[COUNTS];//重新初始化数组
        }
    }

    /**
     * Returning true consumes hover events after restarting the timer.
     */
    View.OnHoverListener hoverListener = (v, event) -> {
        resetTimer();
        return true;
    };

    /**
     * Returning false lets the key go on to onKeyDown and onKeyUp.
     */
    View.OnKeyListener keyListener = (v, keyCode, event) -> {
        resetTimer();
        return false;
    };

    // 切换通话菜单的显示与隐藏
    View.OnClickListener mOnMenuClickListener = v -> {
        switchMenuShow();
    };
    private boolean mChatRecovery;

    /**
     * Tap on a video surface or grid tile: a visible menu is hidden, a hidden one is shown with a
     * fresh five-second countdown.
     */
    private void switchMenuShow() {
        if (callControlButtonVisible) {
            hideMenu();
        } else {
            performMenuShow();
        }
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so it is dropped and startHideTiming
     * creates a new one.
     */
    public void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * User actions go through here; it always shows the menu and restarts the countdown, so
     * ongoing use keeps the bar up.
     */
    public void resetTimer() {
        performMenuShow();
    }

    private void performMenuShow() {
        showMenu();
        startHideTiming();
    }


    /**
     * Cancelling first keeps exactly one pending hide; otherwise an older Timer would still fire
     * and hide the menu early.
     */
    private void startHideTiming() {
        closeTimer();
        timer = new Timer();
        timer.schedule(new MyTask(), 5000);
    }

    private Timer timer;

    /**
     * Runs on the Timer's own thread, so the popup dismissals and hideMenu are posted to the UI
     * thread.
     */
    private class MyTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(() -> {
                dismissSettingsOption();
                dismissLeaveRoomDialog();
                hideMenu();
            });

        }
    }

    /**
     * Refreshes an open participant dialog from the helper's sorted list, passing a copy rather
     * than the helper's own list.
     */
    private void updateConferenceData() {
        if (mConferenceSettingDialog != null) {
            List<RoomUserInfo> data = new ArrayList<>(mVideoLayoutHelper.getFreeModeSortVideoView1());
            mConferenceSettingDialog.setDatas(data);
        }
    }

    /*设置标题*/
    private void setTitleName() {
        // Room title: the host's contact name or the room name (a fixed suffix removed), then the
        // meeting suffix, the formatted room id in full-width brackets and the password label,
        // which is dropped when the password is "" or "0". One-to-one: the contact name, else the
        // remote nickname.
        ExternData externData = (ExternData) getApplication();
        if (mRoomManager.isRoomChat()) {
            String roomName = mRoomManager.getRoomName().replace("的云会议", "");
            String hostNumber = mRoomManager.getRoomHostNumber();
            String hostName = (String) externData.getContactMap().get(hostNumber);
            String password = mRoomManager.getPassword();
            String roomId = mRoomManager.getRoomId();
            String psw = password.equals("") || password.equals("0") ? "" : getResources().getString(R.string.password) + password;
            String roomName2 = roomName + getResources().getString(R.string.suffix_meeting);
            roomInfoTV.setText((TextUtils.isEmpty(hostName) ? roomName2 : hostName + getResources().getString(R.string.suffix_meeting))
                    + "（" + CommonUtil.formatMzNum(roomId) + "）" + psw);
            mRoomNumberTV.setText(getString(R.string.top_room_number, CommonUtil.formatMzNum(mRoomManager.getRoomId())));
        } else {
            String hisNumber = mRoomManager.getP2PRemoteNumber();
            String roomName1 = (String) externData.getContactMap().get(hisNumber);
            roomInfoTV.setText(TextUtils.isEmpty(roomName1) ? mRoomManager.getP2PRemoteNickName() : roomName1);
            if (TextUtils.isEmpty(roomName1)) {
                roomName1 = mRoomManager.getP2PRemoteNickName();
            }
            roomInfoTV.setText(getString(R.string.p2p_title, roomName1));
            mLargeNickNameIV.setText(roomName1);
        }
    }

    /**
     * Cancel and null; onSpeaker tests mTimer == null to know no collapse is pending.
     */
    private void cancelHideSpeakerTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * After 30 s the full label, if still VISIBLE, becomes INVISIBLE and the minimized label
     * shows; the task then cancels and clears mTimer so a new timer can be started.
     */
    private void startHideSpeakerTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(() -> {
                    if (mSpeakerTv.getVisibility() == View.VISIBLE) {
                        mSpeakerTv.setVisibility(View.INVISIBLE);
                        mSpeakerTvMin.setVisibility(View.VISIBLE);
                    }
                    cancelHideSpeakerTimer();
                });
            }
        }, HIDE_SPEAKER_TIME);
    }

    /**
     * In PC screen mode a sharer's entry names a source user through getScSourceNumber; at START
     * the small windows follow that source's video, hidden when it has video closed, and the
     * switch's selected state matches.
     */
    private void updateSmallWindowState(String screenNumber, MzRtcEngine.ScreenStatus continueStatus) {
        RoomUserInfo roomUserInfo = mRoomManager.getRoomUserInfo(screenNumber);
        if (continueStatus == MzRtcEngine.ScreenStatus.START && mRoomManager.isPcScreenMode() && roomUserInfo != null) {
            String scSourceNumber = roomUserInfo.getScSourceNumber();
            RoomUserInfo sourceRoomUserInfo = mRoomManager.getRoomUserInfo(scSourceNumber);
            if (sourceRoomUserInfo != null) {
                mVideoLayoutHelper.hideSmallWindows(sourceRoomUserInfo.isCloseVideo());
                mSmallWindowSwitch.setSelected(sourceRoomUserInfo.isCloseVideo());
            }
        }
    }

    /**
     * Same source lookup for the current sharer, but it always ends in setSmallWindowHide: true
     * only when that source has its video closed, false in every other case.
     */
    private void updateHideWindowBtnState() {
        RoomUserInfo roomUserInfo = mRoomManager.getRoomUserInfo(mRoomManager.getScreenNumber());
        if (mRoomManager.isPcScreenMode() && roomUserInfo != null) {
            String scSourceNumber = roomUserInfo.getScSourceNumber();
            RoomUserInfo sourceRoomUserInfo = mRoomManager.getRoomUserInfo(scSourceNumber);
            if (sourceRoomUserInfo != null && sourceRoomUserInfo.isCloseVideo()) {
                setSmallWindowHide(true);
                return;
            }
        }
        setSmallWindowHide(false);
    }

    /**
     * The whiteboard button shows only on supported devices, in a room, with no screen or camera
     * share running and no board open; each change to those conditions calls this again.
     */
    private void updateWhiteboardBtnState() {
        Log.e("TimTest", "updateWhiteboardBtnState " + mRoomManager.isScreenMode());
        mWhiteboardBtn.setVisibility((AppUtils.isSupportDevice() || LoginManagement.getInstance(getApplication()).isSupportDevice())
                && !mRoomManager.isScreenMode() && !mRoomManager.isShareMode() && mRoomManager.isRoomChat() && mMeetingWhiteboardFragment == null ? View.VISIBLE : View.GONE);
    }

    /**
     * Hiding also hides the small-view label. Rooms change only the grid's small windows;
     * one-to-one calls also bring back the muted-camera background and mic-off label when they
     * apply, or hide them together with the preview.
     */
    private void setSmallWindowHide(boolean hide) {
        mSmallWindowSwitch.setSelected(hide);
        mSmallView.setVisibility(hide ? View.GONE : View.VISIBLE);
        if (!hide) {
            if (mRoomManager.isRoomChat()) {
                mVideoLayoutHelper.hideSmallWindows(false);
            } else {
                surface_view_small.setVisibility(View.VISIBLE);
                setSmallWindowBtnShow(true);
                if (!mRoomManager.isVideoEnabled()) {
                    mSmallClosedBg.setVisibility(View.VISIBLE);
                }
                if (!mRoomManager.isMicEnabled()) {
                    closeMicTV.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mRoomManager.isRoomChat()) {
                mVideoLayoutHelper.hideSmallWindows(true);
            } else {
                setSmallWindowBtnShow(false);
                surface_view_small.setVisibility(View.GONE);
                mSmallClosedBg.setVisibility(View.GONE);
                closeMicTV.setVisibility(View.GONE);
                closeSpeakerTV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On success the screen switches to the room layout and title, the camera turns off when there
     * is none, and the P2P-to-room switch counts as finished.
     */
    @Override
    public void onEnterRoom(boolean isSuccess, String roomId, List<RoomUserInfo> roomUserInfoList, RoomUserInfo myself) {
        //入会成功
        if (isSuccess) {
            roomChatInit();
            setTitleName();
            if (!mRoomManager.isHasCamera()) {
                setCameraEnable(false);
            }
            isP2PToRooming = false;
        }
    }

    @Override
    public void onRemoteUserEnterRoom(RoomUserInfo roomUserInfo) {
        //多人模式下回调,远端用户加入
        updateConferenceData();
    }

    /**
     * A control popup opened for the user who left is dismissed so its actions cannot target them.
     */
    @Override
    public void onRemoteUserLeverRoom(RoomUserInfo roomUserInfo) {
        //多人模式下回调,远端用户退出
        if (mRoomControlWindow != null && TextUtils.equals(mRoomControlWindow.getNumber(), roomUserInfo.getNumber())) {
            dismissRoomControlWindow();
        }
        updateConferenceData();
    }

    @Override
    public void onRemoterUserStatusChange(String number, RoomUserInfo roomUserInfo) {
        //远端用户状态改变
        updateConferenceData();
    }

    /**
     * The participant list refreshes for any user's change, while the toasts are only for this
     * device's own roles; losing co-host also closes the participant dialog.
     */
    @Override
    public void onRoomStatusChange(String number, RoomManager.MyselfStatusChange change) {
        //房间状态改变
        updateConferenceData();
        if (!TextUtils.equals(number, mMyselfNumber)) {
            return;
        }
        switch (change) {
            case SET_CO_HOST:
                ToastUtils.showToast(this, R.string.host_set_cohost);
                break;
            case CANCEL_CO_HOST:
                ToastUtils.showToast(this, R.string.host_cancle_cohost);
                dismissConferenceSettingDialog();
                break;
            case SET_SPEAKER:
                ToastUtils.showToast(this, R.string.host_set_speaker);
                break;
            case CANCEL_SPEAKER:
                ToastUtils.showToast(this, R.string.host_cancle_speaker);
                break;
        }
    }

    @Override
    public void onReceiveRoomCommand(MzRtcEngine.RequestType requestType) {
        // Host commands to close camera or mic apply at once; requests to open them only ask the
        // user through RequestDialog.
        switch (requestType) {
            case CLOSE_VIDEO: {
                setCameraEnable(false);
                ToastUtils.showToast(this, R.string.host_close_camera);
            }
            break;
            case OPEN_VIDEO: {
                mRequestCameraDialog.showDialog(RequestDialog.OPEN_CAMERA);
            }
            break;
            case CLOSE_MIC: {
                setMicEnable(false);
                ToastUtils.showToast(this, R.string.host_close_mic);
            }
            break;
            case OPEN_MIC: {
                mRequestVoiceDialog.showDialog(RequestDialog.OPEN_MIC);
            }
            break;
        }
    }

    @Override
    public void onMeetingClosed() {
        showRoomClosedDialog();
    }

    @Override
    public void onAudioRecognizeResult(String sessionId, boolean translation, String audio, String translate,
                                       String srcLang, MzRtcEngine.AudioRecognizeType recognizeType, String transcribeId) {
        // A translation-only result replaces just the translated line; a full result replaces both
        // lines.
        if (translation) {
            mAudioToTextTranslateSingleTv.setText(translate);
        } else {
            mAudioToTextSingleTv.setText(audio);
            mAudioToTextTranslateSingleTv.setText(translate);
        }

    }

    @Override
    public void onAudioRecognizeError(MzRtcEngine.AudioRecognizeError audioRecognizeError) {
        //语音转译错误
        if (audioRecognizeError == MzRtcEngine.AudioRecognizeError.LIMIT) {
            // Reaching the recognition limit shows a dialog that cannot be cancelled and closes
            // the AI translation settings; any other error only toasts.
            StandardDialogFragment dialogFragment = new StandardDialogFragment(R.layout.dialog_speech_recognition_expire);
            dialogFragment.setCancelable(false);
            dialogFragment.showAllowingStateLoss(getSupportFragmentManager(), "111");
            dismissAiTranslate();
        } else {

            ToastUtils.showCameraToast(this, R.string.speech_connect_fail, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onAudioRecognizeConnected() {
        //语音转译连接成功
        ToastUtils.showCameraToast(this, R.string.speench_recognition_connected, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSpeaker(String name) {
        // A new speaker restarts the 30 s collapse when the label is visible or minimized; when
        // minimized (INVISIBLE) the minimized view is clicked, which ScrollerHelper is attached
        // to. An empty name starts a collapse only when the label is visible and none is pending.
        // The text is set in every case.
        if (!TextUtils.isEmpty(name)) {
            if (mSpeakerTv.getVisibility() != View.GONE) {
                cancelHideSpeakerTimer();
                startHideSpeakerTimer();
            }
            if (mSpeakerTv.getVisibility() == View.INVISIBLE) {
                mSpeakerTvMin.performClick();
            }
        } else if (mSpeakerTv.getVisibility() == View.VISIBLE && mTimer == null) {
            startHideSpeakerTimer();
        }
        mSpeakerTv.setText(getString(R.string.room_speaker, name));
    }

    @Override
    public void onHangUp(boolean isInRoom) {
        if (mIncomingDeal != null) {
            mIncomingDeal.stopCheck();
        }
    }

    @Override
    public void onExitRoom(int reason) {
        closeActivity();
    }

    /**
     * Only this device's own entry drives the mic meter; the loop stops at it.
     */
    @Override
    public void onVolumeChange(List<RoomUserInfo> roomUserInfoList) {
        //音量改变
        for (RoomUserInfo roomUserInfo : roomUserInfoList) {
            if (TextUtils.equals(roomUserInfo.getNumber(), mMyselfNumber)) {
                closeMicButton.setProgress(roomUserInfo.getVolume());
                break;
            }
        }
    }

    /**
     * Any video error closes the wait dialog from a camera switch and turns the camera off.
     */
    @Override
    public void onVideoError(MzRtcEngine.VideoErrorType videoErrorType) {
        dismissWaitDialog();
        setCameraEnable(false);
    }

    @Override
    public void onLocalCameraSendMute(boolean cameraMute) {
        //本端摄像头关闭的通知
        closeCameraButton.setEnabled(!cameraMute);
        closeCameraButton.setFocusable(!cameraMute);
    }

    /**
     * Bar type 1 shows reconnecting; onConnectionRecovery hides the same type.
     */
    @Override
    public void onTryToReconnect() {
        showStateBar(1);
    }

    @Override
    public void onConnectionRecovery() {
        hideStateBar(1);
    }

    @Override
    public void onConnected() {
        this.callConnected();
        setTitleName();
    }

    @Override
    public void onConnectionDisconnect() {
        showStateBar(2);
    }

    @Override
    public void onPresentChange(boolean member, String number) {
    }

    /**
     * Listener form: the UI half runs first, then the small-window rules. In rooms START
     * re-evaluates the sharer's source video and FINISH shows the small windows again; in
     * one-to-one calls the small window hides at START only when own video is off and comes back
     * at FINISH.
     */
    @Override
    public void onScreenStatus(String number, String nickName, MzRtcEngine.ScreenStatus screenStatus) {
        onScreenStatus(screenStatus, nickName, false);
        Log.e("TimTest", "onScreenStatus " + mRoomManager.isRoomChat() + " " + screenStatus);
        if (mRoomManager.isRoomChat()) {
            if (screenStatus == MzRtcEngine.ScreenStatus.START) {
                updateHideWindowBtnState();
                updateWhiteboardBtnState();
            } else if (screenStatus == MzRtcEngine.ScreenStatus.FINISH) {
                setSmallWindowHide(false);
                updateWhiteboardBtnState();
                updateWhiteboardBtnState();
            }
        } else {
            if (!mRoomManager.isVideoEnabled() && screenStatus == MzRtcEngine.ScreenStatus.START) {
                setSmallWindowHide(true);
            } else {
                if (screenStatus == MzRtcEngine.ScreenStatus.FINISH) {
                    setSmallWindowHide(false);
                }
            }
        }
    }

    /**
     * Closing the hide timer keeps MyTask from firing while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        activityPausing = true;
        closeTimer();
        activityRunning = false;
    }

    /**
     * The resume time feeds the 2000 ms rule in onStop, and a delayed exit posted there is
     * cancelled here, so returning in time keeps the call.
     */
    @Override
    public void onResume() {
        super.onResume();
        mResumeTime = System.currentTimeMillis();
        mExitHandler.removeCallbacks(mExitRunnable);
        activityRunning = true;
        activityPausing = false;
        // The share button's selected state is cleared unless this device is still casting.
        if (!mRoomManager.isLocalScreenCasting()) {
            mBottomBtns[8].setSelected(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogCat.v("onStart");
        if (!AppUtils.isBox() && RoomManager.getRoomState() != RoomManager.RoomState.IDLE) {
            RoomManager.getInstance(getApplicationContext()).isLocalScreenCasting();
        }
    }

    /**
     * Returns true in every case, so the checks that call it never stop inviting or switching.
     */
    private boolean isAllowRoomChat() {
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When AppUtils.isBox() is true the room is never left on stop; a local screen cast or a
        // pending overlay-permission request also keeps it, as both put other screens over this
        // one.
        if (AppUtils.isBox()) {
            return;
        }

        if (mRoomManager.isLocalScreenCasting() || mFloatingWindowRequesting) {
            return;
        }
        LogCat.d("MainActivity start");
        FileLog.writeTestLog("DialActivity onStop");
        // If the stop comes more than 2000 ms after the last resume, the room is left at once.
        // Otherwise the exit is posted 2000 ms later. onResume removes that posted runnable, so
        // returning to the activity in the meantime keeps the room.
        if (System.currentTimeMillis() - mResumeTime > 2000) {
            mRoomManager.exitRoom(!mRoomManager.isRoomChat(), 1);
        } else {
            mExitHandler.postDelayed(mExitRunnable, 2000);
        }
    }

    /**
     * The voice request dialog is dismissed before super.onDestroy. unregisterReceiver throws when
     * homeReceiver was never registered, as after the early finish in initData, and the catch
     * keeps onDestroy from failing then.
     */
    @Override
    protected void onDestroy() {
        if (mRequestVoiceDialog != null) {
            mRequestVoiceDialog.disMiss();
        }
        super.onDestroy();
        if (mCallManager != null) {
            if (mCallManager.mCountDownTimer != null) {
                mCallManager.mCountDownTimer.cancel();
                mCallManager.mCountDownTimer = null;
            }
        }

        activityRunning = false;
        mCallWindowManager = null;
        try {
            unregisterReceiver(homeReceiver);
            if (logToast != null) {
                logToast.cancel();
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        callingFragment = null;
    }

    /**
     * Slides the bottom bar up and the title down, using fractions of each view's own size (1f is
     * one full height); wasVisible lets focus return to the last focused control only when the
     * menu was hidden before.
     */
    private void showMenu() {
        Log.e("TimTest", "showMenu ");

        boolean wasVisible = callControlButtonVisible;
        callControlButtonVisible = true;
        translateViewToShow(buttonLayout, 0f, 0f, 1f, 0f);
        // The small-window switch slides in from the right in one-to-one calls that are not pure
        // screen shares, and in rooms only in PC screen mode.
        if (!mRoomManager.isRoomChat()) {
            if (!mRoomManager.isP2PShareScreen()) {
                translateViewToShow(mSmallWindowSwitch, 1f, 0f, 0f, 0f);
            }
        } else if (mRoomManager.isPcScreenMode()) {
            translateViewToShow(mSmallWindowSwitch, 1f, 0f, 0f, 0f);
        }
        if (!mRoomManager.isP2PShareScreen()) {
            translateViewToShow(titleLayout, 0f, 0f, -1f, 0f);
        }
        if (isShowScreenTip()) {
            translateViewToShow(tvShareScreenTip, 0f, 0f, -1f, 0f);
        }
        mSpeakerTv.setFocusable(true);
        mSpeakerTvMin.setFocusable(true);
        // The small-window button follows the preview's visibility.
        setSmallWindowBtnShow(surface_view_small.getVisibility() == View.VISIBLE);

        // Focus goes back to the last focused control, unless it is the PTZ button
        // (mBottomBtns[9]) with its cell hidden.
        if (mFocusLastView != null && mFocusLastView.getVisibility() == View.VISIBLE) {
            View view = mBottomBtns[9];
            if (view != mFocusLastView || ((View) view.getParent()).getVisibility() == View.VISIBLE) {
                if (!wasVisible) {
                    mFocusLastView.requestFocus();
                }
            }
        }
        // The invisible focus catcher from hideMenu gives up focus so the D-pad reaches the
        // buttons again.
        findViewById(R.id.view_focus_capture).setFocusable(false);
        mRoomNumberTV.setVisibility(View.GONE);
        if (mWhiteboardFragment != null) mWhiteboardFragment.setNoteModeBtnShown(true);
    }

    /**
     * Saves the focused view for showMenu, slides each bar out if visible (GONE when the animation
     * ends), and parks focus on the invisible capture view so no hidden button keeps it.
     */
    private void hideMenu() {
        Log.e("TimTest", "hideMenu");
        callControlButtonVisible = false;
        mFocusLastView = getCurrentFocus();
        translateViewToHide(buttonLayout, 0f, 0f, 0f, 1f, null);
        translateViewToHide(tvShareScreenTip, 0f, 0f, 0f, -1f, null);
        // The room number appears only after the title's slide ends, and only in rooms with no
        // screen share.
        translateViewToHide(titleLayout, 0f, 0f, 0f, -1f, () -> {
            if (!mRoomManager.isScreenMode() && mRoomManager.isRoomChat()) {
                mRoomNumberTV.setVisibility(View.VISIBLE);
            }
        });
        translateViewToHide(mSmallWindowSwitch, 0f, 1f, 0f, 0f, null);
        setSmallWindowBtnShow(false);
        mSpeakerTv.setFocusable(false);
        mSpeakerTvMin.setFocusable(false);
        if (mWhiteboardFragment != null) mWhiteboardFragment.setNoteModeBtnShown(false);
        View view = findViewById(R.id.view_focus_capture);
        view.setFocusable(true);
        view.requestFocus();
    }

    /**
     * Sets up the connected UI, reached from onConnected and initRecordAfter: rooms get the
     * speaker collapse timer and the grid layout, one-to-one calls the small-window button, focus
     * order and preview. The calling fragment is then removed and marked closed for homeReceiver,
     * and speaker, camera and mic states are copied into the buttons.
     */
    public void callConnected() {
        Log.e("TimTest", "callConnected");
        if (mRoomManager.isRoomChat()) {
            startHideSpeakerTimer();
        }
        resetTimer();
        // The preview mirrors according to the saved camera mirror setting.
        surface_view_small.setMirror(ConfigRepository.getInstance(getApplication()).isCameraMirror());
        // A status view opened by the key sequence in onKeyDown is swapped for the debug dialog
        // once a room connects.
        if (statusView.getVisibility() == View.VISIBLE && mRoomManager.isRoomChat()) {
            statusView.setVisibility(View.GONE);
            showDebugDialog();
        }

        if (mRoomManager.isRoomChat()) {
            roomChatInit();
            isP2PToRooming = false;
        } else {
            setSmallWindowBtnShow(true);
            // D-pad right from the share button goes to the switch-to-host button, which exists
            // only in one-to-one calls.
            mBottomBtns[8].setNextFocusRightId(R.id.switch_room_call_host);
            if (!mRoomManager.isHasCamera()) {
                setCameraEnable(false);
            }
        }
        if (!mRoomManager.isRoomChat()) {
            if (!mRoomManager.isP2PShareScreen()) {
                surface_view_small.setVisibility(View.VISIBLE);
            }
        }
        if (callingFragment != null) {
            callingFragment.cancelTimer();
        }
        removeCallFragment();
        callingFragmentClosed = true;
        if (DeBugActivity.isShowLog(this)) {
            showDebugDialog();
        }
        // Selected means off for all three buttons, matching their click handlers.
        closeSpeakerButton.setSelected(!mRoomManager.isSpeakerEnabled());
        closeCameraButton.setSelected(!mRoomManager.isVideoEnabled());
        closeMicButton.setSelected(!mRoomManager.isMicEnabled());
        // In one-to-one calls the small preview shows the muted-camera background when video is
        // off; during a screen share both mic-off labels are hidden.
        if (!mRoomManager.isRoomChat()) {
            mSmallClosedBg.setVisibility(mRoomManager.isVideoEnabled() ? View.GONE : View.VISIBLE);
            if (mRoomManager.isScreenMode()) {
                closeMicTV.setVisibility(View.GONE);
                oppositeCloseMicTV.setVisibility(View.GONE);
            }
        }

        isLocalOperate = false;
    }

    /**
     * Any exception from the transaction is printed and ignored, so a call during teardown does
     * not crash.
     */
    public void removeCallFragment() {
        try {
            final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.hide(callingFragment);
            fragmentTransaction.remove(callingFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hang-up from the calling fragment: always closes with the closing flag set, passing the
     * given reason.
     */
    public void callingHungup(int reason) {
        close(reason, true);
    }

    /**
     * Single exit path: returns while the room-closed flag is set or after a first run. Otherwise
     * it releases all three renderers, may bring back the task that launched the call, opens the
     * summary page when RoomManager offers one, detaches from CallManager and the layout helper,
     * and finishes.
     */
    public void closeActivity() {
        Log.e("DialActivity", "closeActivity");
        LogCat.e("closeActivity !!");
        if (mRoomClosedDialogShow) {
            return;
        }

        if (mDestroyed) {
            return;
        }

        sendBroadcast(new Intent("com.gartanix.mtalk:RechargeActivity"));

        surface_view_small.release();
        h264_surface_View.release();
        mSurfaceViewRenderer.release();


        surface_view_small.setVisibility(View.INVISIBLE);
        // For a call answered from outside the app, the previous task comes back: device type 1
        // takes the second recent task, or the third when the second is a specific HDMI
        // notification activity, and starts its package when the id is -1; device type 2 uses the
        // task id from EXTRA_TASK_ID.
        if (getIntent().getBooleanExtra(EXTRA_APP_OUTSIDE_ANSWER, false)) {
            if (SystemUtil.getDeviceType() == 1) {
                ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RecentTaskInfo> runningTasks = activityManager.getRecentTasks(100, ActivityManager.RECENT_WITH_EXCLUDED);

                //需要过滤HDMINotificiationActivity
                if (runningTasks.size() > 1) {
                    int moveIndex = 1;
                    if (runningTasks.get(1).baseIntent.getComponent().getClassName().equals("com.rk.HDMINotificiationActivity")) {
                        moveIndex = 2;
                    }
                    if (moveIndex < runningTasks.size()) {
                        int id = runningTasks.get(moveIndex).id;
                        if (id != -1) {
                            activityManager.moveTaskToFront(id, 0);
                        } else {
                            AppUtils.doStartApplicationWithPackageName(this, runningTasks.get(moveIndex).baseIntent.getComponent().getPackageName());
                        }
                    }
                }
            } else if (SystemUtil.getDeviceType() == 2) {
                int taskId = getIntent().getIntExtra(EXTRA_TASK_ID, -1);
                if (taskId != -1) {
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    am.moveTaskToFront(taskId, 0);
                }
            }
        }
        // Set only after the early checks, so a call while the room-closed flag is set leaves a
        // later call free to close.
        mDestroyed = true;
        activityRunning = false;
        Log.e("timTest", "closeActivity");
        if (mIncomingDeal != null) {
            mIncomingDeal.stopCheck();
        }
        // When RoomManager offers a summary, its record URL goes to SummaryActivity under "qrcode"
        // before this screen finishes.
        if (mRoomManager.isShowSummaryUrl()) {
            Bundle bundle = new Bundle();
            bundle.putString("qrcode", mRoomManager.getRecordUrl());
            startActivity(SummaryActivity.class, bundle);
        }
        LogCat.e("dialActivity finish!!");
        // CallManager stops pointing at this activity and the layout helper releases its views
        // before finish.
        mRunHideStateBar = null;
        mCallManager.mDialActivity = null;
        mVideoLayoutHelper.release();
        finish();
    }

    /**
     * Posts the text change to the UI thread, so callers on any thread can use it.
     */
    public void showInfo(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timeTV.setText(msg);
            }
        });
    }

    /**
     * Cancels the previous toast so messages replace rather than queue; it also marks the meeting
     * as finished.
     */
    public void logAndToast(String msg) {
        Log.d(TAG, msg);
        if (logToast != null) {
            logToast.cancel();
        }
        logToast = ToastUtils.showToast(this, msg);
        isFinishMeeting = true;
    }

    public void setAudioConfig(Config config) {
        Log.d("TimTest", "config " + config.configToString());
    }

    /**
     * Every key release first shows the menu; BACK is offered to the layout helper first, which
     * consumes it when it was in max-window mode.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        resetTimer();
        Log.i(TAG, "onKeyUp: " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK && mVideoLayoutHelper.quitMaxWindowsMode()) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // BACK order: shrink the enlarged local video (consumed even in share mode), hand
                // the key to the meeting whiteboard, cancel a one-to-one call not yet IN_PROGRESS,
                // then ask: confirm dialog for one-to-one calls, leave at once in a room of fewer
                // than two, leave-or-close popup with control rights, confirm dialog otherwise.
                if (isSmallVideoMax) {
                    if (!mRoomManager.isShareMode()) {
                        setSmallWindowBtnShow(true);
                        scale(false);
                    }
                    return true;
                }
                if (mMeetingWhiteboardFragment != null && !mRoomManager.isScreenMode()) {
                    mMeetingWhiteboardFragment.dispatchKeyEvent(event);
                    return true;
                }
                if (RoomManager.getRoomState().ordinal() < RoomManager.RoomState.IN_PROGRESS.ordinal()
                        && !mRoomManager.isRoomChat()) {
                    mRoomManager.exitRoom(true);
                    return true;
                }
                Log.d(TAG, "key back");
                if (!mRoomManager.isRoomChat()) {
                    mHangupDialog.showDialog(2);
                } else if (mRoomManager.getRoomUserInfoList().size() < 2) {
                    mRoomManager.exitRoom(false, 0);
                } else if (mRoomManager.hasRoomControlPermissions()) {
                    showLeaveRoomDialog();
                } else {
                    mHangupDialog.showDialog(2);
                }
                return true;
            // Key code 136 acts like MENU only on device type 2; on other devices it gets default
            // handling.
            case 136:
                if (SystemUtil.getDeviceType() != 2) {
                    return super.onKeyUp(keyCode, event);
                }
                // fall through
            case KeyEvent.KEYCODE_MENU:
                //被叫未接听时直接接听
                boolean calling = getIntent().getBooleanExtra(EXTRA_CALL_ANSWERED, false);
                // A callee still in WAIT and not launched as answered is answered directly, the
                // incoming fragment is removed and IncomingDeal stops; the key then goes on to
                // default handling.
                if (!initiator && !calling && RoomManager.getRoomState() == RoomManager.RoomState.WAIT) {
                    mRoomManager.answer(mzNum, surface_view_small, h264_surface_View);
                    final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.hide(mIncomingFragment);
                    fragmentTransaction.remove(mIncomingFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    if (mIncomingDeal != null) {
                        mIncomingDeal.stopCheck();
                    }
                }
                return super.onKeyUp(keyCode, event);
            // These key codes toggle the mic and move focus to its button; 140 and 264 below do
            // the same for the camera.
            case KeyEvent.KEYCODE_MUTE:
            case 141:
            case 263:
                //麦克风开关键
                setMicEnable(!mRoomManager.isMicEnabled());
                closeMicButton.requestFocus();
                return super.onKeyUp(keyCode, event);
            case 140:
            case 264:
                //摄像头开关键
                onToggleCamera();
                closeCameraButton.requestFocus();
                return super.onKeyUp(keyCode, event);
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("TimTest", "onKeyDown " + getCurrentFocus());
        // CommonUtil.keySequence builds a running sequence from the pressed key and the stored
        // one; the result is kept and matched against two fixed sequences, one toggling the status
        // view in rooms and one opening the debug dialog.
        switch (keySequence = CommonUtil.keySequence(keyCode, keySequence)) {
            case "12352":
                if (mRoomManager.isRoomChat()) {
                    statusView.setVisibility(statusView.isShown() ? View.GONE : View.VISIBLE);
                }
                break;
            case "12358":
                showDebugDialog();
                break;
            default:
                break;
        }
        // MENU is consumed on down, so only its release in onKeyUp acts.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The contact map is looked up by number; when there is no entry, the formatted number serves
     * as the name.
     */
    public String getContactName(String contactNumber) {
        ExternData externData = (ExternData) getApplication();
        return externData.getContactMap().get(contactNumber) == null ? CommonUtil.formatMzNum(contactNumber) : (String) externData.getContactMap().get(contactNumber);
    }

    /**
     * An already visible view only drops its animation, removing the listener first so a hide in
     * progress cannot set it GONE at its end. Otherwise it becomes visible and slides in; the
     * title also slides the pause tip in from 105 px above.
     */
    private void translateViewToShow(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view.getAnimation() != null) {
                view.getAnimation().setAnimationListener(null);
            }
            view.clearAnimation();
            return;
        }
        view.setVisibility(View.VISIBLE);
        translateView(view, fromXDelta, toXDelta, fromYDelta, toYDelta);
        if (view == titleLayout) {
            if (mScreenPauseTipView.getVisibility() == View.VISIBLE) {
                translateView1(mScreenPauseTipView, 0f, 0f, -105f, 0f);
            }
        }
    }

    /**
     * Animates out for 200 ms, then sets GONE and runs onAnimationEnd; a view that is not VISIBLE
     * is left alone and the callback never runs. Offsets are fractions of the view's own size, so
     * (0, 0, 0, 1f) moves the bottom bar down by its full height.
     */
    private void translateViewToHide(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, Runnable onAnimationEnd) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        TranslateAnimation mAlphaAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromXDelta,
                Animation.RELATIVE_TO_SELF, toXDelta,
                Animation.RELATIVE_TO_SELF, fromYDelta,
                Animation.RELATIVE_TO_SELF, toYDelta);
        mAlphaAnimation.setDuration(200);
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                if (onAnimationEnd != null) {
                    onAnimationEnd.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.setAnimation(mAlphaAnimation);
        view.clearAnimation();

        view.setAnimation(mAlphaAnimation);

        if (view == titleLayout) {
            if (mScreenPauseTipView.getVisibility() == View.VISIBLE) {
                translateView1(mScreenPauseTipView, 0f, 0f, 0f, -105f);
            }
        }
    }


    /**
     * The 200 ms slide used for showing; the view is already VISIBLE, so no end listener is
     * needed.
     */
    private void translateView(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        TranslateAnimation mAlphaAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromXDelta,
                Animation.RELATIVE_TO_SELF, toXDelta,
                Animation.RELATIVE_TO_SELF, fromYDelta,
                Animation.RELATIVE_TO_SELF, toYDelta);
        mAlphaAnimation.setDuration(200);
        view.setAnimation(mAlphaAnimation);
        view.clearAnimation();
        view.setAnimation(mAlphaAnimation);
    }

    /**
     * Like translateView, but Y offsets are absolute pixels, used to move the pause tip by a fixed
     * 105 px.
     */
    private void translateView1(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        TranslateAnimation mAlphaAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromXDelta,
                Animation.RELATIVE_TO_SELF, toXDelta,
                Animation.ABSOLUTE, fromYDelta,
                Animation.ABSOLUTE, toYDelta);
        mAlphaAnimation.setDuration(200);
        view.setAnimation(mAlphaAnimation);
        view.clearAnimation();
        view.setAnimation(mAlphaAnimation);
    }

    /**
     * Popup above the hang-up button for users with control rights: the close button ends the room
     * (close with true), the leave button only leaves (false); it opens focused on leave.
     */
    private void showLeaveRoomDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_exit_room, null);
        mLeaveRoomPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        MzButton finishMeetingBtn = layout.findViewById(R.id.btn_close_room);
        finishMeetingBtn.setOnClickListener(v -> {
            close(HANG_UP_CLOSE_ROOM, true);
            dismissLeaveRoomDialog();
        });
        finishMeetingBtn.setOnFocusChangeListener((view, hasFocus) -> {
            setExitDialogBtnShadow(view, hasFocus);
            resetTimer();
        });
        finishMeetingBtn.setOnPressedListener(this::setExitDialogBtnShadow);
        MzButton leaveBtn = layout.findViewById(R.id.btn_leave_room);
        leaveBtn.setOnClickListener(v -> {
            close(HANG_UP_CLOSE_ROOM, false);
            dismissLeaveRoomDialog();
        });
        leaveBtn.setOnFocusChangeListener(this::setExitDialogBtnShadow);
        leaveBtn.setOnPressedListener(this::setExitDialogBtnShadow);


        // Offsets: xm75 to the left and upward by a bottom button's height plus xm160, so the
        // popup sits over the button bar instead of dropping below the button.
        int xOff = -getResources().getDimensionPixelSize(R.dimen.xm75);
        int yOff = -mBottomBtns[0].getHeight() - getResources().getDimensionPixelSize(R.dimen.xm160);
        mLeaveRoomPopupWindow.showAsDropDown(hangUpButton, xOff, yOff, Gravity.TOP);
        mLeaveRoomPopupWindow.setFocusable(true);
        leaveBtn.requestFocus();
    }

    /**
     * The button's parent must be a ShadowContainer; the shadow shows while the button is focused
     * or pressed.
     */
    private void setExitDialogBtnShadow(View view, boolean hasFocus) {
        ((ShadowContainer) view.getParent()).setDrawShadow(hasFocus);
    }

    /**
     * Also called by MyTask, so the popup goes away with the menu.
     */
    private void dismissLeaveRoomDialog() {
        if (mLeaveRoomPopupWindow != null) {
            mLeaveRoomPopupWindow.dismiss();
            mLeaveRoomPopupWindow = null;
        }
    }

    /**
     * Share popup stored in mSettingOptionPopupWindow, so dismissSettingsOption and MyTask close
     * it; camera share is always offered.
     */
    private void showShareOption() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_share_option, null);

        layout.setClipToOutline(true);
        layout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight()),
                        getResources().getDimensionPixelSize(R.dimen.xm4));
            }
        });
        mSettingOptionPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        RecyclerView recyclerView = layout.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        List<Option> options = new ArrayList<>();
        options.add(new Option(R.drawable.ic_option_camera_share, R.string.call_option_camera_share));
        // A supported device in a room gets [whiteboard, camera, screen]; an unsupported device
        // gets only [camera].
        if (AppUtils.isSupportDevice() || LoginManagement.getInstance(getApplication()).isSupportDevice()) {
            if (mRoomManager.isRoomChat()) {
                options.add(0, new Option(R.drawable.ic_option_whiteboard, R.string.call_option_whiteboard));
            }
            options.add(new Option(R.drawable.ic_option_screen_share, R.string.call_option_screen_share));
        }
        List<MzRtcEngine.CameraDevice> cameraDevices = MzRtcEngine.getCameraDevice(getApplication());
        for (MzRtcEngine.CameraDevice cameraDevice : cameraDevices) {
            if (cameraDevice.productName.startsWith("HDMI-TO-USB") && cameraDevice.vid == 11866) {
                break;
            }
        }
        BaseQuickAdapter<Option, BaseViewHolder> adapter = new BaseQuickAdapter<Option, BaseViewHolder>(R.layout.item_option, options) {
            @Override
            protected void convert(BaseViewHolder helper, Option item) {
                helper.addOnClickListener(R.id.btn_click);
                helper.setImageResource(R.id.imageView, item.getImageId());
                helper.setText(R.id.text, item.getTextId());
                // The divider shows under every item except screen share, and not at all when
                // there is only one item.
                helper.setVisible(R.id.tv_divide, item.getImageId() != R.drawable.ic_option_screen_share && options.size() > 1);
            }
        };
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            Option option = adapter.getItem(position);
            if (option.getImageId() == R.drawable.ic_option_whiteboard) {
                showWaitDialog();
                mRoomManager.openWhiteboard();
            } else if (option.getImageId() == R.drawable.ic_option_camera_share) {
                // Camera share swaps the share cell for the stop button and enlarges the local
                // video: rooms through the helper, one-to-one calls through scale(true), hiding
                // the back button because the stop button undoes it.
                mRoomManager.startCameraShareMode();
                mStopScreenShare.setVisibility(View.VISIBLE);
                ((View) mShareBtn.getParent()).setVisibility(View.GONE);

                if (mRoomManager.isRoomChat()) {
                    mVideoLayoutHelper.startShareMode();
                } else {
                    scale(true);
                    mCancelLocalLargeBtn.setVisibility(View.GONE);
                }
                updateWhiteboardBtnState();
            } else if (option.getImageId() == R.drawable.ic_option_screen_share) {
                startScreenCapture();
            }
            dismissSettingsOption();
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        // Height estimate: each item xm58 plus xm18 padding, so three items raise the popup by 3 x
        // xm58 + xm18 plus a button height above the share button.
        int textHeight = options.size() * getResources().getDimensionPixelSize(R.dimen.xm58);
        int paddingHeight = getResources().getDimensionPixelSize(R.dimen.xm18);
        mSettingOptionPopupWindow.showAsDropDown(mShareBtn, 0, -mBottomBtns[0].getHeight() - (textHeight + paddingHeight));
    }

    /**
     * Refuses capture while switching to a room, silently while another user presents, and during
     * a screen share; on M and later overlay permission is needed and requested first when
     * missing.
     */
    private void startScreenCapture() {
        if (isP2PToRooming) {
            ToastUtils.showToast(this, "当前正在由P2P模式转为会议模式，请稍后再试");
            ToastUtils.showToast(this, "当前模式不能投屏");
            return;
        }
        String presenterNumber = mRoomManager.hasPresenter();
        if (!TextUtils.equals(presenterNumber, mMyselfNumber) && !TextUtils.isEmpty(presenterNumber)) {
            return;
        }
        if (mRoomManager.isScreenMode()) {
            ToastUtils.showToast(this, "当前模式不能投屏");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                requestAlertWindowPermission();
            } else {
                mRoomManager.startScreenCapture();
            }
        } else {
            mRoomManager.startScreenCapture();
        }
    }

    /**
     * The flag keeps onStop from leaving the room while the settings screen covers this one; if
     * that screen cannot be opened, capture starts anyway.
     */
    private void requestAlertWindowPermission() {
        mFloatingWindowRequesting = true;
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_REQUEST_PERMISSION);
        } catch (Exception ignored) {
            ToastUtils.showToast(this, "不能打开悬浮窗口授权界面");
            mRoomManager.startScreenCapture();
        }
    }

    /**
     * Per-user control popup. For a user not sharing a screen the items are maximize, video, mic,
     * then with control rights co-host (not for the host) and presenter; with rights, remove is
     * added for anyone but this device.
     */
    public void showControlDialog(View view, String number) {
        // 500 ms debounce against a double press.
        if (ClickUtil.isDoubleClick(500)) {
            return;
        }
        RoomUserInfo roomUserInfo = mRoomManager.getRoomUserInfo(number);
        List<String> data = new ArrayList<>();
        boolean hasPermissions = mRoomManager.hasRoomControlPermissions();
        if (!roomUserInfo.isShareScreen()) {


            data.add(getString(R.string.control_max_window));
            if (roomUserInfo.isCloseVideo()) {
                data.add(getString(R.string.control_open_window));
            } else {
                data.add(getString(R.string.control_close_window));
            }

            if (roomUserInfo.isCloseMic()) {
                data.add(getString(R.string.control_open_microphone));
            } else {
                data.add(getString(R.string.control_close_microphone));
            }

            if (hasPermissions && !roomUserInfo.isHost()) {
                if (roomUserInfo.isCoHost()) {
                    data.add(getString(R.string.cancle_cohost));
                } else {
                    data.add(getString(R.string.control_set_admin));
                }
            }
            if (hasPermissions) {
                if (roomUserInfo.isPresenter()) {
                    data.add(getString(R.string.cancle_speaker));
                } else {
                    data.add(getString(R.string.control_set_window));
                }
            }
        }
        if (hasPermissions && !number.equals(mMyselfNumber)) {
            data.add(getString(R.string.control_remove));
        }
        String[] strings = data.toArray(new String[0]);
        mRoomControlWindow = new PopupRoomControlWindow(DialActivity.this, strings, roomUserInfo.getNumber());
        // The field is cleared when the popup closes, so onRemoteUserLeverRoom never dismisses a
        // stale one.
        mRoomControlWindow.setOnDismissListener(() -> mRoomControlWindow = null);
        mRoomControlWindow.setOnItemClickListener(new RoomControlWindow.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The host entry has no co-host item, so indexes past mic shift up one. For the
                // host with rights and not self the list is [max, video, mic, presenter, remove];
                // index 3 becomes case 4 (presenter), index 4 case 5 (remove).
                if (roomUserInfo.isHost() && position > 2) {
                    position++;
                }
                // A sharing user's list holds at most the remove item, so any click maps to case
                // 5.
                if (roomUserInfo.isShareScreen()) {
                    position = 5;
                }
                String myNumber = mMyselfNumber;
                switch (position) {
                    case 0:
                        // The flag blocks another maximize or presenter change for 1500 ms; a
                        // one-shot Timer sets it back from its own thread.
                        if (mAllowMaxChange) {
                            mAllowMaxChange = false;
                            mVideoLayoutHelper.setMaxWindows(number);
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    mAllowMaxChange = true;
                                }
                            }, 1500);
                        } else {
                            ToastUtils.showToast(DialActivity.this, R.string.room_chat_max_window_switch_limit_tip);
                        }

                        break;
                    // For this device the local camera toggles; for others a closed video is asked
                    // to open and an open one is closed.
                    case 1:
                        if (number.equals(myNumber)) {
                            onToggleCamera();
                        } else {
                            if (roomUserInfo.isCloseVideo()) {
                                mRoomManager.requestRemoteUserOpenVideo(number);
                            } else {
                                mRoomManager.closeRemoteUserVideo(number);
                            }
                        }
                        break;
                    // For this device the mic toggles and the participant dialog refreshes; for
                    // others a muted mic is asked to open and a live one is muted.
                    case 2:
                        if (number.equals(myNumber)) {
                            setMicEnable(!mRoomManager.isMicEnabled());
                            updateConferenceData();
                        } else {
                            if (roomUserInfo.isCloseMic()) {
                                mRoomManager.requestRemoteUserOpenAudio(number);
                            } else {
                                mRoomManager.closeRemoteUserAudio(number);
                            }
                        }
                        break;
                    case 3:
                        if (roomUserInfo.isCoHost()) {
                            mRoomManager.cancelCoHost(number);
                        } else {
                            mRoomManager.setCoHost(number);
                        }
                        break;
                    case 4:
                        if (mAllowMaxChange) {
                            mAllowMaxChange = false;
                            if (roomUserInfo.isPresenter()) {
                                mRoomManager.cancelPresenter(number);
                            } else {
                                mRoomManager.setPresenter(number);
                            }
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    mAllowMaxChange = true;
                                }
                            }, 1500);
                        } else {
                            ToastUtils.showToast(DialActivity.this, R.string.room_chat_max_window_switch_limit_tip);
                        }
                        break;
                    // Removing never applies to this device's own number.
                    case 5:
                        if (!number.equals(myNumber)) {
                            mRoomManager.removeRemoteUser(number);
                        }
                        break;
                }
            }
        });
        mRoomControlWindow.show(view);
    }

    /**
     * AI translation popup at the start edge with the soft keyboard kept hidden; the field is
     * cleared on dismiss so dismissAiTranslate does not touch a closed popup.
     */
    private void showAiTranslate(View view) {
        mAiTranslateDialog = new AiTranslationSettingsDialog(this, mMediaManager, mRoomManager);
        mAiTranslateDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAiTranslateDialog.showAtLocation(view, Gravity.START, 0, 0);
        mAiTranslateDialog.setOnDismissListener(() -> mAiTranslateDialog = null);
    }

    private void dismissAiTranslate() {
        if (mAiTranslateDialog != null) {
            mAiTranslateDialog.dismiss();
            mAiTranslateDialog = null;
        }
    }

    /**
     * Pan, tilt and zoom dialog: up and down change tilt, left and right pan, the centre resets,
     * the zoom buttons zoom; the boolean is true for up, right and zoom in.
     */
    private void showSetting(View view) {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.TransparentDialog).create();
        dialog.show();
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_ptz, null);
        dialog.setContentView(contentView);
        dialog.getWindow().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        CircularButtonView buttonView = contentView.findViewById(R.id.circularButtonView);
        buttonView.setOnCircularButtonClickListener(new CircularButtonView.OnCircularButtonClickListener() {
            @Override
            public void onUpClick() {
                mRoomManager.changeCameraAttributes(CameraAttributes.CTRL_TILT, true);
            }

            @Override
            public void onDownClick() {
                mRoomManager.changeCameraAttributes(CameraAttributes.CTRL_TILT, false);
            }

            @Override
            public void onLeftClick() {
                mRoomManager.changeCameraAttributes(CameraAttributes.CTRL_PAN, false);
            }

            @Override
            public void onRightClick() {
                mRoomManager.changeCameraAttributes(CameraAttributes.CTRL_PAN, true);
            }

            @Override
            public void onCenterClick() {
                mRoomManager.resetCameraAttributes();
            }
        });
        ((ImageButton) contentView.findViewById(R.id.btn_ptz_zoom_in)).setOnClickListener(v -> mRoomManager.changeCameraAttributes(CameraAttributes.CTRL_ZOOM, true));
        ((ImageButton) contentView.findViewById(R.id.btn_ptz_zoom_out)).setOnClickListener(v -> mRoomManager.changeCameraAttributes(CameraAttributes.CTRL_ZOOM, false));
        ((ImageButton) contentView.findViewById(R.id.btn_close)).setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Device picker: the current camera, mic and speaker are looked up to preselect them; the
     * camera index stays 0 when nothing matches, mic and speaker stay -1 when none is selected or
     * found.
     */
    private void showDeviceSelectDialog() {
        List<MzRtcEngine.CameraDevice> cameraDevices = mRoomManager.getCameraDevice();
        List<String> cameraNames = new ArrayList<>(Arrays.asList(mRoomManager.getCameraName()));
        List<MzRtcEngine.RtcAudioDevice> micDevices = mRoomManager.getMicDevice(true);
        List<MzRtcEngine.RtcAudioDevice> speakerDevices = mRoomManager.getSpeakerDevice(true);
        MzRtcEngine.RtcAudioDevice selectedMicDevice = mRoomManager.getSelectMicDevice();
        MzRtcEngine.RtcAudioDevice selectedSpeakerDevice = mRoomManager.getSelectSpeakerDevice();

        MzRtcEngine.CameraDevice cameraDevice = mRoomManager.getUserCameraDevice();

        String preferredCameraProductName;
        String preferredCameraUsbDeviceName;
        if (cameraDevice != null) {
            preferredCameraProductName = cameraDevice.productName;
            preferredCameraUsbDeviceName = cameraDevice.usbDeviceName;
        } else {
            preferredCameraProductName = "";
            preferredCameraUsbDeviceName = "";
        }

        int preferredCameraIndex = 0;
        MzRtcEngine.CameraDevice preferredCameraDevice;
        // The index is found by identity (==), so the preferred camera must be one of
        // cameraDevices' own elements.
        preferredCameraDevice = CommonUtil.getPreferredCameraDevice(preferredCameraProductName, preferredCameraUsbDeviceName, cameraDevices);
        for (int i = 0; i < cameraDevices.size(); i++) {
            if (cameraDevices.get(i) == preferredCameraDevice) {
                preferredCameraIndex = i;
                break;
            }
        }

        int preferredMicIndex = -1;
        List<MzRtcEngine.RtcAudioDevice> micDeviceList = mRoomManager.getMicDevice(true);
        if (selectedMicDevice != null) {
            for (int i = 0; i < micDeviceList.size(); i++) {
                if (TextUtils.equals(selectedMicDevice.productName, micDeviceList.get(i).productName)) {
                    preferredMicIndex = i;
                    break;
                }
            }
        }

        int preferredSpeakerIndex = -1;
        List<MzRtcEngine.RtcAudioDevice> speakerDeviceList = mRoomManager.getSpeakerDevice(true);
        if (selectedSpeakerDevice != null) {
            for (int i = 0; i < speakerDeviceList.size(); i++) {
                if (TextUtils.equals(selectedSpeakerDevice.productName, speakerDeviceList.get(i).productName)) {
                    preferredSpeakerIndex = i;
                    break;
                }
            }
        }

        DeviceSelectDialogFragment fragment = new DeviceSelectDialogFragment(null, cameraNames, micDevices, speakerDevices, preferredCameraIndex, preferredMicIndex, preferredSpeakerIndex, mRoomManager);
        fragment.show(this);
        // type 0 is camera, 1 mic, any other speaker. A camera switch runs only when product or
        // USB name differs from the current camera: it shows the wait dialog, closed in
        // onSwitchCameraResult, and closes the picker; the preference is saved either way. A null
        // audio device is saved as an empty name.
        fragment.setOnDeviceSwitchListener((type, index, rtcAudioDevice) -> {
            if (type == 0) {
                MzRtcEngine.CameraDevice cameraDevice0 = cameraDevices.get(index);
                MzRtcEngine.CameraDevice userDevice = mRoomManager.getUserCameraDevice();
                if (userDevice == null || !TextUtils.equals(userDevice.productName, cameraDevice0.productName)
                        || !TextUtils.equals(userDevice.usbDeviceName, cameraDevice0.usbDeviceName)) {
                    showWaitDialog();
                    mRoomManager.setCameraDevice(cameraDevices.get(index));
                    fragment.dismiss();
                }
                ConfigRepository.getInstance(getApplication()).setPreferredCameraName(cameraDevice0.productName, cameraDevice0.usbDeviceName);
            } else if (type == 1) {
                mRoomManager.switchDevice(type, rtcAudioDevice);
                ConfigRepository.getInstance(getApplication()).setPreferredMicName(rtcAudioDevice == null ? "" : rtcAudioDevice.productName);
            } else {
                mRoomManager.switchDevice(type, rtcAudioDevice);
                ConfigRepository.getInstance(getApplication()).setPreferredSpeakerName(rtcAudioDevice == null ? "" : rtcAudioDevice.productName);
            }
        });
    }

    /**
     * Settings popup with AI translation, PTZ (only with camera control), participants (only in
     * rooms with control rights) and device selection; every row's key listener restarts the hide
     * timer so the popup stays while navigated.
     */
    private void showOption() {
        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(R.layout.popup_call_setting, null);

        contentView.setClipToOutline(true);
        contentView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight()), 15f);
            }
        });

        mSettingOptionPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        View view = contentView.findViewById(R.id.ll_ai_translate);
        view.setOnClickListener(v -> {
            showAiTranslate(mPtzSetting);
            dismissSettingsOption();
        });
        View ptzView = contentView.findViewById(R.id.ll_ptz);
        ptzView.setVisibility(mRoomManager.hasCameraControl() ? View.VISIBLE : View.GONE);
        ptzView.setOnClickListener(v -> {
            showSetting(mPtzSetting);
            dismissSettingsOption();
        });
        View participantsView = contentView.findViewById(R.id.ll_participants);
        participantsView.setVisibility(mRoomManager.isRoomChat() && mRoomManager.hasRoomControlPermissions() ? View.VISIBLE : View.GONE);
        participantsView.setOnClickListener(v -> {
            showConferenceSetting();
            dismissSettingsOption();
        });
        View deviceSelectView = contentView.findViewById(R.id.ll_device_select);
        deviceSelectView.setOnClickListener(v -> {
            showDeviceSelectDialog();
            dismissSettingsOption();
        });
        view.setOnKeyListener((v, keyCode, event) -> {
            resetTimer();
            return false;
        });
        ptzView.setOnKeyListener((v, keyCode, event) -> {
            resetTimer();
            return false;
        });
        participantsView.setOnKeyListener((v, keyCode, event) -> {
            resetTimer();
            return false;
        });
        deviceSelectView.setOnKeyListener((v, keyCode, event) -> {
            resetTimer();
            return false;
        });

        //隐藏的选项行数
        int emptyLineCount = 2;
        // Counts hidden rows, each xm48 high. With both PTZ and participants hidden the popup is
        // raised by a button height plus xm220 - 2 x xm48; with both shown, by a button height
        // plus the full xm220.
        if (mRoomManager.hasCameraControl()) emptyLineCount--;
        if (mRoomManager.isRoomChat() && mRoomManager.hasRoomControlPermissions()) emptyLineCount--;
        int textHeight = emptyLineCount * getResources().getDimensionPixelSize(R.dimen.xm48);
        int paddingHeight = getResources().getDimensionPixelSize(R.dimen.xm220) - textHeight;
        mSettingOptionPopupWindow.showAsDropDown(mPtzSetting, 0, -mBottomBtns[0].getHeight() - paddingHeight);
    }

    private void dismissSettingsOption() {
        if (mSettingOptionPopupWindow != null) {
            mSettingOptionPopupWindow.dismiss();
            mSettingOptionPopupWindow = null;
        }
    }

    /**
     * One-to-one calls get the small-window form of the dialog; rooms get the participant list
     * from the helper, with this device's mic flag taken from RoomManager.
     */
    private synchronized void showConferenceSetting() {
        if (!mRoomManager.isRoomChat()) {
            mConferenceSettingDialog = new MConferenceSettingDialog(this, mSmallWindowSwitch.isSelected(), true);
        } else {
            List<RoomUserInfo> data = new ArrayList<>(mVideoLayoutHelper.getFreeModeSortVideoView1());
            for (RoomUserInfo roomUserInfo : data) {
                if (roomUserInfo.getNumber().equals(mMyselfNumber)) {
                    roomUserInfo.setCloseMic(!mRoomManager.isMicEnabled());
                }
            }
            mConferenceSettingDialog = new MConferenceSettingDialog(this, mSmallWindowSwitch.isSelected(), mRoomManager.hasRoomControlPermissions(), mRoomManager.hasRoomControlPermissions(), !mRoomManager.isRoomChat(), data);
        }
        // Click types: 0 the mute button, 1 a row opening the control popup, 2 more settings, 3 a
        // MediaManager call, 4 and 5 small-window changes by position.
        mConferenceSettingDialog.setOnClickListener(new MConferenceSettingDialog.OnClickListener() {
            @Override
            public void onClick(View view, int position, int type) {
                switch (type) {
                    case 0:
                        //会议设置点击事件
                        RoomUserInfo roomUserInfo = mConferenceSettingDialog.getData().get(position);

                        // For this device the mic toggles, the button text flips and the list is
                        // rebuilt from RoomManager with the fresh mic flag; screen-share rows do
                        // nothing; others are asked to open or are muted.
                        if (roomUserInfo.getNumber().equals(mMyselfNumber)) {
                            setMicEnable(!mRoomManager.isMicEnabled());
                            ((TextView) view).setText(!mRoomManager.isMicEnabled() ? getString(R.string.chat_setting_open) : getString(R.string.chat_setting_mute));
                            if (mConferenceSettingDialog != null) {
                                List<RoomUserInfo> data1 = new ArrayList<>(mRoomManager.getRoomUserInfo());
                                for (RoomUserInfo roomUserInfo1 : data1) {
                                    if (roomUserInfo1.getNumber().equals(mMyselfNumber)) {
                                        roomUserInfo1.setCloseMic(!mRoomManager.isMicEnabled());
                                    }
                                }
                                mConferenceSettingDialog.setDatas(data1);
                                mConferenceSettingDialog.setOrderNumbers(orderSettingList);
                            }
                        } else if (roomUserInfo.isShareScreen()) {
                            return;
                        } else {
                            if (roomUserInfo.isCloseMic()) {
                                mRoomManager.requestRemoteUserOpenAudio(roomUserInfo.getNumber());
                            } else {
                                mRoomManager.closeRemoteUserAudio(roomUserInfo.getNumber());
                            }
                        }
                        break;
                    // The bounds check guards against a position from a list that changed since
                    // the row was drawn.
                    case 1:
                        List<RoomUserInfo> data = mConferenceSettingDialog.getData();
                        if (position < data.size()) {
                            RoomUserInfo roomUserInfo1 = data.get(position);
                            showControlDialog(view, roomUserInfo1.getNumber());
                        }
                        break;
                    case 2:
                        //更多设置点击事件
                        showSetting();
                        break;
                    case 3:
                        MediaManager.actDisenableMicXmpp();
                        break;
                    case 4:
                        if (position == 0) {
                            mSmallWindowSwitch.setSelected(false);
                            if (mRoomManager.isRoomChat()) {
                                mVideoLayoutHelper.hideSmallWindows(true);
                            } else {
                                surface_view_small.setVisibility(View.VISIBLE);
                                if (!mRoomManager.isVideoEnabled()) {
                                    mSmallClosedBg.setVisibility(View.VISIBLE);
                                }
                                if (!mRoomManager.isMicEnabled()) {
                                    closeMicTV.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            mSmallWindowSwitch.setSelected(true);
                            if (mRoomManager.isRoomChat()) {
                                mVideoLayoutHelper.hideSmallWindows(true);
                            } else {
                                surface_view_small.setVisibility(View.INVISIBLE);
                                mSmallClosedBg.setVisibility(View.GONE);
                                mSmallClosedBg.setVisibility(View.GONE);
                                closeMicTV.setVisibility(View.GONE);
                                closeSpeakerTV.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 5:
                        if (position == 0) {
                            mSmallWindowSwitch.setSelected(false);
                            if (mRoomManager.isRoomChat()) {
                                mVideoLayoutHelper.hideSmallWindows(false);
                            } else {
                                surface_view_small.setVisibility(View.VISIBLE);
                                if (!mRoomManager.isVideoEnabled()) {
                                    mSmallClosedBg.setVisibility(View.VISIBLE);
                                }
                                if (!mRoomManager.isMicEnabled()) {
                                    closeMicTV.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            mSmallWindowSwitch.setSelected(true);
                            if (mRoomManager.isRoomChat()) {
                                mVideoLayoutHelper.hideSmallWindows(true);
                            } else {
                                surface_view_small.setVisibility(View.INVISIBLE);
                                mSmallClosedBg.setVisibility(View.GONE);
                                mSmallClosedBg.setVisibility(View.GONE);
                                closeMicTV.setVisibility(View.GONE);
                                closeSpeakerTV.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }
        });
        mConferenceSettingDialog.show();
        // Re-applies the saved order once the dialog is showing, as the mute handler also does
        // after each refresh.
        mConferenceSettingDialog.setOrderNumbers(orderSettingList);
        // Clearing the field on dismiss lets updateConferenceData and isStopInfoUpdate see that
        // the dialog is gone.
        mConferenceSettingDialog.setOnDismissListener(dialog -> mConferenceSettingDialog = null);
    }

    /**
     * Room settings dialog with five titled rows; each row's third child must be a Switch, toggled
     * with the centre key through onKeyListener.
     */
    private void showSetting() {
        AlertDialog setting = AppUtils.getDialog(this);
        setting.setContentView(LayoutInflater.from(this).inflate(R.layout.conference_setting_1, null));
        WindowManager.LayoutParams attributes = setting.getWindow().getAttributes();
        attributes.width = getResources().getDimensionPixelSize(R.dimen.x500);
        attributes.height = getResources().getDimensionPixelSize(R.dimen.x280);
        setting.getWindow().setAttributes(attributes);
        RelativeLayout r1 = (RelativeLayout) setting.findViewById(R.id.rl_1);
        RelativeLayout r2 = (RelativeLayout) setting.findViewById(R.id.rl_2);
        RelativeLayout r3 = (RelativeLayout) setting.findViewById(R.id.rl_3);
        RelativeLayout r4 = (RelativeLayout) setting.findViewById(R.id.rl_4);
        RelativeLayout r5 = (RelativeLayout) setting.findViewById(R.id.rl_5);

        ((MTextView) r1.getChildAt(0)).setText(R.string.conference_setting_all_permission);
        ((MTextView) r1.getChildAt(1)).setText(R.string.conference_setting_all_permission_tip);
        ((MTextView) r2.getChildAt(0)).setText(R.string.conference_setting_room_lock);
        ((MTextView) r2.getChildAt(1)).setText(R.string.conference_setting_room_lock_tip);
        ((MTextView) r3.getChildAt(0)).setText(R.string.conference_setting_room_mute);
        ((MTextView) r3.getChildAt(1)).setText(R.string.conference_setting_room_mute_tip);
        ((MTextView) r4.getChildAt(0)).setText(R.string.conference_setting_play_music);
        ((MTextView) r4.getChildAt(1)).setText(R.string.conference_setting_play_music_tip);
        ((MTextView) r5.getChildAt(0)).setText(R.string.conference_setting_ps_lock);
        ((MTextView) r5.getChildAt(1)).setText(R.string.conference_setting_ps_lock_tip);

        r1.setOnKeyListener(onKeyListener);
        r2.setOnKeyListener(onKeyListener);
        r3.setOnKeyListener(onKeyListener);
        r4.setOnKeyListener(onKeyListener);
        r5.setOnKeyListener(onKeyListener);
    }

    // 确认键松开时切换设置项中的开关
    private final View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Acts on release only, so one press toggles once; returning false keeps normal key
            // handling.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_UP) {
                Switch aSwitch = (Switch) ((ViewGroup) v).getChildAt(2);
                aSwitch.performClick();
            }
            return false;
        }
    };

    /**
     * Switches to the room layout: hides the one-to-one overlays, both surfaces, the
     * switch-to-host cell and the small-window button, and shows the speaker label, invitation
     * cell and grid. Called on room entry, on connection and after password entry.
     */
    public void roomChatInit() {
        closeMicTV.setVisibility(View.GONE);
        closeSpeakerTV.setVisibility(View.GONE);
        oppositeCloseCameraTV.setVisibility(View.GONE);
        oppositeCloseMicTV.setVisibility(View.GONE);
        oppositeCloseSpeakerTV.setVisibility(View.GONE);
        mLargeClosedBg.setVisibility(View.GONE);
        mSmallClosedBg.setVisibility(View.GONE);
        mSmallWindowSwitch.setVisibility(View.GONE);
        surface_view_small.setVisibility(View.GONE);
        h264_surface_View.setVisibility(View.GONE);
        ((View) mBottomBtns[7].getParent()).setVisibility(View.GONE);
        mSmallWindowsBtn.setVisibility(View.GONE);
        // The enlarged local video has no place in the grid, so the flag is reset.
        isSmallVideoMax = false;
        mSpeakerTv.setVisibility(View.VISIBLE);
        ((View) mInvitation.getParent()).setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
        findViewById(R.id.recycler_view).setVisibility(View.VISIBLE);
        mSurfaceViewRenderer.setVisibility(View.GONE);
        mCancelLocalLargeBtn.setVisibility(View.GONE);
        updateWhiteboardBtnState();
    }

    private void setMicEnable(boolean enable) {
        setMicEnable(enable, false);
    }

    /**
     * UI first, engine last, all inside lock: rooms mark the local tile muted, one-to-one calls
     * show the mic-off label.
     */
    private void setMicEnable(boolean enable, boolean notify) {
        synchronized (lock) {
            isLocalOperate = true;
            closeMicButton.setSelected(!enable);
            if (mRoomManager.isRoomChat()) {
                mVideoLayoutHelper.setLocalAudio(!enable);
            } else {
                closeMicTV.setVisibility(enable ? View.GONE : View.VISIBLE);
            }
            mRoomManager.enableMic(enable, false);
        }
    }

    /**
     * For RoomManager's own state callbacks: only the UI changes and enableMic is not called, so
     * the callback does not set off another change.
     */
    private void setMicUI(boolean open) {
        closeMicButton.setSelected(!open);
        if (mRoomManager.isRoomChat()) {
            mVideoLayoutHelper.setLocalAudio(!open);
        } else {
            closeMicTV.setVisibility(open ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Ignored while this device casts its screen; the muted-camera background shows only in
     * one-to-one calls with the small window not hidden.
     */
    public void setCameraEnable(boolean enable) {
        if (mRoomManager.isLocalScreenCasting()) {
            return;
        }
        mRoomManager.enableVideo(enable);
        mVideoLayoutHelper.setLocalCameraStatus(!enable);
        mSmallClosedBg.setVisibility(!enable && !mRoomManager.isRoomChat() && !mSmallWindowSwitch.isSelected() ? View.VISIBLE : View.GONE);
        closeCameraButton.setSelected(!enable);
    }

    /**
     * Selected means camera off, so passing the selected state turns it on when off and off when
     * on.
     */
    public void onToggleCamera() {
        isLocalOperate = true;
        setCameraEnable(closeCameraButton.isSelected());
    }

    /**
     * On success the share button is selected, the task moves to the background, and the casting
     * panel waits for the user's return with stop and continue.
     */
    @Override
    public void onLocalScreenCaptureResult(boolean success) {
        if (success) {
            mBottomBtns[8].setSelected(true);
            moveTaskToBack(true);
            findViewById(R.id.ll_local_screen).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_stop_screeen).setOnClickListener(view -> mRoomManager.stopScreenCapture());
            findViewById(R.id.btn_continue).setOnClickListener(view -> moveTaskToBack(true));
        }
    }

    @Override
    public void onLocalScreenCaptureFinish() {
        findViewById(R.id.ll_local_screen).setVisibility(View.GONE);
    }

    @Override
    public void onSwitchCameraResult(boolean success) {
        dismissWaitDialog();
    }

    /**
     * Cannot be cancelled; the pressed button's which value goes straight to autoExitRoom.
     */
    @Override
    public void onAutoExitRoom() {
        StandardDialogFragment fragment = new AutoExitRoomDialog();
        fragment.setCancelable(false);
        fragment.showAllowingStateLoss(getSupportFragmentManager(), "111");
        fragment.setOnClickListener((dialog, which) -> {
            mRoomManager.autoExitRoom(which);
        });
    }

    /**
     * A participant joins the board as Participant, anyone else as Owner with write rights.
     */
    @Override
    public void onOpenWhiteboard(boolean success, boolean isParticipant) {
        dismissWaitDialog();
        if (success) {
            showMeetingWhiteboard(isParticipant ? RoleType.Participant : RoleType.Owner, WhiteboardType.Normal);
        }
    }

    @Override
    public void onOpenWhiteboard(boolean success, WhiteboardType type, boolean isParticipant) {
        dismissWaitDialog();
        if (success) {
            showMeetingWhiteboard(isParticipant ? RoleType.Participant : RoleType.Owner, type);
        }
    }

    @Override
    public void onRemoteCloseWhiteboard() {
        removeMeetingWhiteboard();
    }

    /**
     * UI only, through setMicUI.
     */
    @Override
    public void onMicStateChange(boolean open) {
        setMicUI(open);
    }

    @Override
    public void onSpeakerStateChange(boolean open) {
        closeSpeakerButton.setSelected(!open);
    }

    /**
     * isMute maps directly to the selected state.
     */
    @Override
    public void onCameraStateChange(boolean isMute) {
        closeCameraButton.setSelected(isMute);
    }

    @Override
    public void onShareMode(boolean isShare, RoomManager.ShareMode shareMode) {
        // While sharing, the stop button takes the share button's place.
        mStopScreenShare.setVisibility(isShare ? View.VISIBLE : View.GONE);
        ((View) mShareBtn.getParent()).setVisibility(isShare ? View.GONE : View.VISIBLE);
        updateWhiteboardBtnState();
    }

    @Override
    public void onVoiceRecognitionChanged(boolean isOpen) {
        // Closing the recognition clears the subtitles it left.
        if (!isOpen) {
            mAudioToTextSingleTv.setText("");
            mAudioToTextTranslateSingleTv.setText("");
        }
    }

    @Override
    public void onTranslateResult(String uid, String source, String translate, String srcLang,
                                  MzRtcEngine.AudioRecognizeType recognizeType) {
        mAudioToTextTranslateSingleTv.setText(translate);
    }

    @Override
    public void onMeetingTimeTip(int leftTime) {
        ToastUtils.showToast(this, getString(R.string.meeting_time_out));
    }

    @Override
    public void onNetworkSignalChange() {
        // Each video window shows its own signal state; the call screen has none of its own.
    }

    /**
     * A null bitmap keeps the previous cursor image; the position is updated every time.
     */
    @Override
    public void onCursorInfo(Bitmap bitmap, int deltaX, int deltaY, int x, int y, int oriWidth, int oriHeight,
                             boolean isLocalWhiteboard) {
        if (bitmap != null) {
            mCursorView.setCursorBitmap(bitmap, deltaX, deltaY);
        }
        mCursorView.setPoint(x, y);
    }

    /**
     * Shown on the UI thread; confirming stops recognition, with a toast when leftCountDown is
     * true, while declining restarts the recognition timer.
     */
    @Override
    public void onSpeechRecognitionTimeout() {
        runOnUiThread(() -> {
            SpeechRecognitionDialogFragment dialogFragment = new SpeechRecognitionDialogFragment();
            dialogFragment.show(getSupportFragmentManager(), "");
            dialogFragment.setCountDownListener((sureUse, leftCountDown) -> {
                if (sureUse) {
                    mRoomManager.stopSpeechRecognition();
                    if (leftCountDown) {
                        ToastUtils.showToast("AI翻译已关闭");
                    }
                } else {
                    mRoomManager.stopSpeechRecognitionTimer();
                    mRoomManager.startSpeechRecognitionTimer();
                }
            });
        });
    }

    private void showScreeningJoinDialog() {
        Dialog dialog = AppUtils.getDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_calling_screen_call, null);
        view.findViewById(R.id.btn_calling_screen_call_recharge).setOnFocusChangeListener(new MOnFocusChangeListener());
        view.findViewById(R.id.btn_calling_screen_call_recharge).setOnClickListener(v -> dialog.cancel());
        view.findViewById(R.id.btn_calling_screen_call_refuse).setOnFocusChangeListener(new MOnFocusChangeListener());
        view.findViewById(R.id.btn_calling_screen_call_refuse).setOnClickListener(v -> dialog.cancel());
        dialog.setContentView(view);
    }

    /**
     * Password retry: the entered password enters room mzNum and switches to the room layout;
     * dismissing the fragment closes with HANG_UP_PASSWORD_ERROR and without the closing flag.
     */
    public void showPassWordInputDialog() {
        PasswordInputDialogFragment fragment = new PasswordInputDialogFragment();
        fragment.setInputListener(password -> {
            mRoomManager.enterRoom(mzNum, password, true, true);
            isLocalOperate = true;
            roomChatInit();
        });
        fragment.setOnDismissListener(dialog -> close(HANG_UP_PASSWORD_ERROR, false));
        fragment.show(this);
    }

    public void showMicErrorDialog() {
        Dialog micErrorDialog = AppUtils.getDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_mic_error, null);
        TextView downloadTitle = inflate.findViewById(R.id.downloadTitle);
        TextView tvUpgradeTip = inflate.findViewById(R.id.tv_upgrade_tip);
        TextView cancelBtn = inflate.findViewById(R.id.cancel_update);
        cancelBtn.setOnFocusChangeListener(VideoPhoneMainActivity.focusChangeListener);
        tvUpgradeTip.setGravity(Gravity.CENTER);
        cancelBtn.setText(R.string.call_exit_dialog_ok);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                micErrorDialog.dismiss();
            }
        });
        micErrorDialog.setContentView(inflate);
    }

    public void refreshCallingNickName(String nickname, String avatarID) {
        if (callingFragment != null) {
            callingFragment.refreshCallingNickName(nickname, avatarID);
        }
    }

    /**
     * Stops IncomingDeal, then asks RoomManager to exit; the screen itself closes in onExitRoom,
     * which calls closeActivity.
     */
    public void close(int reason, boolean closeRoom) {
        Log.d(TAG, "close " + reason + " closeRoom " + closeRoom);
        FileLog.writeTestLog("close " + reason + " closeRoom " + closeRoom);
        if (mIncomingDeal != null) {
            mIncomingDeal.stopCheck();
        }
        mRoomManager.exitRoom(closeRoom);
    }

    @Override
    public void homeDeal(Intent intent) {

    }

    /**
     * Appends one chat entry: text keeps info with drawable 0; an emoji token maps to its
     * drawable, and an unknown token gives 0 with empty text; other types add nothing but still
     * refresh.
     */
    public void onChatInfo(String type, String number, String nickName, String info) {
        if ("text".equals(type)) {
            mRoomChatInfoList.add(new RoomChatInfo(info, nickName, 0));
        } else if ("emoji".equals(type)) {
            int resourceId = 0;
            switch (info) {
                case "[:thumbsup]":
                    resourceId = R.drawable.thumbs_up_flat_default;
                    break;
                case "[:clappingHands]":
                    resourceId = R.drawable.clapping_hands_flat_default;
                    break;
                case "[:grinningFaceWithSmilingEyes]":
                    resourceId = R.drawable.grinning_face_with_smiling_eyes_flat;
                    break;
                case "[:okHand]":
                    resourceId = R.drawable.ok_hand_flat_default;
                    break;
                case "[:rollingOnTheFloorLaughing]":
                    resourceId = R.drawable.rolling_on_the_floor_laughing_flat;
                    break;
                case "[:smilingFaceWithSmilingEyes]":
                    resourceId = R.drawable.smiling_face_with_smiling_eyes_flat;
                    break;
                case "[:faceWithHandOverMouth]":
                    resourceId = R.drawable.face_with_hand_over_mouth_flat;
                    break;
                case "[:raisedHand]":
                    resourceId = R.drawable.raised_hand_flat_default;
                    break;
            }
            mRoomChatInfoList.add(new RoomChatInfo("", nickName, resourceId));
        }
        mRoomChatInfoAdapter.notifyDataSetChanged();
        // With touch scrolling disabled, this call is what brings the newest entry into view.
        mLinearLayoutManager.scrollToPositionWithOffset(mRoomChatInfoList.size() - 1, Integer.MIN_VALUE);
    }

    public void showRoomClosedDialog() {
        mRoomClosedDialog.showDialog();
    }

    /**
     * The small container's child index, saved before bringToFront so scale(false) can restore the
     * original drawing order.
     */
    private int mSmallVideoIndex = 0;

    /**
     * Swaps the local video between the small window and full screen; enlarging is refused with
     * video off. Enlarged, the full-size renderer takes the camera and the small surface hides
     * after its first frame, so no blank gap shows; the container moves to the front and takes the
     * real display size. Restoring re-inserts it at its saved index with the small dimensions.
     */
    private void scale(boolean isSmallVideoMax) {
        if (isSmallVideoMax && !mRoomManager.isVideoEnabled()) {
            return;
        }

        if (isSmallVideoMax) {
            mSurfaceViewRenderer.setVideoFrameListener(() -> runOnUiThread(() -> surface_view_small.setVisibility(View.GONE)));
            mSurfaceViewRenderer.setVisibility(View.VISIBLE);
            mRoomManager.setCameraLargeSize(mSurfaceViewRenderer, true);
        } else {
            mSurfaceViewRenderer.setVisibility(View.GONE);
            surface_view_small.setVisibility(View.VISIBLE);
            mRoomManager.setCameraLargeSize(surface_view_small, false);
        }
        this.isSmallVideoMax = isSmallVideoMax;
        mCancelLocalLargeBtn.setVisibility(isSmallVideoMax ? View.VISIBLE : View.GONE);
        ViewGroup parent = (ViewGroup) mSmallVideoRl.getParent();
        if (isSmallVideoMax) {
            mSmallVideoIndex = parent.indexOfChild(mSmallVideoRl);
            mSmallVideoRl.bringToFront();
        } else {
            parent.removeView(mSmallVideoRl);
            parent.addView(mSmallVideoRl, mSmallVideoIndex);
        }


        Point outSize = new Point();
        // getRealSize includes the system bars; the following getSize only feeds the log.
        getWindowManager().getDefaultDisplay().getRealSize(outSize);
        int width = isSmallVideoMax ? outSize.x : getResources().getDimensionPixelSize(R.dimen.smallVideoWidth);
        int height = isSmallVideoMax ? outSize.y : getResources().getDimensionPixelSize(R.dimen.smallVideoHeight);
        Log.d("TimTest", "width " + outSize.y);
        getWindowManager().getDefaultDisplay().getSize(outSize);
        Log.d("TimTest", "width " + outSize.y);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSmallVideoRl.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mSmallVideoRl.setLayoutParams(layoutParams);
    }

    private void setSmallWindowBtnShow(boolean show) {
        // The button exists only for one-to-one calls and not on device type 9; its focusability
        // follows visibility so D-pad focus skips it when hidden.
        if (SystemUtil.getDeviceType() != 9 && !mRoomManager.isRoomChat()) {
            mSmallWindowsBtn.setVisibility(show ? View.VISIBLE : View.GONE);
            mSmallWindowsBtn.setFocusable(show);
        }
    }

    /**
     * True while a debug, participant or hang-up dialog is open; onLocalVolume reads it.
     */
    private boolean isStopInfoUpdate() {
        return (mRoomDebugInfoDialog != null || mConferenceSettingDialog != null || (mHangupDialog != null && mHangupDialog.mShow));
    }

    /**
     * These dismiss helpers return whether something was open.
     */
    private boolean dismissRoomInviteView() {
        if (mRoomInviteView != null) {
            mRoomInviteView.dismiss();
            mRoomInviteView = null;
            return true;
        }
        return false;
    }

    private boolean dismissConferenceSettingDialog() {
        if (mConferenceSettingDialog != null) {
            mConferenceSettingDialog.dismiss();
            mConferenceSettingDialog = null;
            return true;
        }
        return false;
    }

    private boolean dismissRoomControlWindow() {
        if (mRoomControlWindow != null) {
            mRoomControlWindow.dismiss();
            mRoomControlWindow = null;
            return true;
        }
        return false;
    }

    /**
     * One confirm dialog at a time (mShow); nothing shows unless the activity is resumed and not
     * finishing or destroyed. HOME and BACK record what opened it.
     */
    private class HangupDialog {
        private boolean mShow = false;
        private int mOpenType;
        private static final int HOME = 1;
        private static final int BACK = 2;

        public void showDialog(int openType) {
            if (!mShow) {
                mOpenType = openType;
                show();
            }
        }

        private void show() {
            if (activityRunning && !DialActivity.this.isFinishing() && !DialActivity.this.isDestroyed()) {
                p2pShow();
            }
        }

        private void p2pShow() {
            Dialog exitDialog = new AlertDialog.Builder(DialActivity.this, R.style.AlertDialog).create();
            View view = LayoutInflater.from(DialActivity.this).inflate(R.layout.call_exit_dialog, null, false);
            exitDialog.show();
            exitDialog.setContentView(view);
            TextView tvTip = exitDialog.findViewById(R.id.dialog_tip);
            // In a room confirming only leaves (closing flag false); in a one-to-one call it ends
            // the call.
            tvTip.setText(mRoomManager.isRoomChat() ? R.string.tips_leave_meeting : R.string.call_exit_dialog_title);
            TextView tvOk = exitDialog.findViewById(R.id.call_exit_ok);
            tvOk.setOnClickListener(v -> {
                // When opened from Home, the app-wide home broadcast goes out before closing.
                if (mOpenType == HOME) {
                    //需要发送挂机广播
                    Intent intent = new Intent("com.gartanix.mtalk.home");
                    sendBroadcast(intent);
                }
                if (notHuangUp) {
                    close(HANG_UP_CONNECTED, !mRoomManager.isRoomChat());
                    notHuangUp = false;
                }
                isFinishMeeting = true;
                exitDialog.dismiss();
            });
            TextView tvCancel = exitDialog.findViewById(R.id.call_exit_cancel);
            tvCancel.setOnClickListener(v -> exitDialog.dismiss());
            exitDialog.setOnDismissListener(dialog -> mShow = false);
            mShow = true;
        }
    }

    /**
     * Dialog for the host's open-mic or open-camera request; one at a time per instance, dismissed
     * by itself after 15 s.
     */
    private class RequestDialog {
        public Dialog dialog;
        private boolean mShow = false;
        private int mOpenType;
        private static final int OPEN_MIC = 1;
        private static final int OPEN_CAMERA = 2;

        public void showDialog(int openType) {
            if (!mShow) {
                mOpenType = openType;
                show();
            }
        }

        private void disMiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }


        private void show() {
            if (activityRunning && !DialActivity.this.isFinishing() && !DialActivity.this.isDestroyed()) {
                requestShow();
            }
        }

        private void requestShow() {
            dialog = new AlertDialog.Builder(DialActivity.this, R.style.TransparentDialog).create();
            Window window = dialog.getWindow();
            if (window != null) {
                // A request dialog opened while another is showing sits higher (xm385 instead of
                // xm147 from the bottom) so they don't overlap: with a mic request up, a camera
                // request sees mRequestVoiceDialog.mShow true and uses xm385.
                int dialogHeight = mRequestVoiceDialog.mShow || mRequestCameraDialog.mShow ?
                        getResources().getDimensionPixelSize(R.dimen.xm385) :
                        getResources().getDimensionPixelSize(R.dimen.xm147);
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.y = dialogHeight;
                window.setAttributes(layoutParams);
            }
            View view = LayoutInflater.from(DialActivity.this).inflate(R.layout.request_dialog, null, false);
            TextView tvTip = view.findViewById(R.id.dialog_tip);
            if (mOpenType == OPEN_MIC) {
                tvTip.setText(getResources().getString(R.string.request_open_mic));
            } else {
                tvTip.setText(getResources().getString(R.string.request_open_camera));
            }
            TextView tvOk = view.findViewById(R.id.call_exit_ok);
            TextView tvCancel = view.findViewById(R.id.call_exit_cancel);
            dialog.show();
            dialog.setContentView(view);
            // Accepting turns on the mic or camera; for the mic, an open participant dialog also
            // gets the fresh mic flag.
            tvOk.setOnClickListener(v -> {
                isLocalOperate = true;
                if (mOpenType == OPEN_MIC) {
                    setMicEnable(true);
                    if (mConferenceSettingDialog != null) {
                        List<RoomUserInfo> data = new ArrayList<>(mRoomManager.getRoomUserInfo());
                        for (RoomUserInfo roomUserInfo : data) {
                            if (roomUserInfo.getNumber().equals(mMyselfNumber)) {
                                roomUserInfo.setCloseMic(!mRoomManager.isMicEnabled());
                            }
                        }
                        mConferenceSettingDialog.setDatas(data);
                        mConferenceSettingDialog.setOrderNumbers(orderSettingList);
                    }
                } else if (mOpenType == OPEN_CAMERA) {
                    setCameraEnable(true);
                }
                dialog.dismiss();
            });
            tvCancel.setOnClickListener(v -> dialog.dismiss());
            tvOk.requestFocus();
            mShow = true;
            // One-shot timer closes the dialog after 15 s; any dismissal cancels it and clears
            // mShow.
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    dialog.dismiss();
                    t.cancel();
                }
            }, 15000);
            dialog.setOnDismissListener(dialog -> {
                mShow = false;
                t.cancel();
            });
        }
    }

    /**
     * Room-closed handling: show, when the activity is resumed, marks the meeting finished, clears
     * mRoomClosedDialogShow and closes the screen at once.
     */
    private class RoomClosedDialog {
        private boolean mShow = false;

        public void showDialog() {
            if (!mShow) {
                show();
            }
        }

        private void show() {
            if (activityRunning && !DialActivity.this.isFinishing() && !DialActivity.this.isDestroyed()) {
                isFinishMeeting = true;
                mRoomClosedDialogShow = false;
                closeActivity();
            }
        }

        private void requestShow() {
            Dialog dialog = new AlertDialog.Builder(DialActivity.this, R.style.AlertDialog).create();
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.setTitle("ist_win_editdialog");
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
            View view = LayoutInflater.from(DialActivity.this).inflate(R.layout.room_closed_dialog, null, false);
            TextView tvOk = view.findViewById(R.id.call_exit_ok);
            dialog.show();
            dialog.setContentView(view);
            tvOk.setOnClickListener(v -> {
                if (timer != null) {
                    timer.cancel();
                }
                dialog.dismiss();
                mRoomClosedDialogShow = false;
                isFinishMeeting = true;
                closeActivity();
            });
            tvOk.requestFocus();
            dialog.setOnDismissListener(dialog1 -> mShow = false);
            mShow = true;

            CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvOk.setText(getString(R.string.know) + millisUntilFinished / 1000 + ")");
                }

                @Override
                public void onFinish() {
                    dialog.dismiss();
                    mRoomClosedDialogShow = false;
                    closeActivity();
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Single instance, cleared on dismiss; onReceiveMediaInfo fills it while it is open.
     */
    private void showDebugDialog() {
        if (mRoomDebugInfoDialog == null) {
            mRoomDebugInfoDialog = new RoomDebugInfoDialog();
            mRoomDebugInfoDialog.show(this);
            mRoomDebugInfoDialog.setOnDismissListener(dialog -> {
                mRoomDebugInfoDialog = null;
            });
        }
    }

    private void dismissDebugDialog() {
        if (mRoomDebugInfoDialog != null) {
            mRoomDebugInfoDialog.dismiss();
            mRoomDebugInfoDialog = null;
        }
    }

    /**
     * Single instance; whiteboard, camera-switch and video-error callbacks close it.
     */
    private void showWaitDialog() {
        if (mWaitDialogFragment == null) {
            mWaitDialogFragment = new WaitDialogFragment();
            mWaitDialogFragment.show(this);
            mWaitDialogFragment.setOnDismissListener(dialog -> mWaitDialogFragment = null);
        }
    }

    private void dismissWaitDialog() {
        if (mWaitDialogFragment != null) {
            mWaitDialogFragment.dismiss();
            mWaitDialogFragment = null;
        }
    }

    /**
     * Opens the board once, guarded by mWhiteboardOpened; Screen boards go into
     * fragment_container_view, Normal boards into fragment_whiteboard. The WhiteboardFragment gets
     * the XMPP server address, session, board number and role, connects and is added; Normal
     * boards also get a MeetingWhiteboardFragment that writes only for owners.
     */
    private void showMeetingWhiteboard(RoleType roleType, WhiteboardType whiteboardType) {
        Log.e("TimTest", "showMeetingWhiteboard");
        if (mWhiteboardOpened) {
            return;
        }
        mWhiteboardOpened = true;
        int containerId;
        if (whiteboardType == WhiteboardType.Screen) {
            containerId = R.id.fragment_container_view;
        } else {
            containerId = R.id.fragment_whiteboard;
        }
        mWhiteFragmentId = containerId;
        findViewById(containerId).setVisibility(View.VISIBLE);
        mWhiteboardFragment = new WhiteboardFragment();
        String sessionId = mRoomManager.getSessionId();
        String whiteboardNumber = mRoomManager.getWhiteboardNumber();
        String addressXmppServer = LoginManagement.getInstance(getApplication()).getAddressXmppServer();
        mWhiteboardFragment.setWhiteboardType(whiteboardType);
        mWhiteboardFragment.setLonglinkSvrAddr(new Integer[]{8166}, addressXmppServer);
        mWhiteboardFragment.setShortlinkSvrAddr(9915);
        mWhiteboardFragment.setInfo(whiteboardNumber, sessionId, myNickName, mMyselfNumber, roleType);
        mWhiteboardFragment.startConnect();
        Log.e("TimTest", "setLonglinkSvrAddr " + addressXmppServer);
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(mWhiteFragmentId, mWhiteboardFragment);
        if (whiteboardType == WhiteboardType.Normal) {
            mMeetingWhiteboardFragment = new MeetingWhiteboardFragment();
            mMeetingWhiteboardFragment.setWriteEnabled(roleType == RoleType.Owner);
            mMeetingWhiteboardFragment.setUserInfo(mRoomManager.getRoomUserInfo(mRoomManager.getWhiteboardNumber()));
            // The owner's video goes to the board's window; its hang-up leaves or closes the room.
            mMeetingWhiteboardFragment.setOnFragmentViewListener(new MeetingWhiteboardFragment.OnFragmentViewListener() {
                @Override
                public void onFragmentViewCreated(VideoSink view) {
                    mVideoLayoutHelper.addMzVideoView(mRoomManager.getWhiteboardNumber(), view);
                }

                @Override
                public void onExitRoom(boolean closeRoom) {
                    close(HANG_UP_CLOSE_ROOM, closeRoom);
                }
            });
            transaction.add(mWhiteFragmentId, mMeetingWhiteboardFragment);
            // Container clicks reach the meeting board except during a screen share.
            findViewById(mWhiteFragmentId).setOnClickListener(v -> {
                if (!mRoomManager.isScreenMode()) {
                    mMeetingWhiteboardFragment.click();
                }
            });
        }
        transaction.commitAllowingStateLoss();
        // The close button closes the board in RoomManager and then removes it here; enabling
        // annotation lets non-owners write and re-applies the note-mode button to the menu state;
        // destroy keeps the screen on.
        mWhiteboardFragment.setDelegate(new IWBStatusListener() {
            @Override
            public void onWBFragmentDestroy(Context context) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public void onCloseBtnClicked() {
                mRoomManager.closeWhiteboard();
                removeMeetingWhiteboard();
            }

            @Override
            public void onAnnotationEnabled(boolean enabled) {
                if (mMeetingWhiteboardFragment != null) {
                    mMeetingWhiteboardFragment.setWriteEnabled(roleType == RoleType.Owner || enabled);
                }
                if (mWhiteboardFragment != null) {
                    mWhiteboardFragment.setNoteModeBtnShown(callControlButtonVisible);
                }
            }

            @Override
            public void onCommentaryPermissionChanged(boolean enabled) {
            }

            @Override
            public void onWBFragmentCreated(Context context) {
            }

            @Override
            public void onWBFragmentPause(Context context) {
            }

            @Override
            public void onWBFragmentResume(Context context) {
            }

            @Override
            public void onWBServerConnected() {
            }

            @Override
            public void onWBServerDisconnected() {
            }

            @Override
            public void onLaserMouseActive(boolean isActive) {
            }
        });
    }

    /**
     * Removes both fragments once, re-evaluates the whiteboard button, and hides the container
     * after dropping its click listener.
     */
    private void removeMeetingWhiteboard() {
        if (!mWhiteboardOpened) {
            return;
        }
        mWhiteboardOpened = false;
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(mWhiteboardFragment);
        if (mMeetingWhiteboardFragment != null) {
            transaction.remove(mMeetingWhiteboardFragment);
        }
        transaction.commitAllowingStateLoss();
        mWhiteboardFragment = null;
        mMeetingWhiteboardFragment = null;
        updateWhiteboardBtnState();
        findViewById(mWhiteFragmentId).setOnClickListener(null);
        findViewById(mWhiteFragmentId).setClickable(false);
        findViewById(mWhiteFragmentId).setVisibility(View.GONE);
    }

    /**
     * One-to-one only: remote mic and video changes toggle the remote mic-off label and the remote
     * closed background; unknown types are ignored.
     */
    @Override
    public void onRemoteMediaChange(String mediaType) {
        if (mRoomManager.isP2PShareScreen() || mRoomManager.isRoomChat()) {
            return;
        }
        switch (mediaType) {
            case "open-mic":
                oppositeCloseMicTV.setVisibility(View.GONE);
                break;
            case "close-mic":
                oppositeCloseMicTV.setVisibility(View.VISIBLE);
                break;
            case "open-video":
                mLargeClosedBg.setVisibility(View.GONE);
                break;
            case "close-video":
                mLargeClosedBg.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The remote profile arrived: the large avatar and the calling fragment's name are refreshed.
     */
    @Override
    public void onReceiveRemoteInfo() {
        new MyBitmapUtils().disPlay(mLargeHeadPicIV, ExternData.URL_RES_IMG + "/" + mRoomManager.getAvatarID(), mRoomManager.getP2PRemoteNumber(), mRoomManager.getP2PRemoteNickName());
        refreshCallingNickName(mRoomManager.getP2PRemoteNickName(), mRoomManager.getAvatarID());
    }

    private RoomDebugInfoDialog mRoomDebugInfoDialog;
    CPUInfo mCPUInfo = new CPUInfo();

    /**
     * CPU rates are read on every report, even with the dialog closed; -1 in the second slot shows
     * "N/A | N/A", otherwise both percentages. Without the debug dialog nothing else happens.
     */
    @Override
    public void onReceiveMediaInfo(List<MediaStatistics> audioStatistics, List<MediaStatistics> videoStatistics) {
        int[] cpuInfo = mCPUInfo.getCpuRates();
        String cpuValue = cpuInfo[1] == -1 ? "N/A | N/A" : cpuInfo[0] + "%" + " | " + cpuInfo[1] + "%";
        if (mRoomDebugInfoDialog == null) {
            return;
        }
        List<MediaInfo> videoList = new ArrayList<>();
        // Each table starts with a header row flagged true; video rows use the room user's
        // nickname when known and have every "109" removed from the number.
        videoList.add(new MediaInfo("名称", "号码", "帧率\n(FPS)", "分辨率", "码流\n(KB/s)", "时延\n(ms)", "丢包", "编码", true));
        for (int i = 0; i < videoStatistics.size(); i++) {
            MediaStatistics mediaStatistics = videoStatistics.get(i);
            RoomUserInfo roomUserInfo = mRoomManager.getRoomUserInfo(mediaStatistics.getNumber());

            String nickName = roomUserInfo != null ? roomUserInfo.getNickName() : mediaStatistics.getNickName();
            String formatMzNum = !TextUtils.isEmpty(mediaStatistics.getNumber()) ? mediaStatistics.getNumber().replace("109", "") : "";

            MediaInfo mediaInfo = new MediaInfo(nickName, formatMzNum, mediaStatistics.getFrameRateInfo(), mediaStatistics.getSize(),
                    "" + mediaStatistics.getBitrate(), "" + mediaStatistics.getRTT(), mediaStatistics.getPacketLossRateString(),
                    mediaStatistics.getCodec(), false);
            videoList.add(mediaInfo);
        }
        mRoomDebugInfoDialog.setMediaInfo(videoList, cpuValue);
        List<MediaInfo> audioList = new ArrayList<>();
        audioList.add(new MediaInfo("名称", "号码", "", "", "码流(KB/s)", "时延(ms)", "丢包", "编码", true));
        for (int i = 0; i < audioStatistics.size(); i++) {
            MediaStatistics mediaStatistics = audioStatistics.get(i);
            // Audio rows look users up only in rooms; one-to-one rows take the nickname from the
            // statistics.
            RoomUserInfo roomUserInfo = mRoomManager.isRoomChat() ? mRoomManager.getRoomUserInfo(mediaStatistics.getNumber()) : null;
            String nickName = roomUserInfo != null ? roomUserInfo.getNickName() : mediaStatistics.getNickName();
            MediaInfo mediaInfo = new MediaInfo(nickName, mediaStatistics.getNumber(), "", "", "" + mediaStatistics.getBitrate(), "" + mediaStatistics.getRTT(), "" + mediaStatistics.getPacketLossRate(), mediaStatistics.getCodec(), false);
            audioList.add(mediaInfo);
        }
        mRoomDebugInfoDialog.setAudioMediaInfo(audioList);
    }

    /**
     * Posted to the UI thread.
     */
    @Override
    public void onShowTimeInfo(String time) {
        runOnUiThread(() -> {
            timeTV.setText(time);
        });
    }

    /**
     * Same handling as chat messages delivered through onChatInfo.
     */
    @Override
    public void onRoomChatInfo(String type, String number, String nickName, String s) {
        onChatInfo(type, number, nickName, s);
    }

    @Override
    public void onRemoteAudioStateChanged() {

    }

    @Override
    public void onRemoteVideoStateChanged() {

    }

}
