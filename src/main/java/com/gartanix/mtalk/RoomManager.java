/*
 * Keeps one session object per call or meeting that wraps MzRtcEngine, receives its callbacks by
 * extending MzRtcEngineListener, and passes them on to UI code. getInstance builds the object on
 * demand; call, answer or enterRoom starts a session, and the engine's callbacks move mRoomState
 * toward IN_PROGRESS and start the periodic timers. Members live in a list and a map keyed by
 * number, with flags for mic, video, sharing, whiteboard and speech recognition beside them.
 * Events go to every registered MzRtcListener and to one RoomListener and one JoinRoomListener.
 * When the engine reports onCallEnd, destroy tears everything down and clears the singleton, so
 * the next getInstance starts fresh.
 */
package com.gartanix.mtalk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamerabase.CameraAttributes;
import com.gartanix.media.FileLog;
import com.gartanix.media.MediaManager;
import com.gartanix.media.render.TextuerViewRender;
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardType;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.ConfigRepository;
import com.gartanix.mtalk.data.source.CallLogSource;
import com.gartanix.mtalk.data.source.ServerInfoRepository;
import com.gartanix.viiscreen.base.StandardDialogFragment;
import com.gartanix.mtalk.model.MemberType;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.room.MzRtcListener;
import com.gartanix.mtalk.room.MzRtcListener.JoinRoomListener;
import com.gartanix.mtalk.room.MzRtcListener.RoomListener;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.CallUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.DeviceUtils;
import com.gartanix.mtalk.util.MultiLanguageUtil;
import com.gartanix.mtalk.util.StringUtils;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.mtalk.util.TranslateUtils;
import com.gartanix.mtalk.weight.FloatWindowView;
import com.gartanix.mtalk.windows.BackgroundSpeakerFloatWindow;
import com.gartanix.rtc.report.SendFactory;
import com.gartanix.rtc.MediaStatistics;
import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.rtc.MzRtcEngine.AudioRecognizeError;
import com.gartanix.rtc.MzRtcEngine.AudioRecognizeType;
import com.gartanix.rtc.MzRtcEngine.CallEndReason;
import com.gartanix.rtc.MzRtcEngine.CameraDevice;
import com.gartanix.rtc.MzRtcEngine.InviteFailCode;
import com.gartanix.rtc.MzRtcEngine.MediaDevice;
import com.gartanix.rtc.MzRtcEngine.MediaStream;
import com.gartanix.rtc.MzRtcEngine.MediaStreamState;
import com.gartanix.rtc.MzRtcEngine.NetworkQuality;
import com.gartanix.rtc.MzRtcEngine.RequestType;
import com.gartanix.rtc.MzRtcEngine.RtcAudioDevice;
import com.gartanix.rtc.MzRtcEngine.RtcConnectionStatus;
import com.gartanix.rtc.MzRtcEngine.ScreenStatus;
import com.gartanix.rtc.MzRtcEngine.SpeechRecognizeEngine;
import com.gartanix.rtc.MzRtcEngine.SpeechRecognizeLanguage;
import com.gartanix.rtc.MzRtcEngine.SubscribeInfo;
import com.gartanix.rtc.MzRtcEngine.VideoErrorType;
import com.gartanix.rtc.MzRtcEngine.VideoStreamType;
import com.gartanix.rtc.MzRtcEngineListener;
import com.gartanix.rtc.report.DataType;
import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.log.ViiRTCLog;
import com.gartanix.rtc.test2.video.VideoInfo;
import com.gartanix.rtc.transfer.RoomUserInfo;
import com.gartanix.rtc.utils.PTZManager;
import com.gartanix.viiscreen.cast.AirPlayManager;
import com.gartanix.viiscreen.cast.BzCastManager;
import com.gartanix.viiscreen.cast.CastManager;
import com.gartanix.viiscreen.cast.HDMICastManager;
import com.gartanix.viiscreen.cast.ICastManager;
import com.gartanix.viiscreen.cast.MiracastManager;
import com.gartanix.xmpp.entity.CallInfo.response.ResponeCallVideo;
import com.gartanix.xmpp.entity.Many.room.cmdinviteroom.ResponseCmdInviteRoomBody;
import com.gartanix.xmpp.entity.SRS.ResponeJoinSRSRoomBody;
import com.gartanix.xmpp.entity.SRS.ResponeSRSMemberInfo;
import com.gartanix.xmpp.entity.SRS.SRSRoomStatus;
import com.gartanix.xmpp.entity.SRS.notify.MsgRoomSrsStatusBody;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseQueryUserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.talvoto.ViiTALKXMPPEnum;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * 房间管理类
 */
public class RoomManager extends MzRtcEngineListener {
    private static final String TAG = "RoomManager";
    /**
     * Compared with the media type of the P2P call response in isP2PShareScreen.
     */
    private static final String MEDIA_TYPE = "sharescreen";
    /**
     * 退出房间
     */
    public static final int EXIT_ROOM_SCREEN = 8;
    /**
     * Reason codes for exitRoom(boolean, int); that method treats only EXIT_BACK_HOME specially,
     * and this class itself passes only EXIT_AUTO_EXIT and EXIT_END_CASTING.
     */
    public static final int EXIT_P2P_BACK = 7;
    public static final int EXIT_P2P_HANGUP_BUTTON = 6;
    public static final int EXIT_CLOSE_ROOM = 5;
    public static final int EXIT_LEAVE_ROOM = 4;
    public static final int EXIT_MEETING_HANGUP_BUTTON = 3;
    public static final int EXIT_AUTO_EXIT = 2;
    public static final int EXIT_BACK_HOME = 1;
    public static final int EXIT_ACTIVITY_DESTROY = 99;
    public static final int EXIT_WHITEBOARD_LEAVE = 97;

    public static final int EXIT_END_CASTING = 98;
    public static final int EXIT_WHITEBOARD_CLOSE = 96;
    /**
     * Static and volatile so getRoomState works without an instance and Timer threads see
     * main-thread writes. It goes WAIT in the constructor, ROOM_JOINING or PEER_CREATING while
     * setting up, IN_PROGRESS once connected and IDLE in destroy. The connect timeout compares
     * ordinals with IN_PROGRESS, so the enum order matters.
     */
    private static volatile RoomState mRoomState = RoomState.IDLE;
    /**
     * Ordered member list; onEnterRoom puts the local user first and updateRoomUserInfo keeps
     * positions, so index 0 is read as the local user by hasRoomControlPermissions.
     */
    private final List<RoomUserInfo> mRoomUserInfoList = new ArrayList<>();
    /**
     * Members keyed by number; the volume, speaker and network-tip timers iterate this map, and in
     * P2P calls only the map is filled.
     */
    private final LinkedHashMap<String, RoomUserInfo> mRoomUserInfoMap = new LinkedHashMap<>();
    /**
     * Each broadcast goes to every entry in registration order; the list does not reject
     * duplicates.
     */
    private final List<MzRtcListener> mMzRtcListenerList = new ArrayList<>();
    private final Context mContext;
    private MzRtcEngine mMzRtcEngine;
    private ShareMode mShareMode;
    private String mMyselfNumber;
    private String mScreenNumber;
    private String mScreenNickName = "";
    private String mWhiteboardNumber;
    private String mWhiteboardNickName;
    private boolean mIsSummary;
    private boolean mVideoEnabled;
    private boolean mMicEnabled;
    private boolean mHasCamera = true;
    private boolean mSpeakerEnabled = true;
    private boolean mInitiator;
    private boolean mIsRoomChat;
    private boolean mShowSummaryUrl;
    private boolean mIsShareMode;
    private boolean mWhiteboardOpened;
    private String mSessionId;
    /**
     * Started once in connected with a 1 s period and cancelled in destroy; a cancelled
     * java.util.Timer cannot be scheduled again, so each session needs a new RoomManager.
     */
    private final Timer mCallInfoTimer = new Timer();
    /**
     * Not final because connected and destroy cancel it and set it to null, which makes the later
     * cancel a no-op.
     */
    private Timer mConnectTimeOut = new Timer();
    /**
     * elapsedRealtime at connection; 0 means not connected yet, and addRecord then writes a
     * duration of 0.
     */
    private long mConnectTime;
    private final Timer mSpeakerTimer = new Timer();
    private SurfaceViewRenderer mLargeSmallSurfaceView;
    /**
     * -1 means no call-log row yet: addRecord saves a row and keeps its id, later calls update
     * that row.
     */
    private long mCallRecordId = -1;
    private PowerManager.WakeLock mWakeLock;

    private JoinRoomListener mJoinRoomListener;
    private RoomListener mRoomListener;

    private boolean mDestroyed;
    private String mRoomId = "";
    private boolean mSrsRestarted;
    private boolean mIsP2POpenWhiteboard;
    private SurfaceViewRenderer mSmallSurfaceView;
    private CameraDevice mCameraDevice;
    private ResponeCallVideo mResponeCallVideo;
    private ResponseQueryUserInfo mResponseQueryUserInfo;
    private int mOtherLanguage = 2;
    private SpeechRecognizeLanguage mLocalSpeechRecognizeLanguage = SpeechRecognizeLanguage.AUTO;
    private SpeechRecognizeLanguage mRemoteSpeechRecognizeLanguage = SpeechRecognizeLanguage.AUTO;
    private SpeechRecognizeEngine mRemoteEngine = SpeechRecognizeEngine.AUTO;
    private SpeechRecognizeEngine mLocalEngine = SpeechRecognizeEngine.AUTO;
    private SpeechRecognizeLanguage mTranslateLanguage = SpeechRecognizeLanguage.AUTO;
    private boolean mTranslationEnable;
    private BackgroundSpeakerFloatWindow mBackgroundFloatWindow;
    private boolean mRecognitionEnable;
    // 房间信息
    private List<ResponeSRSMemberInfo> mRoomUserInfoListLast;
    private ResponseCmdInviteRoomBody mResponseCmdInviteRoomBody;

    private ResponeJoinSRSRoomBody mResponeJoinSRSRoomBody;

    private CameraDevice mRestoreCameraDevice;
    private Timer mExitRoomTimer;
    private boolean mP2PToMeeting;
    /**
     * Sent as the part field of each summary report in sendTest.
     */
    private int mPart = 0;
    private boolean mIsMiracast;
    private MediaPlayer mMediaPlayer;
    private ScreenStatus mScreenStatus;
    private String mTranslateItemId;
    private SRSRoomStatus mSRSRoomStatus;
    private boolean mScreenSharing;
    private RtcAudioDevice mMicAudioDevice;
    private RtcAudioDevice mSpeakerAudioDevice;
    private boolean mIsRoomScreen;
    private boolean mConnected;
    private boolean mIsScreenWhiteboard;
    /**
     * Wall-clock time of the last speaker broadcast, used by the 200 ms speaker timer to repeat an
     * empty name only every 3 s.
     */
    private long mSpeakerLastTime;
    /**
     * Written by the 200 ms speaker timer with the loudest member and read then cleared by the 1 s
     * call-info timer.
     */
    private String mSpeakerNumber;
    private String mRoomNumber;
    private String mP2PRemoteNumber;

    private String mP2PAvatarUrl = "";

    /**
     * Gets a 0 entry for each number that onNetworkQuality reports.
     */
    private Map<String, Integer> mNetworkErrorNumbers = new HashMap<>();

    /**
     * Runs once per session from getInstance. Logs are set up first, then the engine is created
     * and this object becomes its listener before it is configured. Preferred camera, mic,
     * speaker, echo mode, recognition languages and engines come from ConfigRepository. The
     * constructor then moves to WAIT, arms the 30 s connect timeout, registers the screen
     * receiver, takes a wake lock and hooks up casting.
     */
    private RoomManager(Context mainActivity) {
        FileLog.callInit();
        FileLog.xmppLogInit();
        FileLog.writeTestLog(AppUtils.getVersionName(mainActivity));
        mContext = mainActivity;
        mMyselfNumber = LoginManagement.getInstance(mainActivity).getMyselfNumber();
        mMzRtcEngine = MzRtcEngine.create(mainActivity);
        // Registered before any other engine call, so callbacks caused by the setup below already
        // reach this class.
        mMzRtcEngine.setMzRtcEngineListener(this);
        mMzRtcEngine.setSecondScreen(ConfigRepository.getInstance(mainActivity).getCopyScreenNumber());
        // setCameraDevice also stores the device in mCameraDevice, which isNotMirroredDevice and
        // isSupportWhiteboard read later.
        setCameraDevice(CommonUtil.getPreferredCameraDevice(mainActivity));
        String preferredMicName1 = ConfigRepository.getInstance(mainActivity).getPreferredMicName();
        int preferredMicType = ConfigRepository.getInstance(mainActivity).getPreferredMicType();
        String preferredSpeakerName = ConfigRepository.getInstance(mainActivity).getPreferredSpeakerName();
        int preferredSpeakerType = ConfigRepository.getInstance(mainActivity).getPreferredSpeakerType();
        // Both lookups search only the USB device lists and can return null when no device has the
        // stored product name.
        mMicAudioDevice = getMicAudioDevice(preferredMicName1, preferredMicType);
        mSpeakerAudioDevice = getSpeakerAudioDevice(preferredSpeakerName, preferredSpeakerType);
        ConfigRepository configRepository = ConfigRepository.getInstance(mainActivity);
        mMzRtcEngine.setAceMode(configRepository.getEchoCancellationType());
        // Both recognition languages are read from configuration and then set to AUTO on the next
        // lines, so a session starts with AUTO and only the setters below change them.
        mLocalSpeechRecognizeLanguage = stringToSpeechRecognizeLanguage(configRepository.getLocalASRLanguage());
        mRemoteSpeechRecognizeLanguage = stringToSpeechRecognizeLanguage(configRepository.getRemoteASRLanguage());
        mLocalSpeechRecognizeLanguage = SpeechRecognizeLanguage.AUTO;
        mRemoteSpeechRecognizeLanguage = SpeechRecognizeLanguage.AUTO;
        mTranslateLanguage = stringToSpeechRecognizeLanguage(configRepository.getTranslateLanguage());
        // A translate language of AUTO is swapped for one derived from the app's UI language.
        if (mTranslateLanguage == SpeechRecognizeLanguage.AUTO) {
            mTranslateLanguage = TranslateUtils.getTranslateLanguage(MultiLanguageUtil.getAppLanguage(mainActivity));
        }
        // Non-paying users are held to the first enum constants by ordinal: recognition languages
        // above ordinal 2 fall back to AUTO and a translate language above ordinal 1 becomes EN.
        // For example, a stored translate language at ordinal 3 gives EN, so reordering
        // SpeechRecognizeLanguage changes what these users get.
        if (!isPayingUser()) {
            if (mLocalSpeechRecognizeLanguage.ordinal() > 2) {
                mLocalSpeechRecognizeLanguage = SpeechRecognizeLanguage.AUTO;
            }
            if (mRemoteSpeechRecognizeLanguage.ordinal() > 2) {
                mRemoteSpeechRecognizeLanguage = SpeechRecognizeLanguage.AUTO;
            }
            if (mTranslateLanguage.ordinal() > 1) {
                mTranslateLanguage = SpeechRecognizeLanguage.EN;
            }
        }
        // Unrecognised engine names map to AUTO in stringToSpeechRecognizeEngine.
        mLocalEngine = stringToSpeechRecognizeEngine(configRepository.getLocalSpeechEngine());
        mRemoteEngine = stringToSpeechRecognizeEngine(configRepository.getRemoteSpeechEngine());
        mRoomState = RoomState.WAIT;
        // Runs once, CONNECT_TIME_OUT (30,000 ms) after construction, on the Timer thread and then
        // hops to the main thread. A join still in ROOM_JOINING is reported to the join listener
        // as "time_out". Any state before IN_PROGRESS then exits the session and shows a toast.
        // connected cancels this timer, and so does destroy.
        mConnectTimeOut.schedule(new TimerTask() {
            @Override
            public void run() {
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    if (mRoomState == RoomState.ROOM_JOINING && mJoinRoomListener != null) {
                        mJoinRoomListener.onJoinRoomResult(false, "time_out");
                    }
                    if (mRoomState.ordinal() < RoomState.IN_PROGRESS.ordinal()) {
                        exitRoom(false);
                        // The toast text depends on whether the engine reports a room call or a
                        // P2P call.
                        int message = isRoomChat() ? R.string.join_meeting_fail : R.string.p2p_connect_fail;
                        ToastUtils.showCameraToast(mContext, message, 0);
                    }
                });
            }
        }, CONNECT_TIME_OUT);
        // Only SCREEN_ON changes state here: it sets mIsScreenOn, which makes exitRoom(boolean,
        // int) ignore the next EXIT_BACK_HOME. destroy unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF); // 屏幕灭屏广播
        intentFilter.addAction(Intent.ACTION_SCREEN_ON); // 屏幕亮屏广播
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);// 屏幕解锁广播
        mainActivity.registerReceiver(mScreenBroadcastReceiver, intentFilter);
        PowerManager powerManager = (PowerManager) mainActivity.getSystemService(Context.POWER_SERVICE);
        // Keeps the screen bright and turns it on when acquired. The 24 * 60 * 60 * 1000 =
        // 86,400,000 ms timeout caps how long it is held if destroy never releases it.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE
                , "com.gartanix.mtalk.RoomManager:Meeting");
        mWakeLock.acquire(24 * 60 * 60 * 1000L);

        // Cast hooks go on last, once the engine and camera are ready, since a cast start
        // reconfigures both.
        initCast();
    }

    /**
     * Timeouts in milliseconds: 30,000 ms is 30 s to connect, and 60 * 60 * 1000 = 3,600,000 ms is
     * one hour for the speech-recognition and alone-in-room timers.
     */
    public static final int CONNECT_TIME_OUT = 30000;
    public static final int SPEECH_RECOGNITION_TIME_OUT = 60 * 60 * 1000;
    public static final int AUTO_EXIT_ROOM_TIME_OUT = 60 * 60 * 1000;
    private boolean mIsScreenOn;
    /**
     * elapsedRealtime of the last request to a remote user that passed the 3 s debounce in
     * isRepeatRequestOpenDevice.
     */
    private long mRequestRemoteOpenDeviceTime;


    /**
     * Lazy singleton: the Context passed the first time is kept for the whole session, and later
     * arguments are ignored until destroy sets mInstance back to null.
     */
    public static RoomManager getInstance(Context mainActivity) {
        if (mInstance == null) {
            mInstance = new RoomManager(mainActivity);
        }
        return mInstance;
    }

    /**
     * Registers three hooks on the shared CastManager: a cast start goes to startCasting, a cast
     * end undoes the share mode, and every cast frame goes to the engine through sendVideoData.
     * destroy clears the start and end listeners.
     */
    private void initCast() {
        CastManager.getInstance(mContext).setCastStartListener((castManager, deviceName, uid, ip) -> {
            startCasting(castManager);
        });
        CastManager.getInstance(mContext).setCastEndListener(castManager -> {
            // An HDMI cast end only acts if the mode is still VIISCREEN, which startHDMIShareMode
            // sets, and then puts back the camera saved before sharing. Other cast types fed
            // frames through custom video, so that input is turned off instead.
            if (castManager instanceof HDMICastManager) {
                if (mShareMode == ShareMode.VIISCREEN) {
                    stopShareModeAndRestoreCamera();
                    for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                        mzRtcListener.onShareMode(false, null);
                    }
                }
            } else {
                stopShareMode();
                mMzRtcEngine.enableCustomVideo(false);
                for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                    mzRtcListener.onShareMode(false, null);
                }
            }
            // A session entered as Miracast ends, with a hang-up, when its cast ends.
            if (mIsMiracast) {
                exitRoom(true, RoomManager.EXIT_END_CASTING);
            }
        });
        CastManager.getInstance(mContext).setVideoSink(new VideoSink() {
            @Override
            public void onFrame(VideoFrame videoFrame) {
                mMzRtcEngine.sendVideoData(videoFrame);
            }
        });
    }

    /**
     * HDMI input is handled as a camera device through startHDMIShareMode; every other cast type
     * feeds frames as custom video with the engine in PC share mode. The mode reported to
     * listeners is chosen separately by concrete class, so a MiracastManager cast tells listeners
     * MIRACAST while the engine runs as PC. Any other ICastManager is reported as PC.
     */
    private void startCasting(ICastManager castManager) {
        boolean isVideSK = castManager instanceof HDMICastManager;
        if (isVideSK) {
            startHDMIShareMode();
        } else {
            mMzRtcEngine.enableCustomVideo(true);
            startShareMode(ShareMode.PC);
        }
        // 通知UI
        ShareMode shareMode = ShareMode.PC;
        if (isVideSK) {
            shareMode = ShareMode.VIISCREEN;
        } else if (castManager instanceof MiracastManager) {
            shareMode = ShareMode.MIRACAST;
        } else if (castManager instanceof AirPlayManager) {
            shareMode = ShareMode.AIRPLAY;
        } else if (castManager instanceof BzCastManager) {
            shareMode = ShareMode.BZ_CAST;
        }
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onShareMode(true, shareMode);
        }
    }

    public static RoomState getRoomState() {
        return mRoomState;
    }

    /**
     * Each registered listener receives every broadcast from this class; adding the same object
     * twice makes it receive events twice.
     */
    public void addMzRtcListener(MzRtcListener mzRtcListener) {
        mMzRtcListenerList.add(mzRtcListener);
    }

    public void removeMzRtcListener(MzRtcListener mzRtcListener) {
        mMzRtcListenerList.remove(mzRtcListener);
    }

    /**
     * Replaces any earlier room listener; only one is held at a time.
     */
    public void setRoomListener(RoomListener roomListener) {
        mRoomListener = roomListener;
    }

    /**
     * Receives join results and the connect-timeout failure; when none is set, onEnterRoom passes
     * failures to CallUtils.enterRoomFail.
     */
    public void setJoinRoomListener(JoinRoomListener joinRoomListener) {
        mJoinRoomListener = joinRoomListener;
    }

    /**
     * Takes the P2P call response, copies the remote nickname and number, hands it to the engine
     * and writes the call-log row. The avatar URL is read from the engine after the engine has
     * been given the response.
     */
    public void setResponseQueryUserInfo(ResponeCallVideo responseQueryUserInfo) {
        mResponeCallVideo = responseQueryUserInfo;
        mScreenNickName = responseQueryUserInfo.getContent().getNickName();
        mP2PRemoteNumber = responseQueryUserInfo.getContent().getMzNumber();
        mMzRtcEngine.setResponeCallVideo(mResponeCallVideo);
        addRecord();
        mP2PAvatarUrl = mMzRtcEngine.getP2PAvatarUrl();
    }

    public ScreenStatus getScreenStatus() {
        return mScreenStatus;
    }

    /**
     * Starts an outgoing P2P call. mInitiator marks the call log as dialed, and ROOM_JOINING lets
     * the connect timeout report a failure to the join listener. Renderers are attached before
     * engine.call so the first frames have somewhere to go.
     */
    public void call(String number, SurfaceViewRenderer localSurfaceView, SurfaceViewRenderer remoteSurfaceView) {
        Log.e(TAG, "call " + number);
        mInitiator = true;
        mIsRoomChat = false;
        mVideoEnabled = true;
        mMicEnabled = true;
        mP2PRemoteNumber = number;
        mRoomState = RoomState.ROOM_JOINING;
        mSmallSurfaceView = localSurfaceView;
        mLargeSmallSurfaceView = remoteSurfaceView;
        addRecord();
        mMzRtcEngine.setLocalRenderer(localSurfaceView);
        mMzRtcEngine.setRemoteRenderer(remoteSurfaceView);
        mMzRtcEngine.call(number);
    }

    /**
     * Answers an incoming P2P call. The state passes through PEER_CREATING straight to
     * IN_PROGRESS, so the connect timeout will not end this call even before onCallConnected. The
     * remote view uses aspect-fit scaling so the remote picture is not cropped.
     */
    public void answer(String number, SurfaceViewRenderer localSurfaceView, SurfaceViewRenderer remoteSurfaceView) {
        Log.e(TAG, "answer " + number);
        FileLog.writeTestLog("answer " + number);
        mRoomState = RoomState.PEER_CREATING;
        mInitiator = false;
        mIsRoomChat = false;
        mVideoEnabled = true;
        mMicEnabled = true;
        mP2PRemoteNumber = number;
        mRoomState = RoomState.IN_PROGRESS;
        mSmallSurfaceView = localSurfaceView;
        mLargeSmallSurfaceView = remoteSurfaceView;
        mLargeSmallSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        mMzRtcEngine.setLocalRenderer(localSurfaceView);
        mMzRtcEngine.setRemoteRenderer(remoteSurfaceView);
        mMzRtcEngine.answerCall();
    }

    public void initVideoSink(VideoSink sink) {
        mMzRtcEngine.initVideoSink(sink);
    }

    /**
     * 与P2P接口一致，封装与MzRtcEngine类
     */
    public void setP2PRenderView(SurfaceViewRenderer localView, SurfaceViewRenderer remoteView) {
        mMzRtcEngine.setLocalRenderer(localView);
        mMzRtcEngine.setRemoteRenderer(remoteView);
    }

    /**
     * Joins as a normal room member: not a room screen and not a Miracast session.
     */
    public void enterRoom(String number, String password, boolean enableVideo, boolean enableAudio) {
        ViiRTCLog.printPath(TAG, "enterRoom");
        enterRoom(number, password, enableVideo, enableAudio, false, false);
    }

    /**
     * The engine takes mute flags, so the enable flags are negated when passed on; for example
     * enableVideo false becomes a muted-video join. The second-screen number list comes from
     * configuration on each call.
     */
    public void enterRoom(String number, String password, boolean enableVideo, boolean enableAudio, boolean isRoomScreen, boolean isMiracast) {
        Log.e(TAG, "enterRoom " + number + " enableVideo " + enableVideo + " enableAudio " + enableAudio);
        FileLog.writeTestLog("加入房间 ");
        mRoomState = RoomState.ROOM_JOINING;

        mIsRoomChat = true;
        mVideoEnabled = enableVideo;
        mMicEnabled = enableAudio;
        mIsRoomScreen = isRoomScreen;
        mIsMiracast = isMiracast;
        List<String> copyScreenNumber = ConfigRepository.getInstance(mContext).getCopyScreenNumber();
        mMzRtcEngine.enterRoom(number, password, !enableAudio, !enableVideo, isRoomScreen, isMiracast, copyScreenNumber);
    }

    /**
     * Turns the current P2P call into a meeting numbered by the local user. mP2PToMeeting makes
     * this work once per session, and mRoomNumber becomes the number addRecord uses for room
     * records.
     */
    public void switchToMeeting(boolean isRoomScreen) {
        if (mP2PToMeeting) {
            return;
        }
        mIsRoomScreen = isRoomScreen;
        mRoomNumber = mMyselfNumber;
        mP2PToMeeting = true;
        mMzRtcEngine.switchToMeeting(isRoomScreen);
    }

    public boolean isRoomScreen() {
        return mIsRoomScreen;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public void setResponseCmdInviteRoomBody(ResponseCmdInviteRoomBody responseCmdInviteRoomBody) {
        mResponseCmdInviteRoomBody = responseCmdInviteRoomBody;
    }

    public boolean isMicEnabled() {
        return mMicEnabled;
    }

    public boolean isVideoEnabled() {
        return mVideoEnabled;
    }

    public boolean isSpeakerEnabled() {
        return mSpeakerEnabled;
    }

    /**
     * Asks the engine directly rather than reading mHasCamera, which only onVideoError changes.
     */
    public boolean isHasCamera() {
        return mMzRtcEngine.hasCamera();
    }

    /**
     * callback decides whether listeners hear of the change; internal calls, such as in connected
     * and for room mic commands, pass false so they do not echo back to the UI.
     */
    public void enableMic(boolean enable, boolean callback) {
        mMicEnabled = enable;
        mMzRtcEngine.muteLocalAudio(!enable);
        if (callback) {
            for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                mzRtcListener.onMicStateChange(enable);
            }
        }
    }

    /**
     * Changes the local camera send state without telling listeners.
     */
    public void enableVideo(boolean enable) {
        mVideoEnabled = enable;
        mMzRtcEngine.enableLocalVideo(enable);
    }

    /**
     * Mutes or unmutes every remote audio stream locally; callback works as in enableMic.
     */
    public void enableSpeaker(boolean enable, boolean callback) {
        mSpeakerEnabled = enable;
        mMzRtcEngine.muteRemoteAudio(!enable);
        if (callback) {
            for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                mzRtcListener.onSpeakerStateChange(enable);
            }
        }
    }

    public void closeRemoteUserVideo(String number) {
        mMzRtcEngine.closeRemoteUserMediaStream(number, MediaStream.VIDEO);
    }

    /**
     * Shares its 3 s debounce with requestRemoteUserOpenAudio, so a video request followed by an
     * audio request within 3 s drops the audio one.
     */
    public void requestRemoteUserOpenVideo(String number) {
        if (isRepeatRequestOpenDevice()) {
            return;
        }
        mMzRtcEngine.requestRemoteUserMediaStream(number, MediaStream.VIDEO);
        ToastUtils.showCameraToast(mContext, R.string.qpplication_has_been_sent, Toast.LENGTH_LONG);
    }

    public void closeRemoteUserAudio(String number) {
        mMzRtcEngine.closeRemoteUserMediaStream(number, MediaStream.AUDIO);
    }

    public void requestRemoteUserOpenAudio(String number) {
        if (isRepeatRequestOpenDevice()) {
            return;
        }
        mMzRtcEngine.requestRemoteUserMediaStream(number, MediaStream.AUDIO);
        ToastUtils.showCameraToast(mContext, R.string.qpplication_has_been_sent, Toast.LENGTH_LONG);
    }

    /**
     * The timestamp moves only when a request passes. For example, requests at 10.0 s, 11.5 s and
     * 13.1 s: the second is blocked (1.5 s after 10.0 s) and the third passes (3.1 s after 10.0
     * s).
     */
    private boolean isRepeatRequestOpenDevice() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        boolean repeat = elapsedRealtime - mRequestRemoteOpenDeviceTime < 3000;
        if (!repeat) {
            mRequestRemoteOpenDeviceTime = elapsedRealtime;
        }
        return repeat;
    }

    public void setPresenter(String number) {
        mMzRtcEngine.setPresenter(number);
    }

    public void cancelPresenter(String number) {
        mMzRtcEngine.cancelPresenter(number);
    }

    public void setCoHost(String number) {
        mMzRtcEngine.setCoHost(number);
    }

    public void cancelCoHost(String number) {
        mMzRtcEngine.cancelCoHost(number);
    }

    public void removeRemoteUser(String number) {
        mMzRtcEngine.kickOutUser(number);
    }

    /**
     * Right after a screen-on broadcast, one EXIT_BACK_HOME is ignored and the flag is consumed,
     * so the next back-home does exit. Every other reason is only logged before exitRoom(boolean)
     * runs.
     */
    public void exitRoom(boolean hangUp, int reason) {
        ViiRTCLog.i(TAG, "exitRoom reason: " + reason + " closeRoom " + hangUp);
        if (reason == EXIT_BACK_HOME && mIsScreenOn) {
            mIsScreenOn = false;
            return;
        }
        exitRoom(hangUp);
    }

    /**
     * Only asks the engine to hang up; the teardown itself happens when the engine calls
     * onCallEnd, which runs destroy.
     */
    public void exitRoom(boolean hangUp) {
        ViiRTCLog.printPath(TAG, "exitRoom");
        Log.e(TAG, "exitRoom " + hangUp + " RoomState " + mRoomState);
        mMzRtcEngine.hangup(hangUp);
    }

    public void p2pInvite(String number, String callId) {
        mMzRtcEngine.p2pInvite(number, callId);
    }

    /**
     * The preview resolution is set before the renderer is attached, so the renderer starts at the
     * new size.
     */
    public void setCameraLargeSize(SurfaceViewRenderer sufaceView, boolean setSmallSize) {
        mMzRtcEngine.setLocalPreviewResolution(setSmallSize);
        mMzRtcEngine.setLocalRenderer(sufaceView);
    }

    public String getP2PRemoteNumber() {
        return mP2PRemoteNumber;
    }

    public String getP2PRemoteNickName() {
        return mMzRtcEngine.getRemoteUserNickName();
    }

    public String getP2PAvatarUrl() {
        return mP2PAvatarUrl;
    }

    /**
     * Subscribing to an empty list stops all remote video without forgetting
     * mRoomUserInfoListLast, so it can be restored later.
     */
    public void stopSubscribeVideo() {
        mMzRtcEngine.subscribeRemoteVideo(new ArrayList<>());
    }

    /**
     * Always remembers the list so stopScreenCapture and closeWhiteboardInternal can resubscribe,
     * but applies it only while no local screen capture runs and no whiteboard is open, since
     * those keep their own subscriptions.
     */
    public void subscribeRemoteVideo(List<ResponeSRSMemberInfo> roomUserInfoListLast) {
        this.mRoomUserInfoListLast = roomUserInfoListLast;
        if (!isLocalScreenCasting() && !mWhiteboardOpened) {
            mMzRtcEngine.subscribeRemoteVideo(roomUserInfoListLast);
        }
    }

    public List<ResponeSRSMemberInfo> getResponeSRSMemberInfoList() {
        return mMzRtcEngine.getResponeSRSMemberInfoList();
    }

    public TextuerViewRender createRenderTextureView() {
        return mMzRtcEngine.createRenderTextureView();
    }

    public SurfaceViewRenderer createSurfaceViewRenderer() {
        return mMzRtcEngine.createSurfaceViewRenderer();
    }

    /**
     * Relies on index 0 being the local user, as added first in onEnterRoom; an empty list, as in
     * a P2P call, gives false.
     */
    public boolean hasRoomControlPermissions() {
        if (mRoomUserInfoList.size() == 0) {
            return false;
        }
        RoomUserInfo roomUserInfo = mRoomUserInfoList.get(0);
        return roomUserInfo != null && (roomUserInfo.isHost() || roomUserInfo.isCoHost());
    }

    /**
     * Returns the number of the first member flagged as presenter, or "" when there is none.
     */
    public String hasPresenter() {
        for (RoomUserInfo roomUserInfo : mRoomUserInfoList) {
            if (roomUserInfo.isPresenter()) {
                return roomUserInfo.getNumber();
            }
        }
        return "";
    }

    public boolean isRoomLock() {
        return mSRSRoomStatus.isJoinLock();
    }

    public String getRoomName() {
        // Each room getter returns "" until a successful onEnterRoom stores the join response.
        return mResponeJoinSRSRoomBody == null ? "" : mResponeJoinSRSRoomBody.getRoomInfo().getRoom_status().getRoomName();
    }

    public String getRoomHostNumber() {
        return mResponeJoinSRSRoomBody == null ? "" : mResponeJoinSRSRoomBody.getRoomInfo().getRoom_status().getHost();
    }

    public String getPassword() {
        return mResponeJoinSRSRoomBody == null ? "" : mResponeJoinSRSRoomBody.getRoomInfo().getRoom_status().getPassword();
    }

    public String getRoomId() {
        return mRoomId;
    }

    public String getSessionId() {
        return mMzRtcEngine.getSessionId();
    }


    /**
     * Prefers the avatar from the P2P call response and falls back to the URL read from the
     * engine.
     */
    public String getAvatarID() {
        if (mResponeCallVideo != null) {
            return mResponeCallVideo.getContent().getAvatarID();
        }
        return mP2PAvatarUrl;
    }

    public String getScreenNickName() {
        return mScreenNickName;
    }

    public String getScreenNumber() {
        return mScreenNumber;
    }

    /**
     * True while a remote screen share is recorded; screenFinish and room-screen joins reset the
     * number to "".
     */
    public boolean isScreenMode() {
        return !TextUtils.isEmpty(mScreenNumber);
    }

    /**
     * A screen number counts as PC sharing when it starts with PC_SHARE_SCREEN_NUMBER_START.
     */
    public boolean isPcScreenMode() {
        return !TextUtils.isEmpty(mScreenNumber) && mScreenNumber.startsWith(PC_SHARE_SCREEN_NUMBER_START);
    }

    public boolean isPcUser(String number) {
        RoomUserInfo roomUserInfo = getRoomUserInfo(number);
        return roomUserInfo != null && roomUserInfo.isPc();
    }

    public boolean isLocalScreenCasting() {
        return mScreenSharing;
    }

    /**
     * Evaluated as (response present and media type equals MEDIA_TYPE) OR mIsRoomScreen, so
     * room-screen sessions count even without a P2P response.
     */
    public boolean isP2PShareScreen() {
        return mResponeCallVideo != null && TextUtils.equals(MEDIA_TYPE, mResponeCallVideo.getContent().getMediaType()) || mIsRoomScreen;
    }

    /**
     * Zoom support on the engine's camera control is taken as the sign that the camera can be
     * controlled; null control gives false.
     */
    public boolean hasCameraControl() {
        CameraControl cameraControl = mMzRtcEngine.getCameraControl();
        return cameraControl != null && cameraControl.isSupportCameraAttributes(CameraAttributes.CTRL_ZOOM);
    }

    /**
     * True only for an invite whose type is "mainScreen".
     */
    public boolean isAutoAnswer() {
        return mResponseCmdInviteRoomBody != null && TextUtils.equals(mResponseCmdInviteRoomBody.getInviteType(), "mainScreen");
    }

    /**
     * Passes the selected camera's vendor id as a string, or "0" without a camera, to
     * LoginManagement's support check.
     */
    public boolean isSupportWhiteboard() {
        CameraDevice cameraDevice = getUserCameraDevice();
        String deviceId = cameraDevice != null ? String.valueOf(cameraDevice.vid) : "0";
        return LoginManagement.getInstance(mContext).isSupportDevice(deviceId);
    }

    public boolean isWhiteboardOpened() {
        return mWhiteboardOpened;
    }

    public String getWhiteboardNickName() {
        return mWhiteboardNickName;
    }

    public String getWhiteboardNumber() {
        return mWhiteboardNumber;
    }

    /**
     * @param cameraAttributes 参数值
     */
    public void changeCameraAttributes(PTZManager.PTZParam cameraAttributes) {
        CameraControl cameraControl = mMzRtcEngine.getCameraControl();
        cameraControl.isSupportCameraAttributes(CameraAttributes.CTRL_ZOOM);
        int zoom = cameraControl.getCameraAttributesValueAbs(CameraAttributes.CTRL_ZOOM);
        cameraControl.setCameraAttributesValueAbs(CameraAttributes.CTRL_ZOOM, zoom + 10);

        cameraControl.isSupportCameraAttributes(CameraAttributes.CTRL_PAN);
        int pan = cameraControl.getCameraAttributesValueAbs(CameraAttributes.CTRL_PAN);
        cameraControl.setCameraAttributesValueAbs(CameraAttributes.CTRL_PAN, pan + 10);

        cameraControl.isSupportCameraAttributes(CameraAttributes.CTRL_TILT);
        int tilt = cameraControl.getCameraAttributesValueAbs(CameraAttributes.CTRL_TILT);
        cameraControl.setCameraAttributesValueAbs(CameraAttributes.CTRL_TILT, tilt + 10);
    }

    /**
     * The step is a tenth of the attribute's range using integer division. For example, min 0 and
     * max 255 give step 25, so a current 100 becomes 125 on add and 75 otherwise. A range under 10
     * gives step 0. The new value is passed on without being clamped here.
     */
    public void changeCameraAttributes(CameraAttributes cameraAttributes, boolean isAdd) {
        CameraControl cameraControl = mMzRtcEngine.getCameraControl();
        cameraControl.isSupportCameraAttributes(cameraAttributes);
        int cameraAttributesValueAbs = cameraControl.getCameraAttributesValueAbs(cameraAttributes);
        int cameraAttributesMaxValueAbs = cameraControl.getCameraAttributesMaxValueAbs(cameraAttributes);
        int cameraAttributesMinValueAbs = cameraControl.getCameraAttributesMinValueAbs(cameraAttributes);
        int step = (cameraAttributesMaxValueAbs - cameraAttributesMinValueAbs) / 10;
        if (!isAdd) {
            step = -step;
        }
        int newValue = cameraAttributesValueAbs + step;
        cameraControl.setCameraAttributesValueAbs(cameraAttributes, newValue);
    }


    /**
     * Sets zoom, tilt and pan back to the defaults the camera control reports.
     */
    public void resetCameraAttributes() {
        CameraControl cameraControl = mMzRtcEngine.getCameraControl();
        int zoom = cameraControl.getCameraAttributesDefaultValueAbs(CameraAttributes.CTRL_ZOOM);
        cameraControl.setCameraAttributesValueAbs(CameraAttributes.CTRL_ZOOM, zoom);

        int tilt = cameraControl.getCameraAttributesDefaultValueAbs(CameraAttributes.CTRL_TILT);
        cameraControl.setCameraAttributesValueAbs(CameraAttributes.CTRL_TILT, tilt);

        int pan = cameraControl.getCameraAttributesDefaultValueAbs(CameraAttributes.CTRL_PAN);
        cameraControl.setCameraAttributesValueAbs(CameraAttributes.CTRL_PAN, pan);
    }


    /**
     * Without VideoInfo from the engine the count falls back to 4 and the size getters below fall
     * back to "m".
     */
    public int getVideoMaxVideoCount() {
        VideoInfo videoInfo = mMzRtcEngine.getVideoInfo();
        return videoInfo != null ? videoInfo.getVideoMaxVideoCount() : 4;
    }

    public String getRemoteMaxVideoSize() {
        VideoInfo videoInfo = mMzRtcEngine.getVideoInfo();
        return videoInfo != null ? videoInfo.getRemoteMaxVideoSize() : "m";
    }

    public String getRemoteVideoSizeFor2() {
        VideoInfo videoInfo = mMzRtcEngine.getVideoInfo();
        return videoInfo != null ? videoInfo.getRemoteVideoSizeFor2() : "m";
    }

    public String getRemoteVideoSizeFor4() {
        VideoInfo videoInfo = mMzRtcEngine.getVideoInfo();
        return videoInfo != null ? videoInfo.getRemoteVideoSizeFor4() : "m";
    }

    /**
     * The flag is set before the engine answers; onLocalScreenCaptureResult overwrites it with the
     * real outcome. Casts are paused so they do not compete with the capture.
     */
    public void startScreenCapture() {
        mScreenSharing = true;
        mMzRtcEngine.startScreenCapture();
        CastManager.getInstance(mContext).pauseAllCast();
    }

    /**
     * The flag is cleared first so the subscribeRemoteVideo call below is not blocked by
     * isLocalScreenCasting. The float window is removed, capture stopped and the remembered list
     * resubscribed. Then the dial activity is brought forward, listeners told and casts paused by
     * startScreenCapture resumed.
     */
    public void stopScreenCapture() {
        mScreenSharing = false;
        closeFloatWindow();
        mMzRtcEngine.stopScreenCapture();
        subscribeRemoteVideo(mRoomUserInfoListLast);
        AppUtils.startDialActivityActivity(mContext);
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onLocalScreenCaptureFinish();
        }
        CastManager.getInstance(mContext).resumeAllDevice();
    }

    /**
     * Puts the engine in "scCamera" share mode without switching devices.
     */
    public void startCameraShareMode() {
        ViiRTCLog.i(TAG, "startCameraShareMode");
        startShareMode(ShareMode.CAMERA);
    }

    /**
     * Uses the first HDMI capture device; with none, null is passed on and startShareMode only
     * shows the no-camera toast.
     */
    public void startHDMIShareMode() {
        ViiRTCLog.i(TAG, "startHDMIShareMode");
        List<CameraDevice> collectList = getHDMICameraDevice();
        if (collectList.isEmpty()) {
            startShareMode(ShareMode.VIISCREEN, null);
        } else {
            startShareMode(ShareMode.VIISCREEN, collectList.get(0));
        }
    }

    /**
     * A null device shows the no-camera toast and leaves the share mode unchanged. The current
     * camera is saved for stopShareModeAndRestoreCamera before switching. Capture and encode
     * format lists are looked up by the mode's lowercased name, for example VIISCREEN gives
     * "viiscreen".
     */
    public void startShareMode(ShareMode shareMode, CameraDevice cameraDevice) {
        ViiRTCLog.i(TAG, "startShareMode " + shareMode + " " + cameraDevice);
        if (cameraDevice == null) {
            ToastUtils.showToast(R.string.no_camera);
            return;
        }
        LoginManagement loginManagement = LoginManagement.getInstance(mContext);
        mRestoreCameraDevice = getUserCameraDevice();
        startShareMode(shareMode);
        setCameraDeviceAndShareMode(cameraDevice, loginManagement.getCollectList(shareMode.toString().toLowerCase()), loginManagement.getEncodeList(shareMode.toString().toLowerCase()));

    }

    /**
     * CAMERA tells the engine "scCamera"; every other mode tells it "scTVX".
     */
    private void startShareMode(ShareMode shareMode) {
        mIsShareMode = true;
        mShareMode = shareMode;
        mMzRtcEngine.startShareMode(shareMode == ShareMode.CAMERA ? "scCamera" : "scTVX");
    }

    /**
     * Clears the share flags and leaves the camera as it is; stopShareModeAndRestoreCamera also
     * switches the camera back.
     */
    public void stopShareMode() {
        Log.e(TAG, "stopShareMode");
        mIsShareMode = false;
        mShareMode = null;
        mMzRtcEngine.stopShareMode();
    }

    /**
     * mRestoreCameraDevice is set only by startShareMode(ShareMode, CameraDevice) and is cleared
     * here, so a second call passes null to setCameraDevice.
     */
    public void stopShareModeAndRestoreCamera() {
        stopShareMode();
        setCameraDevice(mRestoreCameraDevice);
        mRestoreCameraDevice = null;
    }

    /**
     * Disconnects any cast before toggling custom video input and always leaves share mode,
     * whichever way enable goes.
     */
    public void enableCustomVideo(boolean enable) {
        CastManager.getInstance(mContext).disconnectCast();
        mMzRtcEngine.enableCustomVideo(enable);
        stopShareMode();
    }

    public ShareMode getShareMode() {
        return mShareMode;
    }

    public boolean isShareMode() {
        return mIsShareMode;
    }

    /**
     * In a room the local user becomes the whiteboard owner at once and onOpenWhiteboardResult
     * confirms or undoes it. In a P2P call only a pending flag is set, which the next onEnterRoom
     * consumes by calling this method again.
     */
    public void openWhiteboard() {
        if (isRoomChat()) {
            mWhiteboardOpened = true;
            mWhiteboardNumber = mMyselfNumber;
            mWhiteboardNickName = LoginManagement.getInstance(mContext).getNickName();
            mMzRtcEngine.openWhiteboard();
        } else {
            mIsP2POpenWhiteboard = true;
        }
    }

    /**
     * Local close: tells the engine, then resets state; a close from a remote user runs only
     * closeWhiteboardInternal.
     */
    public void closeWhiteboard() {
        mMzRtcEngine.closeWhiteboard();
        closeWhiteboardInternal();
    }

    /**
     * mWhiteboardOpened is cleared before subscribeRemoteVideo, which would otherwise skip the
     * remembered list. Local video muted by onRemoteOpenWhiteboard is unmuted, and casts paused
     * for the whiteboard resume.
     */
    private void closeWhiteboardInternal() {
        mWhiteboardOpened = false;
        mWhiteboardNumber = "";
        mWhiteboardNickName = "";
        subscribeRemoteVideo(mRoomUserInfoListLast);
        mMzRtcEngine.muteLocalVideo(false);
        CastManager.getInstance(mContext).resumeAllDevice();
    }

    public void openAnnotationPermission() {
        mMzRtcEngine.openAnnotationPermission();
    }

    public void closeAnnotationPermission() {
        mMzRtcEngine.closeAnnotationPermission();
    }

    public List<CameraDevice> getHDMICameraDevice() {
        return DeviceUtils.getHDMICameraDevice(mContext);
    }

    public List<CameraDevice> getBlackboardCameraDeviceList() {
        return DeviceUtils.getBlackboardCameraDeviceList(mContext);
    }

    public List<CameraDevice> getVisualizerCameraDeviceList() {
        return DeviceUtils.getVisualizerCameraDeviceList(mContext);
    }

    /**
     * 是否是不需要镜像的设备，展台和黑板摄像头
     */
    public boolean isNotMirroredDevice() {
        if (mCameraDevice == null) {
            return false;
        }
        return DeviceUtils.isVisualizerCameraDevice(mCameraDevice) || DeviceUtils.isBlackboardCameraDevice(mCameraDevice);
    }

    /**
     * Starts recognition with both languages and both engines, arms the one-hour timeout and tells
     * listeners.
     */
    public void startSpeechRecognition() {
        mRecognitionEnable = true;
        mMzRtcEngine.startSpeechRecognize(mLocalSpeechRecognizeLanguage, mRemoteSpeechRecognizeLanguage, mLocalEngine, mRemoteEngine);
        startSpeechRecognitionTimer();
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onVoiceRecognitionChanged(true);
        }
    }

    /**
     * destroy also calls this, so listeners get onVoiceRecognitionChanged(false) at every
     * teardown.
     */
    public void stopSpeechRecognition() {
        mRecognitionEnable = false;
        mMzRtcEngine.stopSpeechRecognize();
        stopSpeechRecognitionTimer();
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onVoiceRecognitionChanged(false);
        }
    }

    /**
     * The engine hears of the change only while recognition runs, but the short code is always
     * saved. The remote setter below pushes to the engine unconditionally.
     */
    public void setSpeechRecognitionLanguage(SpeechRecognizeLanguage local) {
        mLocalSpeechRecognizeLanguage = local;
        if (mRecognitionEnable) {
            mMzRtcEngine.setSpeechRecognizeLanguage(local, mRemoteSpeechRecognizeLanguage);
        }
        ConfigRepository.getInstance(mContext).setLocalASRLanguage(local.getShortCode());
    }

    public SpeechRecognizeLanguage getLocalSpeechRecognizeLanguage() {
        return mLocalSpeechRecognizeLanguage;
    }

    public SpeechRecognizeLanguage getRemoteSpeechRecognizeLanguage() {
        return mRemoteSpeechRecognizeLanguage;
    }

    public void setRemoteSpeechRecognizeLanguage(SpeechRecognizeLanguage remote) {
        mRemoteSpeechRecognizeLanguage = remote;
        mMzRtcEngine.setSpeechRecognizeLanguage(mLocalSpeechRecognizeLanguage, remote);
        ConfigRepository.getInstance(mContext).setRemoteASRLanguage(remote.getShortCode());
    }

    /**
     * index is an ordinal of SpeechRecognizeEngine, matching getLocalSpeechRecognizeEngine; an
     * out-of-range index throws ArrayIndexOutOfBoundsException. The engine gets both engines and
     * the constant's name is saved.
     */
    public void setLocalSpeechRecognizeEngine(int index) {
        mLocalEngine = SpeechRecognizeEngine.values()[index];
        mMzRtcEngine.setSpeechRecognizeEngine(mLocalEngine, mRemoteEngine);
        ConfigRepository.getInstance(mContext).setLocalSpeechEngine(mLocalEngine.name());
    }

    public int getLocalSpeechRecognizeEngine() {
        return mLocalEngine.ordinal();
    }

    public void setRemoteSpeechRecognizeEngine(int index) {
        mRemoteEngine = SpeechRecognizeEngine.values()[index];
        mMzRtcEngine.setSpeechRecognizeEngine(mLocalEngine, mRemoteEngine);
        ConfigRepository.getInstance(mContext).setRemoteSpeechEngine(mRemoteEngine.name());
    }

    public int getRemoteSpeechRecognizeEngine() {
        return mRemoteEngine.ordinal();
    }

    public SpeechRecognizeLanguage getTranslateLanguage() {
        return mTranslateLanguage;
    }

    /**
     * Saved only, not sent to the engine; onAudioRecognizeResult reads it at each translation.
     */
    public void setTranslateLanguage(SpeechRecognizeLanguage translateLanguage) {
        mTranslateLanguage = translateLanguage;
        ConfigRepository.getInstance(mContext).setTranslateLanguage(translateLanguage.getShortCode());
    }

    /**
     * The translate engine lives only in ConfigRepository; this class does not cache it.
     */
    public void setTranslateEngine(int item) {
        ConfigRepository.getInstance(mContext).setTranslateEngine(item);
    }

    public int getTranslateEngine() {
        return ConfigRepository.getInstance(mContext).getTranslateEngine();
    }

    /**
     * Read by onAudioRecognizeResult to decide whether remote speech is translated;
     * onAudioRecognizeError clears it on LIMIT.
     */
    public void setTranslationEnable(boolean enable) {
        mTranslationEnable = enable;
    }

    public boolean isTranslationEnable() {
        return mTranslationEnable;
    }

    /**
     * Declaration order matters: the connect timeout compares ordinals with IN_PROGRESS.
     */
    public enum RoomState {
        IDLE, WAIT,
        ROOM_JOINING, PEER_CREATING,
        IN_PROGRESS, CLOSING;
    }

    /**
     * A constant's lowercased name is the key for the collect and encode format lists in
     * startShareMode.
     */
    public enum ShareMode {
        CAMERA,
        VIISCREEN,
        PC,
        BZ_CAST,
        MIRACAST,
        AIRPLAY,
        WHITEBOARD,
        VISUALIZER
    }

    /**
     * Each constant carries a language code string, empty for TRANSLATE_TYPE_NONE.
     */
    public enum TranslateType {
        TRANSLATE_TYPE_NONE(""), TRANSLATE_TYPE_ZH("zh"), TRANSLATE_TYPE_EN("en");

        private String mValue;

        TranslateType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

    }

    /**
     * Delegates code parsing to SpeechRecognizeLanguage.fromCode.
     */
    private SpeechRecognizeLanguage stringToSpeechRecognizeLanguage(String code) {
        return SpeechRecognizeLanguage.fromCode(code);
    }

    /**
     * "Z1" gives Z1, "S1" gives QWEN1, and anything else, "AUTO" included, gives AUTO. engine must
     * not be null, as a switch on a null String throws NullPointerException.
     */
    private SpeechRecognizeEngine stringToSpeechRecognizeEngine(String engine) {
        switch (engine) {
            case "Z1":
                return SpeechRecognizeEngine.Z1;
            case "S1":
                return SpeechRecognizeEngine.QWEN1;
            case "AUTO":
            default:
                return SpeechRecognizeEngine.AUTO;
        }
    }


    public boolean isRecognitionEnable() {
        return mRecognitionEnable;
    }

    public int getOtherLanguage() {
        return mOtherLanguage;
    }

    public void setOtherLanguage(int otherLanguage) {
        mOtherLanguage = otherLanguage;
    }

    public boolean isSummary() {
        return mIsSummary;
    }

    /**
     * mShowSummaryUrl latches: enabling the summary sets it, and disabling the summary later does
     * not clear it.
     */
    public void setSummary(boolean summary) {
        mIsSummary = summary;
        if (mIsSummary) {
            mShowSummaryUrl = true;
        }
    }

    public boolean isShowSummaryUrl() {
        return mShowSummaryUrl;
    }

    public String getSid() {
        return mSessionId;
    }

    /**
     * Built as summary URL + session id + "/" + own number; for example session "s1" and number
     * "n1" append "s1/n1". Before connected sets mSessionId, Java concatenation writes "null" in
     * its place.
     */
    public String getRecordUrl() {
        String summaryUrl = LoginManagement.getInstance(mContext).getSummaryUrl();
        String myselfNumber = LoginManagement.getInstance(mContext).getMyselfNumber();
        return summaryUrl + getSid() + "/" + myselfNumber;
    }

    /**
     * Returns the live list, not a copy, so callers see and share later changes;
     * getRoomUserInfoList returns the same list.
     */
    public List<RoomUserInfo> getRoomUserInfo() {
        return mRoomUserInfoList;
    }

    public List<RoomUserInfo> getRoomUserInfoList() {
        return mRoomUserInfoList;
    }

    /**
     * Scans the map's values rather than calling get, and returns null when no member has that
     * number; TextUtils.equals also accepts a null number.
     */
    public RoomUserInfo getRoomUserInfo(String number) {
        for (RoomUserInfo roomUserInfo : mRoomUserInfoMap.values()) {
            if (TextUtils.equals(number, roomUserInfo.getNumber())) {
                return roomUserInfo;
            }
        }
        return null;
    }


    public RtcAudioDevice getSelectMicDevice() {
        return mMicAudioDevice;
    }

    public RtcAudioDevice getSelectSpeakerDevice() {
        return mSpeakerAudioDevice;
    }


    /**
     * usb true lists USB microphones, false the built-in Android ones; getSpeakerDevice follows
     * the same rule.
     */
    public List<RtcAudioDevice> getMicDevice(boolean usb) {
        return usb ? DeviceUtils.getMicDeviceList(mContext) : DeviceUtils.getAndroidMicDevice(mContext);
    }


    public List<RtcAudioDevice> getSpeakerDevice(boolean usb) {
        return usb ? DeviceUtils.getSpeakerDeviceList(mContext) : DeviceUtils.getAndroidSpeakerDevice(mContext);
    }


    public String[] getCameraName() {
        return MzRtcEngine.getCameraName(mContext);
    }

    public CameraDevice getUserCameraDevice() {
        return mCameraDevice;
    }

    public List<CameraDevice> getCameraDevice() {
        return MzRtcEngine.getCameraDevice(mContext);
    }

    public void setCameraDevice(CameraDevice cameraDevice) {
        mCameraDevice = cameraDevice;
        mMzRtcEngine.setCameraDevice(cameraDevice);
    }

    /**
     * The two lists are the capture formats and the encode formats that startShareMode looked up
     * for the chosen mode.
     */
    public void setCameraDeviceAndShareMode(CameraDevice cameraDevice, List<VideoFormat> videoFormatList1, List<VideoFormat> videoFormatList2) {
        mCameraDevice = cameraDevice;
        mMzRtcEngine.setCameraDeviceAndShareMode(cameraDevice, videoFormatList1, videoFormatList2);
    }


    /**
     * The engine is switched first; the stored selection is then what getSelectMicDevice or
     * getSelectSpeakerDevice return.
     */
    public void switchDevice(int type, RtcAudioDevice rtcAudioDevice) {
        // 1 为麦克风，其余为扬声器
        if (type == 1) {
            mMzRtcEngine.setMicDevice(rtcAudioDevice);
            mMicAudioDevice = rtcAudioDevice;
        } else {
            mMzRtcEngine.setSpeakerName(rtcAudioDevice);
            mSpeakerAudioDevice = rtcAudioDevice;

        }
    }

    /**
     * Two passes over the USB microphones: first name and type must both match, then name alone.
     * For example, preferred name "A" with type 2 and a list with "A" type 1 returns that device
     * on the second pass. No name match gives null.
     */
    private RtcAudioDevice getMicAudioDevice(String productName, int deviceType) {
        List<RtcAudioDevice> collectList = getMicDevice(true);
        for (RtcAudioDevice rtcAudioDevice : collectList) {
            if (TextUtils.equals(productName, rtcAudioDevice.productName) && rtcAudioDevice.type == deviceType) {
                return rtcAudioDevice;
            }
        }
        for (RtcAudioDevice rtcAudioDevice : collectList) {
            if (TextUtils.equals(productName, rtcAudioDevice.productName)) {
                return rtcAudioDevice;
            }
        }
        return null;
    }

    /**
     * Same two-pass match as getMicAudioDevice, over USB speakers.
     */
    private RtcAudioDevice getSpeakerAudioDevice(String productName, int deviceType) {
        List<RtcAudioDevice> collectList = getSpeakerDevice(true);
        for (RtcAudioDevice rtcAudioDevice : collectList) {
            if (TextUtils.equals(productName, rtcAudioDevice.productName) && rtcAudioDevice.type == deviceType) {
                return rtcAudioDevice;
            }
        }
        for (RtcAudioDevice rtcAudioDevice : collectList) {
            if (TextUtils.equals(productName, rtcAudioDevice.productName)) {
                return rtcAudioDevice;
            }
        }
        return null;
    }

    /**
     * Falls back in five steps: product and USB device name, product name alone, a product
     * containing "USB Cam" with pid 11866, any "USB Cam" product, then the first device. An empty
     * list gives null.
     */
    private CameraDevice getCameraDevice(String productName, String usbDeviceName) {
        List<CameraDevice> collectList = MzRtcEngine.getCameraDevice(mContext);
        for (CameraDevice cameraDevice : collectList) {
            if (TextUtils.equals(cameraDevice.productName, productName) && TextUtils.equals(cameraDevice.usbDeviceName, usbDeviceName)) {
                return cameraDevice;
            }
        }
        for (CameraDevice cameraDevice : collectList) {
            if (TextUtils.equals(cameraDevice.productName, productName)) {
                return cameraDevice;
            }
        }
        for (CameraDevice cameraDevice : collectList) {
            if (cameraDevice.productName.contains("USB Cam") && cameraDevice.pid == 11866) {
                return cameraDevice;
            }
        }
        for (CameraDevice cameraDevice : collectList) {
            if (cameraDevice.productName.contains("USB Cam")) {
                return cameraDevice;
            }
        }
        if (!collectList.isEmpty()) {
            return collectList.get(0);
        }
        return null;
    }

    /**
     * Falls back to the number when the member is unknown or has an empty nickname.
     */
    public String getNickName(String number) {
        RoomUserInfo roomInfo = getRoomUserInfo(number);
        if (roomInfo == null) {
            return number;
        }
        String nickName = roomInfo.getNickName();
        return !TextUtils.isEmpty(nickName) ? nickName : number;
    }

    /**
     * For rooms it strips the fixed suffix "的云会议" from the room name; for P2P it asks the engine
     * for the remote nickname.
     */
    private String getNickName() {
        return isRoomChat() ? getRoomName().replace("的云会议", "") : getP2PRemoteNickName();
    }

    private void addRecord() {
        addRecord(isRoomChat());
    }

    /**
     * Keeps one call-log row per session: the first call saves it and later calls update its
     * duration and name. The number is the room number for rooms and the remote number for P2P; an
     * empty number writes nothing. The name comes from the contact map, else from getNickName.
     * Duration is 0 until connected; connected at 100,000 ms and recorded at 160,000 ms gives
     * 60,000 ms.
     */
    private void addRecord(boolean isRoomChat) {
        // "已拨" marks a dialed call and "已接" an answered one, chosen by mInitiator.
        String callState = mInitiator ? "已拨" : "已接";
        CallLogSource callLogSource = CallLogSource.getInstance(mContext);
        String number = isRoomChat ? mRoomNumber : mP2PRemoteNumber;
        Map<?, ?> contactMap = ((ExternData) mContext.getApplicationContext()).getContactMap();
        String name = contactMap.get(number) == null ? "" : (String) contactMap.get(number);
        if (TextUtils.isEmpty(number)) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            name = getNickName();
        }
        String avatarId = isRoomChat ? "" : getP2PAvatarUrl();
        long duration = mConnectTime != 0 ? SystemClock.elapsedRealtime() - mConnectTime : 0;
        Log.e("TimTestTemp", "addRecord avatarId " + avatarId);
        Log.e("TimTestTemp", "addRecord " + mCallRecordId);
        if (mCallRecordId < 0) {
            mCallRecordId = callLogSource.save(number, callState, System.currentTimeMillis(), duration, null, name, avatarId, isRoomChat ? 1 : 0);
        } else {
            callLogSource.update(mCallRecordId, number, duration, name, avatarId, isRoomChat ? 1 : 0);
        }
    }

    /**
     * Reads the engine's view, not mIsRoomChat, so it follows a P2P call that was switched to a
     * meeting.
     */
    public boolean isRoomChat() {
        return mMzRtcEngine.isRoomCall();
    }

    /**
     * Marks the remote share finished and clears who was sharing.
     */
    private void screenFinish() {
        mScreenStatus = ScreenStatus.FINISH;
        mScreenNumber = "";
        mScreenNickName = "";
    }

    /**
     * Removes the first list entry with the same number and the map key; the list and map are
     * matched by number, not by object.
     */
    private void removeUser(RoomUserInfo roomUserInfo) {
        RoomUserInfo exitUserInfo = null;
        for (RoomUserInfo userInfo : mRoomUserInfoList) {
            if (TextUtils.equals(roomUserInfo.getNumber(), userInfo.getNumber())) {
                exitUserInfo = userInfo;
                break;
            }
        }
        if (exitUserInfo != null) {
            mRoomUserInfoList.remove(exitUserInfo);
        }
        mRoomUserInfoMap.remove(roomUserInfo.getNumber());
    }

    /**
     * Replaces a member in place, keeping its list position and its existing video view holder so
     * the UI keeps its view. For example, [A, B, C] with an update B2 becomes [A, B2, B, C] after
     * the add and [A, B2, C] after the remove. New members are appended; the map entry is
     * overwritten.
     */
    private void updateRoomUserInfo(RoomUserInfo roomUserInfo) {
        RoomUserInfo exitUserInfo = null;
        for (RoomUserInfo userInfo : mRoomUserInfoList) {
            if (userInfo.getNumber().equals(roomUserInfo.getNumber())) {
                exitUserInfo = userInfo;
                break;
            }
        }
        if (exitUserInfo != null) {
            int index = mRoomUserInfoList.indexOf(exitUserInfo);
            roomUserInfo.setVideoViewHolder(exitUserInfo.getVideoViewHolder());
            mRoomUserInfoList.add(index, roomUserInfo);
            mRoomUserInfoList.remove(exitUserInfo);
        } else {
            mRoomUserInfoList.add(roomUserInfo);
        }
        mRoomUserInfoMap.put(roomUserInfo.getNumber(), roomUserInfo);
    }

    /**
     * "act_srs_chat" passes each changed participant's text to listeners as a chat line, with the
     * participant type as the user name. "act_chg_srs_stType" runs each participant through
     * checkScreenUser; other act types are ignored.
     */
    private void userChange(MsgRoomSrsStatusBody msgRoomSrsStatusBody) {
        switch (msgRoomSrsStatusBody.getActType()) {
            case "act_srs_chat":
                List<ResponeSRSMemberInfo> roomUserInfoList = msgRoomSrsStatusBody.getParticipants_chg();
                for (int i = 0; i < roomUserInfoList.size(); i++) {
                    ResponeSRSMemberInfo responeSRSMemberInfo = roomUserInfoList.get(i);
                    String say = responeSRSMemberInfo.getSay();
                    String number = responeSRSMemberInfo.getNumber();
                    String nickName = responeSRSMemberInfo.getNickName();
                    String userName = responeSRSMemberInfo.getType();
                    for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                        mzRtcListener.onRoomChatInfo(userName, number, nickName, say);
                    }
                }
                break;
            case "act_chg_srs_stType":
                List<ResponeSRSMemberInfo> participants_chg = msgRoomSrsStatusBody.getParticipants_chg();
                for (ResponeSRSMemberInfo responeSRSMemberInfo : participants_chg) {
                    checkScreenUser(RoomUserInfo.create(responeSRSMemberInfo));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false for every input, so in onEnterRoom a rejoin always reaches screenFinish.
     */
    private boolean checkScreenUser(RoomUserInfo userInfo) {
        return false;
    }


    /**
     * The state becomes IN_PROGRESS before the mConnected guard, so repeated calls still set it.
     * Only the first call reads the session id, stops ringing, cancels the connect timeout, tells
     * listeners and starts the 1 s and 200 ms timers.
     */
    private void connected() {
        mRoomState = RoomState.IN_PROGRESS;
        if (mConnected) {
            return;
        }
        mSessionId = mMzRtcEngine.getSessionId();
        // Stops the looping ring tone that onInviteResult starts for an outgoing P2P call.
        stopAndReleasePlayer();
        if (mConnectTimeOut != null) {
            mConnectTimeOut.cancel();
            mConnectTimeOut = null;
        }

        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onConnected();
        }
        // A share-screen call keeps the local mic off, without telling listeners.
        if (isP2PShareScreen()) {
            enableMic(false, false);
        }
        mConnected = true;
        mConnectTime = SystemClock.elapsedRealtime();
        // Fires every 1000 ms from now on its Timer thread; the UI work is posted to the main
        // thread. Each tick sends the elapsed time and, in rooms, updates the speaker mark and
        // ages network warnings.
        mCallInfoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                String time = CommonUtil.timeMsToString(elapsedRealtime - mConnectTime);
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                        mzRtcListener.onShowTimeInfo(time);
                    }
                });
                if (isRoomChat()) {
                    // 当前说话人
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        RoomUserInfo roomUserInfo = mRoomUserInfoMap.get(mSpeakerNumber);
                        updateSpeaker(roomUserInfo);
                        List<RoomUserInfo> roomUserInfoList = new ArrayList<>(mRoomUserInfoMap.values());
                        if (mRoomListener != null) {
                            mRoomListener.onUserVoiceVolume(roomUserInfoList);
                        }
                        mSpeakerNumber = "";
                    });

                    // Each member with a nonzero network type counts ticks; at 12 (about 12 s at
                    // one tick per second) the warning and abnormal flags are reset and listeners
                    // told. onNetworkQuality sets the count back to 0 with each report, so a
                    // warning stays while reports keep coming.
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        boolean hasNetworkException = false;
                        for (RoomUserInfo roomUserInfo : mRoomUserInfoMap.values()) {
                            if (roomUserInfo.getNetworkType() == 0) {
                                continue;
                            }
                            roomUserInfo.setNetworkTipCount(roomUserInfo.getNetworkTipCount() + 1);
                            if (roomUserInfo.getNetworkTipCount() == 12) {
                                hasNetworkException = true;
                                roomUserInfo.setNetworkType(0);
                                roomUserInfo.setNetworkTipCount(0);
                                roomUserInfo.setAudioAbnormal(false);
                                roomUserInfo.setVideoAbnormal(false);
                            }
                        }
                        if (hasNetworkException) {
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                for (MzRtcListener listener : mMzRtcListenerList) {
                                    listener.onNetworkSignalChange();
                                }
                            });
                        }
                    });
                }

            }
        }, 0, 1000);

        // p2p 加入房间信息
        if (!isRoomChat()) {
            String myselfNumber = LoginManagement.getInstance(mContext).getMyselfNumber();
            {
                RoomUserInfo roomUserInfo = new RoomUserInfo();
                roomUserInfo.setNumber(myselfNumber);
                roomUserInfo.setNickName(LoginManagement.getInstance(mContext).getNickName());
                mRoomUserInfoMap.put(myselfNumber, roomUserInfo);
            }
            {
                String remoteUserNumber = mMzRtcEngine.getRemoteUserNumber();
                String remoteUserNickName = mMzRtcEngine.getRemoteUserNickName();
                RoomUserInfo roomUserInfo = new RoomUserInfo();
                roomUserInfo.setNumber(remoteUserNumber);
                roomUserInfo.setNickName(remoteUserNickName);
                mRoomUserInfoMap.put(remoteUserNumber, roomUserInfo);
            }
        }

        // Every 200 ms listeners get a snapshot of members and volumes, and the loudest member
        // becomes the speaker. Only a volume above 0 qualifies, and every volume is reset to 0 for
        // the next window. For example, A at 30 and B at 55 makes B the speaker, then both go back
        // to 0.
        mSpeakerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    List<RoomUserInfo> roomUserInfoList = new ArrayList<>(mRoomUserInfoMap.values());
                    if (mRoomListener != null) {
                        mRoomListener.onUserVoiceVolume(roomUserInfoList);
                    }
                    for (MzRtcListener listener : mMzRtcListenerList) {
                        listener.onVolumeChange(roomUserInfoList);
                    }
                    RoomUserInfo maxRoomUserInfo = null;
                    int speaker = 0;
                    String speakerNickName = "";
                    for (RoomUserInfo userInfo : mRoomUserInfoMap.values()) {
                        if (userInfo.getVolume() > speaker) {
                            speaker = userInfo.getVolume();
                            speakerNickName = userInfo.getNickName();
                            mSpeakerNumber = userInfo.getNumber();
                            maxRoomUserInfo = userInfo;
                        }
                        // 清空输入值
                        userInfo.setVolume(0);
                    }

                    if (maxRoomUserInfo != null) {
                        updateSpeaker(maxRoomUserInfo);
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    // A speaker name goes out on every tick with speech, but an empty name only
                    // when more than 3000 ms have passed since the last broadcast.
                    if (currentTimeMillis - mSpeakerLastTime > 3000 || !TextUtils.isEmpty(speakerNickName)) {
                        mSpeakerLastTime = currentTimeMillis;
                        if (mBackgroundFloatWindow != null) {
                            mBackgroundFloatWindow.updateSpeakerInfo(speakerNickName);
                        }
                        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                            mzRtcListener.onSpeaker(speakerNickName);
                        }
                    }
                });
            }
        }, 0, 200);
        // Connects the data-report sender to the configured report URL with the own number and the
        // STB resource type; without server URL configuration this is skipped.
        LoginManagement loginManagement = LoginManagement.getInstance(mContext);
        String mTerminalNumber = loginManagement.getMyselfNumber();
        if (loginManagement.getNoticeConfigInfoServerUrl() != null) {
            String url_data_report = loginManagement.getNoticeConfigInfoServerUrl().getUrl_data_report();
            SendFactory.getIns().conn(url_data_report, mTerminalNumber, ViiTALKXMPPEnum.ResourceType.ResourceStb.toString());
        }
    }

    /**
     * Clears the speaker mark on every member, then sets it on the given one; null leaves nobody
     * marked.
     */
    private void updateSpeaker(RoomUserInfo roomUserInfo) {
        for (RoomUserInfo userInfo1 : mRoomUserInfoMap.values()) {
            userInfo1.setSpeaker(false);
        }
        if (roomUserInfo != null) {
            roomUserInfo.setSpeaker(true);
        }
    }

    /**
     * Screen numbers starting with this prefix count as PC shares, and onScreenCaptureStatus
     * removes it to get the whiteboard number; for example "109777" gives "777".
     */
    private static final String PC_SHARE_SCREEN_NUMBER_START = "109";
    /**
     * Set by getInstance and cleared by destroy.
     */
    private static RoomManager mInstance;

    /**
     * Sends one summary line tagged with the session id, the room id for rooms or "" for P2P, and
     * the part number.
     */
    private void sendTest(String text) {
        String sid = getSid();
        SendFactory.getIns().send(DataType.DATA_TYPE_SUMMARY, sid, isRoomChat() ? getRoomId() : "", text, mPart + "");
    }

    /**
     * Runs once; mDestroyed blocks repeats. Time-limit endings first show a dialog. Then timers,
     * windows and renderers are released, the state goes IDLE and the singleton is dropped, casts
     * are detached, and log upload starts on a background thread. The last call-log update
     * follows, then the engine is destroyed, listeners get onExitRoom(-1), the app is brought
     * forward if needed and the wake lock is released.
     */
    private void destroy(CallEndReason reason) {
        if (mDestroyed) {
            return;
        }
        if (reason == CallEndReason.SERVER_TIME_LIMIT_MEMBER) {
            showStandardDialogFragment(R.string.call_auto_exit_title, R.string.call_auto_exit_content);
        } else if (reason == CallEndReason.SERVER_TIME_LIMIT_NON_MEMBER) {
            showStandardDialogFragment(R.string.call_auto_exit_title_basic, R.string.call_auto_exit_content_basic);
        }

        stopExitRoomTimer();
        closeFloatWindow();
        if (mSmallSurfaceView != null) {
            mSmallSurfaceView.release();
            mSmallSurfaceView = null;
        }
        if (mLargeSmallSurfaceView != null) {
            mLargeSmallSurfaceView.release();
            mLargeSmallSurfaceView = null;
        }
        // With mInstance null, the next getInstance builds a new object, whose timers are not
        // cancelled.
        mRoomState = RoomState.IDLE;
        mInstance = null;
        mDestroyed = true;
        mCallInfoTimer.cancel();
        mSpeakerTimer.cancel();
        EventBus.getDefault().unregister(this);
        stopSpeechRecognition();
        ViiRTCLog.i(TAG, "disconnectCast start");
        CastManager.getInstance(mContext).disconnectCast();
        CastManager.getInstance(mContext).setCastStartListener(null);
        CastManager.getInstance(mContext).setCastEndListener(null);
        CastManager.getInstance(mContext).setCastCursorListener(null);
        CastManager.getInstance(mContext).resumeAllDevice();
        ViiRTCLog.i(TAG, "disconnectCast end");
        // Waits 1000 ms and then uploads log and XMPP files off the main thread; an interrupt is
        // wrapped in a RuntimeException, which ends only this thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                AppUtils.uploadLogFiles(mContext);
                AppUtils.uploadMeetingXmppFiles(mContext);
            }
        }.start();
        mContext.unregisterReceiver(mScreenBroadcastReceiver);
        stopAndReleasePlayer();
        // Writes the final duration into the session's call-log row before the engine goes away.
        addRecord();
        if (mConnectTimeOut != null) {
            mConnectTimeOut.cancel();
            mConnectTimeOut = null;
        }
        closeBackgroundFloatWindow();
        MediaManager.actGetRoomsXmpp();
        ViiRTCLog.i(TAG, "destroy start");
        mMzRtcEngine.destroy();
        ViiRTCLog.i(TAG, "destroy end");
        for (MzRtcListener callback : mMzRtcListenerList) {
            callback.onExitRoom(-1);
        }

        // The app is brought back to the foreground only when ExternData reports the activity is
        // not shown in a window.
        if (!((ExternData) mContext).isTalvoToActivityInWindows()) {
            AppUtils.startActivityFromPackageName(mContext, mContext.getPackageName());
        }
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Maps numeric invite failure codes to a toast and, for most, a spoken prompt in Chinese or
     * English by locale. Code 21 passed to playWav chains a tone and then hangs up. Codes 5, 8, 10
     * and 11 only toast, and unknown codes do nothing.
     */
    private void showInviteError(String number, int failCode) {
        Context localeContext = ((ExternData) mContext).getLocaleContext();
        boolean chinese = MultiLanguageUtil.isChinese(localeContext);
        switch (failCode) {
            case 0:
                playWav(chinese ? "user_suspended.wav" : "user_suspended_en.wav", false, 21);
                ToastUtils.showToast(localeContext, number + " " + localeContext.getResources().getString(R.string.mz_number_suspended));
                break;
            case 1:
                playWav(chinese ? "user_canceled.wav" : "user_canceled_en.wav", false, 21);
                ToastUtils.showToast(localeContext, number + " " + localeContext.getResources().getString(R.string.mz_number_cancel));
                break;
            case 2:
                ToastUtils.showToast(localeContext, number + " " + localeContext.getResources().getString(R.string.other_side_not_online));
                playWav(chinese ? "user_not_online.wav" : "user_not_online_english.wav", false, 21);
                break;
            case 4:
                ToastUtils.showToast(localeContext, number + " " + localeContext.getResources().getString(R.string.other_side_on_phone));
                playWav(chinese ? "user_on_call.wav" : "user_on_call_english.wav", false, 21);
                break;
            case 5:
                ToastUtils.showToast(localeContext, number + " " + localeContext.getResources().getString(R.string.call_not_answer));
                break;
            case 7:
                ToastUtils.showToast(localeContext, number + " " + localeContext.getResources().getString(R.string.mz_number_not_register));
                playWav(chinese ? "user_not_exist.wav" : "user_not_exist_english.wav", false, 21);
                break;
            case 8:
                ToastUtils.showToast(localeContext, number + " " + localeContext.getResources().getString(R.string.room_chat_refuse_join));
                break;
            case 9:
                ToastUtils.showToast(localeContext, number + " " + localeContext.getResources().getString(R.string.other_side_busy));
                playWav(chinese ? "user_busy.wav" : "user_busy_english.wav", false, 21);
                break;
            case 10:
                ToastUtils.showToast(localeContext, number + " " + localeContext.getString(R.string.version_lower));
                break;
            case 11:
                ToastUtils.showToast(localeContext, R.string.version_lower);
                break;
            default:
                break;
        }
    }

    /**
     * 播放
     */
    private void playWav(String path, boolean loop, int code) {
        if (isRoomChat()) {
            return;
        }
        stopAndReleasePlayer();
        // 创建新的MediaPlayer
        try {
            mMediaPlayer = new MediaPlayer();
            AssetManager assetFileDescriptor = mContext.getAssets();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            AssetFileDescriptor openFd = assetFileDescriptor.openFd(path);
            mMediaPlayer.setDataSource(openFd.getFileDescriptor(), openFd.getStartOffset(), openFd.getLength());
            openFd.close();
            // 准备播放器
            mMediaPlayer.prepare();
            mMediaPlayer.setVolume(0.17f, 0.17f);
            mMediaPlayer.setLooping(loop);
            mMediaPlayer.setOnCompletionListener((v) -> {
                if (code == 21) {
                    playWav("du_du_du.wav", false, 1);
                } else if (code == 1) {
                    exitRoom(false);
                    for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                        mzRtcListener.onHangUp(false);
                    }
                }
            });
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops only a playing player but always releases it and clears the field, so calling it twice
     * is harmless.
     */
    private void stopAndReleasePlayer() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Only ACTION_SCREEN_ON changes state; the screen-off and user-present actions are only
     * logged.
     */
    private final BroadcastReceiver mScreenBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("TimTestTemp", "广播Action = " + action);
            if (action.equals(Intent.ACTION_SCREEN_OFF)) { // 锁屏
                Log.e("TimTestTemp", "锁屏");
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) { // 解锁
                Log.e("TimTestTemp", "解锁");
                mIsScreenOn = true;
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) { // 开屏
                Log.e("TimTestTemp", "开屏");
            }
        }
    };
    private Timer mSpeechRecognitionTimeoutTimer;


    /**
     * One-shot timer of one hour; while the field is set, later calls do nothing, so the hour
     * counts from the first start. The field is not cleared when it fires, so only
     * stopSpeechRecognitionTimer allows a new start. Listeners are called on the Timer thread.
     */
    public void startSpeechRecognitionTimer() {
        if (mSpeechRecognitionTimeoutTimer == null) {
            mSpeechRecognitionTimeoutTimer = new Timer();
            mSpeechRecognitionTimeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                        mzRtcListener.onSpeechRecognitionTimeout();
                    }
                }
            }, SPEECH_RECOGNITION_TIME_OUT);
        }
    }

    public void stopSpeechRecognitionTimer() {
        if (mSpeechRecognitionTimeoutTimer != null) {
            mSpeechRecognitionTimeoutTimer.cancel();
            mSpeechRecognitionTimeoutTimer = null;
        }
    }

    /**
     * Code -1 also shows the auto-exit dialog; every code exits with EXIT_AUTO_EXIT.
     */
    public void autoExitRoom(int code) {
        if (code == -1) {
            showStandardDialogFragment(R.string.auto_exit_room_tip_title, R.string.auto_exit_room_tip_content);
        }
        exitRoom(false, RoomManager.EXIT_AUTO_EXIT);
    }

    /**
     * Shows the dialog on the second-to-last activity of the app's list, and does nothing with
     * fewer than two. The dialog cannot be cancelled, and showAllowingStateLoss lets it appear
     * after the activity saved its state.
     */
    private void showStandardDialogFragment(int titleId, int contentId) {
        List<Activity> activitys = ((ExternData) mContext.getApplicationContext()).getActivitys();
        int index = activitys.size() - 2;
        if (index < 0) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) activitys.get(index);
        StandardDialogFragment dialogFragment = new StandardDialogFragment(R.layout.dialog_standard);
        dialogFragment.setCancelable(false);
        dialogFragment.setTitleTextId(titleId);
        dialogFragment.setContentId(contentId);
        dialogFragment.showAllowingStateLoss(activity.getSupportFragmentManager(), "111");
    }

    /**
     * One-shot hour-long timer that tells listeners to leave; it is armed only if not already
     * running and fires on the Timer thread.
     */
    private void startExitRoomTimer() {
        if (mExitRoomTimer == null) {
            mExitRoomTimer = new Timer();
            mExitRoomTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                        mzRtcListener.onAutoExitRoom();
                    }
                }
            }, AUTO_EXIT_ROOM_TIME_OUT);
        }
    }

    private void stopExitRoomTimer() {
        if (mExitRoomTimer != null) {
            mExitRoomTimer.cancel();
            mExitRoomTimer = null;
        }
    }

    /**
     * Being alone arms the auto-exit timer and any other member cancels it, so a new hour starts
     * each time the room empties again.
     */
    private void checkRoomUserSize() {
        if (mRoomUserInfoList.size() > 1) {
            stopExitRoomTimer();
        } else {
            startExitRoomTimer();
        }
    }

    private void closeFloatWindow() {
        if (mFloatWindowView != null) {
            mFloatWindowView.hideWindow();
            mFloatWindowView = null;
        }
    }

    /**
     * A "version_mismatch" result gets "R" appended when the room version is lower than the
     * client's, else "L"; room "3" and client "5" give "version_mismatchR". A missing version
     * counts as 0, and a non-numeric one throws NumberFormatException. A P2P call that became a
     * meeting closes its log row and starts a new one. On success the local user goes first in the
     * member lists and existing participants are merged; on failure the session exits. A pending
     * P2P whiteboard, room-screen cast pause and an active user cast are handled last.
     */
    @Override
    public void onEnterRoom(ResponeJoinSRSRoomBody data) {
        Log.e(TAG, "onEnterRoom " + data);
        String result_code = data.getResult_code();
        boolean success = data.isReturn_code();
        if (TextUtils.equals(result_code, "version_mismatch")) {
            String roomVersion = data.getRoomVersion();
            String clientVersion = data.getClientVersion();
            int roomVerson = roomVersion != null ? Integer.parseInt(roomVersion) : 0;
            int clientVerson = clientVersion != null ? Integer.parseInt(clientVersion) : 0;
            result_code += roomVerson < clientVerson ? "R" : "L";
        }
        if (isRoomScreen()) {
            mScreenNumber = "";
            mScreenStatus = null;
        }
        // A set P2P number means this join follows a P2P call: its log row is finished and
        // mCallRecordId reset so the room gets a new row.
        if (!TextUtils.isEmpty(mP2PRemoteNumber)) {
            addRecord(false);
            mCallRecordId = -1;
            mP2PRemoteNumber = "";
        }
        // The join listener gets successes and failures; without one, CallUtils.enterRoomFail gets
        // the result code in either case.
        if (mJoinRoomListener != null) {
            mJoinRoomListener.onJoinRoomResult(data.isReturn_code(), result_code);
        } else {
            CallUtils.enterRoomFail(mContext, result_code);
        }

        if (success) {
            // A rejoin starts from empty lists so members from the earlier connection do not
            // linger.
            if (data.isReJoinRoom()) {
                mRoomUserInfoList.clear();
                mRoomUserInfoMap.clear();
            }
            mRoomState = RoomState.PEER_CREATING;
            mResponeJoinSRSRoomBody = data;
            mRoomId = data.getRoomInfo().getRoom_status().getRoomId();
            mSRSRoomStatus = mResponeJoinSRSRoomBody.getRoomInfo().getRoom_status();
            RoomUserInfo userInfo = RoomUserInfo.create(data.getMyself_info());
            mRoomUserInfoList.add(userInfo);
            mRoomUserInfoMap.put(data.getMyself_info().getNumber(), userInfo);
            mRoomNumber = mRoomId;
            addRecord();
            boolean screenUser = false;
            for (ResponeSRSMemberInfo responeSRSMemberInfo : data.getRoomInfo().getParticipants_exist()) {
                RoomUserInfo roomUserInfo = RoomUserInfo.create(responeSRSMemberInfo);
                updateRoomUserInfo(roomUserInfo);
                screenUser = checkScreenUser(roomUserInfo);
            }
            if (data.isReJoinRoom() && !screenUser) {
                screenFinish();
            }
            for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                mzRtcListener.onEnterRoom(true, "", null, null);
            }
            if (mRoomListener != null) {
                mRoomListener.onEnterRoom(true, "", mRoomUserInfoList, userInfo);
            }
            checkRoomUserSize();
        } else {
            exitRoom(false);
        }

        if (mIsP2POpenWhiteboard) {
            mIsP2POpenWhiteboard = false;
            openWhiteboard();
        }

        if (isRoomScreen()) {
            CastManager.getInstance(mContext).pauseAllCast();
        }
        ICastManager castManager = CastManager.getInstance(mContext).getUserCastManager();
        if (castManager != null) {
            startCasting(castManager);
        }
    }

    /**
     * Only forwards the result, with the same listener fallback as the other onEnterRoom.
     */
    @Override
    public void onEnterRoom(boolean state, String reason, List<RoomUserInfo> userList, RoomUserInfo myself) {
        Log.e(TAG, "onEnterRoom " + state + " reason: " + reason);
        if (mJoinRoomListener != null) {
            mJoinRoomListener.onJoinRoomResult(state, reason);
        } else {
            CallUtils.enterRoomFail(mContext, reason);
        }
    }

    /**
     * Appends each new member to the list and map, notifies both listener kinds, then rechecks the
     * alone-in-room timer. A room-screen session shows a toast when the count, local user
     * included, is exactly 33.
     */
    @Override
    public void onRemoteUserEnterRoom(List<ResponeSRSMemberInfo> list) {
        for (ResponeSRSMemberInfo userInfo : list) {
            RoomUserInfo info = RoomUserInfo.create(userInfo);
            mRoomUserInfoList.add(info);
            mRoomUserInfoMap.put(info.getNumber(), info);
            checkScreenUser(info);
            if (mRoomListener != null) {
                mRoomListener.onRemoteUserEnterRoom(info);
            }
            for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                mzRtcListener.onRemoteUserEnterRoom(info);
            }
        }

        checkRoomUserSize();
        Log.e(TAG, "onRemoteUserEnterRoom " + getRoomUserInfo().size());
        if (isRoomScreen() && getRoomUserInfo().size() == 33) {
            Context localeContext = ((ExternData) mContext).getLocaleContext();
            ToastUtils.showCameraToast(localeContext, R.string.room_screen_count_tip, 1);
        }
    }

    /**
     * Removes each leaving member, notifies, and rechecks the auto-exit timer. A room-screen
     * session left with only the local user hangs up with hangUp true.
     */
    @Override
    public void onRemoteUserLevelRoom(List<ResponeSRSMemberInfo> list) {
        Log.e(TAG, "onRemoteUserLevelRoom " + getRoomUserInfo().size());
        for (ResponeSRSMemberInfo userInfo : list) {
            RoomUserInfo roomUserInfo = RoomUserInfo.create(userInfo);
            removeUser(roomUserInfo);
            if (mRoomListener != null) {
                mRoomListener.onRemoteUserLeverRoom(roomUserInfo);
            }
            for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                mzRtcListener.onRemoteUserLeverRoom(roomUserInfo);
            }
        }
        checkRoomUserSize();
        if (getRoomUserInfo().size() == 1 && isRoomScreen()) {
            exitRoom(true);
        }
    }

    /**
     * A successful P2P invite loops "audio_call.wav" until connected stops it. Failures, and any
     * room-call result, go to the switch. Prompt cases play with code 21, which chains the tone
     * and the hang-up; version and reject cases exit at once. In room calls playWav returns early,
     * so only toasts appear.
     */
    @Override
    public void onInviteResult(String number, boolean state, InviteFailCode failCode) {
        if (!isRoomChat()) {
            mP2PAvatarUrl = mMzRtcEngine.getP2PAvatarUrl();
        }
        if (state && !isRoomChat()) {
            playWav("audio_call.wav", true, 0);
            for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                mzRtcListener.onReceiveRemoteInfo();
            }
        } else {
            Context localeContext = ((ExternData) mContext).getLocaleContext();
            boolean isChinese = MultiLanguageUtil.isChinese(localeContext);
            switch (failCode) {
                case CALLING:
                    ToastUtils.showToast(localeContext, number + " " + localeContext.getResources().getString(R.string.other_side_on_phone));
                    playWav(isChinese ? "user_on_call.wav" : "user_on_call_english.wav", false, 21);
                    break;
                case LOCAL_VERSION_LOW:
                    ToastUtils.showToast(localeContext, number + " " + localeContext.getResources().getString(R.string.p2p_local_app_version_low));
                    exitRoom(false);
                    break;
                case OFFLINE:
                    ToastUtils.showToast(localeContext, number + " " + localeContext.getResources().getString(R.string.other_side_not_online));
                    playWav(isChinese ? "user_not_online.wav" : "user_not_online_english.wav", false, 21);
                    break;
                case USER_CANCELED:
                    playWav(isChinese ? "user_canceled.wav" : "user_canceled_en.wav", false, 21);
                    ToastUtils.showToast(localeContext, number + " " + localeContext.getResources().getString(R.string.mz_number_cancel));
                    break;
                case REJECT:
                    ToastUtils.showToast(localeContext, number + " " + localeContext.getResources().getString(R.string.room_chat_refuse_join));
                    exitRoom(false);
                    break;
                case NOT_EXIST:
                    ToastUtils.showToast(localeContext, number + " " + localeContext.getResources().getString(R.string.mz_number_not_register));
                    playWav(isChinese ? "user_not_exist.wav" : "user_not_exist_english.wav", false, 21);
                    break;
                case UPGRADING:
                    ToastUtils.showToast(localeContext, number + " " + localeContext.getResources().getString(R.string.other_side_busy));
                    playWav(isChinese ? "user_busy.wav" : "user_busy_english.wav", false, 21);
                    break;
                case REMOTE_VERSION_LOW:
                    ToastUtils.showToast(localeContext, number + " " + localeContext.getResources().getString(R.string.p2p_remote_app_version_low));
                    exitRoom(false);
                    break;
                case USER_SUSPENDED:
                    playWav(isChinese ? "user_suspended.wav" : "user_suspended_en.wav", false, 21);
                    ToastUtils.showToast(localeContext, number + " " + localeContext.getResources().getString(R.string.mz_number_suspended));
                    break;
            }
        }
    }

    @Override
    public void onRoomStatusChange(MsgRoomSrsStatusBody msgRoomSrsStatusBody) {
        Log.e(TAG, "onRoomStatusChange " + msgRoomSrsStatusBody);
        String number;
        RoomUserInfo roomUserInfo;
        // Dispatches on the change reason; unknown reasons are ignored.
        switch (msgRoomSrsStatusBody.getChg_reason()) {
            case "room_chg_srs_mic":
                // Listeners get CLOSE_MIC or OPEN_MIC from the room status, and then the local mic
                // is muted without a second broadcast.
                for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                    mzRtcListener.onReceiveRoomCommand(msgRoomSrsStatusBody.getRoom_status().isCloseMic() ? RequestType.CLOSE_MIC : RequestType.OPEN_MIC);
                }
                enableMic(false, false);
                break;
            case "room_chg_srs_joinLock":
                // Only the stored status is refreshed, so isRoomLock reads the new lock state.
                mSRSRoomStatus = msgRoomSrsStatusBody.getRoom_status();
                break;
            case "user_srs_chg":
                // The act type doubles as the media type sent to listeners; the first changed
                // participant is merged in place before userChange sees the whole message.
                String mediaType = msgRoomSrsStatusBody.getActType();
                RoomUserInfo roomUserInfo1 = RoomUserInfo.create(msgRoomSrsStatusBody.getParticipants_chg().get(0));
                updateRoomUserInfo(roomUserInfo1);
                userChange(msgRoomSrsStatusBody);
                if (mRoomListener != null) {
                    mRoomListener.onRemoterUserStatusChange(mediaType, roomUserInfo1);
                }

                for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                    mzRtcListener.onRemoterUserStatusChange(mediaType, roomUserInfo1);
                }
                break;
            case "act_cohost_srs_cancel":
                // getObj holds the target number, which must already be in the member map because
                // getRoomUserInfo returns null otherwise.
                number = msgRoomSrsStatusBody.getRoom_status().getObj();
                roomUserInfo = getRoomUserInfo(number);
                roomUserInfo.setIdType("publisher");
                if (mRoomListener != null) {
                    mRoomListener.onRemoterUserStatusChange("act_cohost_srs_cancel", roomUserInfo);
                }
                for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                    mzRtcListener.onRoomStatusChange(number, MyselfStatusChange.CANCEL_CO_HOST);
                }
                break;
            case "act_cohost_srs_set":
                number = msgRoomSrsStatusBody.getRoom_status().getObj();
                roomUserInfo = getRoomUserInfo(number);
                roomUserInfo.setIdType("cohost");
                if (mRoomListener != null) {
                    mRoomListener.onRemoterUserStatusChange("act_cohost_srs_set", roomUserInfo);
                }
                for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                    mzRtcListener.onRoomStatusChange(number, MyselfStatusChange.SET_CO_HOST);
                }
                break;
            case "act_presenter_srs_set":
                number = msgRoomSrsStatusBody.getRoom_status().getObj();
                getRoomUserInfo(number).setPresenter(true);
                if (mRoomListener != null) {
                    mRoomListener.onPresentChange(true, number);
                }
                for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                    mzRtcListener.onRoomStatusChange(number, MyselfStatusChange.SET_SPEAKER);
                }

                // When someone else becomes presenter, a running local screen capture is stopped.
                if (isLocalScreenCasting() && !TextUtils.equals(number, mMyselfNumber)) {
                    stopScreenCapture();
                }
                break;
            case "act_presenter_srs_cancel":
                number = msgRoomSrsStatusBody.getRoom_status().getObj();
                getRoomUserInfo(number).setPresenter(false);
                if (mRoomListener != null) {
                    mRoomListener.onPresentChange(false, number);
                }
                for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                    mzRtcListener.onRoomStatusChange(number, MyselfStatusChange.CANCEL_SPEAKER);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Same result as the co-host cases of onRoomStatusChange, triggered by the engine instead of a
     * status message; the number must already be a member.
     */
    @Override
    public void onCoHostChange(String number, boolean state) {
        RoomUserInfo roomUserInfo = getRoomUserInfo(number);
        roomUserInfo.setIdType(state ? "cohost" : "publisher");
        if (mRoomListener != null) {
            mRoomListener.onRemoterUserStatusChange(state ? "act_cohost_srs_set" : "act_cohost_srs_cancel", roomUserInfo);
        }
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onRoomStatusChange(number, state ? MyselfStatusChange.SET_CO_HOST : MyselfStatusChange.CANCEL_CO_HOST);
        }
    }

    /**
     * Sets the presenter flag from state and tells listeners; the number must already be a member.
     */
    @Override
    public void onPresenterChange(String number, boolean state) {
        getRoomUserInfo(number).setPresenter(state);
        if (mRoomListener != null) {
            mRoomListener.onPresentChange(state, number);
        }
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onRoomStatusChange(number, MyselfStatusChange.SET_SPEAKER);
        }
    }

    /**
     * Role changes passed to listeners by onRoomStatusChange.
     */
    public enum MyselfStatusChange {
        SET_CO_HOST,
        CANCEL_CO_HOST,
        SET_SPEAKER,
        CANCEL_SPEAKER
    }

    @Override
    public void onReceivedRequest(RequestType requestType) {
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onReceiveRoomCommand(requestType);
        }
    }

    /**
     * The engine's answer replaces the optimistic flag from startScreenCapture. On success remote
     * video is dropped and the float window is shown now and again after 3000 ms on the main
     * thread; the second call re-shows it or creates it if overlay permission came later. On
     * failure the casts paused for the capture resume.
     */
    @Override
    public void onLocalScreenCaptureResult(boolean state) {
        mScreenSharing = state;
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onLocalScreenCaptureResult(state);
        }

        if (state) {
            mMzRtcEngine.subscribeRemoteVideo(new ArrayList<>());
            showScreenFloatWindow();
            AndroidSchedulers.mainThread().scheduleDirect(this::showScreenFloatWindow, 3000, TimeUnit.MILLISECONDS);
        } else {
            CastManager.getInstance(mContext).resumeAllDevice();
        }
    }

    private FloatWindowView mFloatWindowView;

    /**
     * A new window is made only while sharing and with overlay permission, and clicking it stops
     * the capture; an existing window is just shown again.
     */
    public void showScreenFloatWindow() {
        if (mFloatWindowView == null) {
            if (mScreenSharing && Settings.canDrawOverlays(mContext)) {
                mFloatWindowView = new FloatWindowView(mContext);
                mFloatWindowView.showWindow();
                mFloatWindowView.setOnClickListener(() -> {
                    stopScreenCapture();
                });
            }
        } else {
            mFloatWindowView.showWindow();
        }
    }

    /**
     * Every device switch result is reported as a camera result, whatever the device type.
     */
    @Override
    public void onSwitchDeviceResult(boolean state, MediaDevice type) {
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onSwitchCameraResult(state);
        }
    }


    /**
     * Only known members that are not screen users store the state, and only for camera events or
     * the local user. The room listener is told in every case. A FAIL for the local user clears
     * the mic and video flags and tells each listener both are off.
     */
    @Override
    public void onUserMediaStreamStateChanged(String clientNumber, MediaDevice mediaDevie, MediaStreamState state) {
        RoomUserInfo roomUserInfo = mRoomUserInfoMap.get(clientNumber);
        Log.e("TimTestTemp", "onUserMediaStreamStateChanged " + clientNumber + roomUserInfo);
        if (roomUserInfo != null && !roomUserInfo.isScreenUser()) {
            if (mediaDevie == MediaDevice.CAMERA || TextUtils.equals(clientNumber, mMyselfNumber)) {
                roomUserInfo.setMediaStreamState(state);
            }
        }
        if (mRoomListener != null) {
            mRoomListener.onUserMediaStreamStateChanged();
        }

        if (TextUtils.equals(mMyselfNumber, clientNumber) && state == MediaStreamState.FAIL) {
            for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                mMicEnabled = false;
                mVideoEnabled = false;
                mzRtcListener.onCameraStateChange(false);
                mzRtcListener.onMicStateChange(false);
                ToastUtils.showToast(R.string.poor_network_tip);
            }
        }
    }

    @Override
    public void onFrame(String clientNumber, VideoFrame videoFrame) {
    }

    /**
     * Calls the room listener directly, so one must be set before the engine sends this.
     */
    @Override
    public void onReSubscribeVideoStream() {
        mRoomListener.onReSubscribeVideoStream();
    }

    @Override
    public void onRemoteMediaChange(String clientNumber) {
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onRemoteMediaChange(clientNumber);
        }
    }

    @Override
    public void onRemoteAudioStateChanged() {
    }

    @Override
    public void onRemoteVideoStateChanged() {

    }

    @Override
    public void onRoomLock() {
    }

    @Override
    public void onRoomMic() {
    }

    @Override
    public void onUserAudioStateChanged(String clientNumber, boolean state) {
    }

    @Override
    public void onUserVideoStateChanged(String clientNumber, boolean state) {
    }

    /**
     * The engine's not-send flag reaches listeners as a camera send mute.
     */
    @Override
    public void onLocalVideoHighestResolution(boolean notSend) {
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onLocalCameraSendMute(notSend);
        }
    }

    /**
     * Ignored in room-screen sessions. A PC share start becomes a screen whiteboard: the prefix is
     * stripped to get its number, casts pause and listeners open a Screen whiteboard. A finish
     * undoes that. The sharer's nickname comes from the member list in rooms and from the remote
     * user in P2P calls.
     */
    @Override
    public void onScreenCaptureStatus(String clientNumber, ScreenStatus status, String deviceType) {
        Log.e(TAG, "onScreenCaptureStatus " + clientNumber + " " + status + " " + deviceType);
        if (isRoomScreen()) {
            return;
        }
        mScreenNumber = clientNumber;
        mScreenStatus = status;

        if ("PC".equals(deviceType) && status == ScreenStatus.START) {
            mWhiteboardNumber = clientNumber.replace(PC_SHARE_SCREEN_NUMBER_START, "");
            mIsScreenWhiteboard = true;
            CastManager.getInstance(mContext).pauseAllCast();
            for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                mzRtcListener.onOpenWhiteboard(true, WhiteboardType.Screen, true);
            }
        }

        if (status == ScreenStatus.FINISH && mIsScreenWhiteboard) {
            mWhiteboardNumber = "";
            mIsScreenWhiteboard = false;
            CastManager.getInstance(mContext).resumeAllDevice();
            for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                mzRtcListener.onRemoteCloseWhiteboard();
            }
        }

        List<ResponeSRSMemberInfo> roomUserInfoList = mMzRtcEngine.getResponeSRSMemberInfoList();
        for (ResponeSRSMemberInfo roomUserInfo : roomUserInfoList) {
            if (TextUtils.equals(roomUserInfo.getNumber(), clientNumber)) {
                mScreenNickName = roomUserInfo.getNickName();
            }
        }

        mScreenNickName = isRoomChat() ? mScreenNickName : mMzRtcEngine.getRemoteUserNickName();
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onScreenStatus(clientNumber, mScreenNickName, status);
        }
        if (mRoomListener != null) {
            mRoomListener.onScreenStatus(status, mScreenNickName);
        }
    }


    /**
     * The engine's connected callback is the only caller of connected here.
     */
    @Override
    public void onCallConnected() {
        connected();
    }

    /**
     * Maps the engine's connection states to listener calls; other states are ignored.
     */
    @Override
    public void onConnectionStatusChanged(RtcConnectionStatus status) {
        switch (status) {
            case CONNECTION_STATE_CONNECTED:
                for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                    mzRtcListener.onConnectionRecovery();
                }
                break;
            case CONNECTION_STATE_RECONNECTING:
                for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                    mzRtcListener.onTryToReconnect();
                }
                break;
            case CONNECTION_STATE_FAILED:
                for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                    mzRtcListener.onConnectionDisconnect();
                }
                break;
        }
    }

    @Override
    public void onTryToReconnect() {
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onTryToReconnect();
        }
    }

    /**
     * Room calls tell listeners the connection recovered, while P2P calls tell them it was lost.
     */
    @Override
    public void onConnectionFail() {
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            if (isRoomChat()) {
                mzRtcListener.onConnectionRecovery();
            } else {
                mzRtcListener.onConnectionDisconnect();
            }
        }
    }

    @Override
    public void onConnectionRecovery() {
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onConnectionRecovery();
        }
    }

    @Override
    public void onMeetingTimeTip(int min) {
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onMeetingTimeTip(min);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPullStreamConnectionState() {

    }

    /**
     * Every engine-reported call end goes through destroy, which runs once.
     */
    @Override
    public void onCallEnd(CallEndReason callEndReason) {
        destroy(callEndReason);
    }

    /**
     * Keeps the loudest value within the current 200 ms window, which the speaker timer then
     * resets; for example 20, 45 and 30 leave 45. Unknown numbers are ignored.
     */
    @Override
    public void onUserVoiceVolume(String number, int volume) {
        RoomUserInfo roomUserInfo = mRoomUserInfoMap.get(number);
        if (roomUserInfo != null && volume > roomUserInfo.getVolume()) {
            roomUserInfo.setVolume(volume);
        }
    }

    @Override
    public void onStatistics(List<MediaStatistics> audioMediaStatisticsList, List<MediaStatistics> videoMediaStatisticsList) {
        if (mMzRtcListenerList.size() > 0) {
            for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                mzRtcListener.onReceiveMediaInfo(audioMediaStatisticsList, videoMediaStatisticsList);
            }
        }
    }

    @Override
    public void onAudioRecognizeConnected() {
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onAudioRecognizeConnected();
        }
    }

    /**
     * Dropped unless recognition is on; trailing punctuation is removed from content. TRANSLATE
     * results go out as translations with no number. Other results go out as recognised text;
     * remote speech with translation on is translated into mTranslateLanguage, and a final result
     * in summary mode sends text plus translation. Own speech or translation off sends only
     * non-empty final text in summary mode.
     */
    @Override
    public void onAudioRecognizeResult(String number, AudioRecognizeType type, String text, String content, String
            itemId) {
        if (!mRecognitionEnable) {
            return;
        }
        content = StringUtils.removeLastIfPunct(content);
        boolean isMine = TextUtils.equals(mMyselfNumber, number);
        if (type == AudioRecognizeType.TRANSLATE) {
            for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                mzRtcListener.onAudioRecognizeResult("", true, "", content, text, type, itemId);
            }
        } else {
            for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                mzRtcListener.onAudioRecognizeResult(number, false, text, content, "", type, itemId);
            }

            if (mTranslationEnable && !isMine) {
                mTranslateItemId = itemId;
                // 获取翻译文本
                String translateCode = TranslateUtils.getDbCode(mTranslateLanguage);
                // The final flag is type == FINAL || !mTranslationEnable; inside this branch
                // translation is on, so it is true only for FINAL results.
                TranslateUtils.translate(mContext, text, content, translateCode, type == AudioRecognizeType.FINAL || !mTranslationEnable, new TranslateUtils.TranslateCallback() {
                    @Override
                    public void onSuccess(String result, String voiceUrl) {
                        if (type == AudioRecognizeType.FINAL && isSummary()) {
                            sendTest(number + ":\n" + text + "<br>" + result);
                        }
                        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
                            mzRtcListener.onTranslateResult(number, itemId, result, voiceUrl, type);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                    }
                });
            } else {
                if (type == AudioRecognizeType.FINAL && isSummary() && !TextUtils.isEmpty(text)) {
                    sendTest(number + ":\n" + text);
                }
            }

        }
    }

    /**
     * LIMIT clears the recognition and translation flags and the timeout timer without calling
     * stopSpeechRecognize; every error reaches listeners.
     */
    @Override
    public void onAudioRecognizeError(AudioRecognizeError error) {
        if (error == AudioRecognizeError.LIMIT) {
            mRecognitionEnable = false;
            mTranslationEnable = false;
            stopSpeechRecognitionTimer();
        }
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onAudioRecognizeError(error);
        }
    }

    /**
     * Listeners hear first, then local video is turned off for every error type and a toast chosen
     * by type. NO_CAMERA also clears mHasCamera.
     */
    @Override
    public void onVideoError(VideoErrorType error) {
        Log.e("TimTest", "onVideoError " + error);
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onVideoError(error);
        }
        enableVideo(false);
        switch (error) {
            case NO_CAMERA:
                mHasCamera = false;
                ToastUtils.showCameraToast(mContext, R.string.no_camera, 0);
                break;
            case VIDEO_STREAM_EXCEPTION:
                ToastUtils.showCameraToast(mContext, R.string.camera_stream_error, 0);
                break;
            case CAMERA_ERROR:
            case CAMERA_TIMEOUT:
                ToastUtils.showCameraToast(mContext, R.string.open_camera_fail, 0);
                break;
        }
    }

    /**
     * Failure clears the owner set by openWhiteboard. Success drops all remote subscriptions,
     * subscribes only the owner's small stream and pauses casts. Listeners get the result with
     * false as the second argument, where the remote path passes true.
     */
    @Override
    public void onOpenWhiteboardResult(boolean success) {
        if (!success) {
            mWhiteboardOpened = false;
            mWhiteboardNumber = "";
        } else {
            stopSubscribeVideo();
            List<SubscribeInfo> list = new ArrayList<>();
            list.add(new SubscribeInfo(mWhiteboardNumber, VideoStreamType.SMALL));
            mMzRtcEngine.subscribeRemoteVideo1(list);
            CastManager.getInstance(mContext).pauseAllCast();
        }
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onOpenWhiteboard(success, false);
        }
    }

    /**
     * Records the remote owner and tells listeners. All subscriptions are dropped except the
     * owner's small stream, and local video is muted until closeWhiteboardInternal unmutes it.
     * Casts are paused.
     */
    @Override
    public void onRemoteOpenWhiteboard(String number, String nickName, boolean isScreen) {
        mWhiteboardOpened = true;
        mWhiteboardNumber = number;
        mWhiteboardNickName = nickName;
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onOpenWhiteboard(true, true);
        }
        stopSubscribeVideo();
        mMzRtcEngine.muteLocalVideo(true);
        List<SubscribeInfo> list = new ArrayList<>();
        list.add(new SubscribeInfo(number, VideoStreamType.SMALL));
        mMzRtcEngine.subscribeRemoteVideo1(list);
        CastManager.getInstance(mContext).pauseAllCast();

    }

    /**
     * Runs the shared close steps, then tells listeners.
     */
    @Override
    public void onRemoteCloseWhiteboard(String number, String nickName) {
        closeWhiteboardInternal();
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onRemoteCloseWhiteboard();
        }
    }

    /**
     * Nothing happens unless network warnings are enabled in configuration. Each report resets the
     * member's tick count and sets its type. A stream name containing "Video" flags video,
     * otherwise one containing "Audio" flags audio, so "VideoAudio" flags only video. Unknown
     * numbers are skipped, and listeners are told once per batch.
     */
    @Override
    public void onNetworkQuality(ArrayList<NetworkQuality> networkQuality) {
        boolean showNetworkException = ConfigRepository.getInstance(mContext).isNetworkExceptionTip();
        Log.e("TimTest", "onNetworkQuality " + networkQuality + " showNetworkException " + showNetworkException);
        if (!showNetworkException) {
            return;
        }

        for (NetworkQuality quality : networkQuality) {
            mNetworkErrorNumbers.put(quality.number, 0);
            RoomUserInfo roomUserInfo = mRoomUserInfoMap.get(quality.number);
            if (roomUserInfo != null) {
                roomUserInfo.setNetworkTipCount(0);
                roomUserInfo.setNetworkType(quality.type);
                Log.e("TimTest", "onNetworkQuality " + quality.number + " " + quality.stream);
                if (quality.stream.contains("Video")) {
                    roomUserInfo.setVideoAbnormal(true);
                } else if (quality.stream.contains("Audio")) {
                    roomUserInfo.setAudioAbnormal(true);
                }
            }
        }
        for (MzRtcListener listener : mMzRtcListenerList) {
            listener.onNetworkSignalChange();
        }
    }

    /**
     * Cursor updates are dropped in room-screen sessions and otherwise forwarded unchanged.
     */
    @Override
    public void onCursorInfo(Bitmap bitmap, int x, int y, int width, int height, int screenWidth, int screenHeight, boolean visible) {
        if (isRoomScreen()) {
            return;
        }
        for (MzRtcListener mzRtcListener : mMzRtcListenerList) {
            mzRtcListener.onCursorInfo(bitmap, x, y, width, height, screenWidth, screenHeight, visible);
        }
    }


    /**
     * Needs overlay permission and a live session; it is created once, the speaker timer updates
     * it, and clicking it reopens the dial activity.
     */
    public void showBackgroundFloatWindow() {
        Log.e("TimTestTemp", "showBackgroundFloatWindow canDrawOverlays " + Settings.canDrawOverlays(mContext));
        if (Settings.canDrawOverlays(mContext) && !mDestroyed) {
            if (mBackgroundFloatWindow == null) {
                mBackgroundFloatWindow = new BackgroundSpeakerFloatWindow(mContext);
                mBackgroundFloatWindow.setOnClickListener(() -> {
                    AppUtils.startDialActivityActivity(mContext);
                });
                mBackgroundFloatWindow.show();
            }
        }
    }

    public void closeBackgroundFloatWindow() {
        if (mBackgroundFloatWindow != null) {
            mBackgroundFloatWindow.dismiss();
            mBackgroundFloatWindow = null;
        }
    }

    /**
     * 付费用户
     */
    public boolean isPayingUser() {
        MemberType memberType = MemberType.from(ServerInfoRepository.getInstance(mContext).getAccountType());
        return memberType == MemberType.ACTIVATED;
    }

    @Override
    public void onAdminRequestOpenDevice(MediaDevice mediaDevice) {
    }

}
