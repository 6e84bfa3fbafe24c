/*
 * Runs one audio/video call at a time for the whole process: either a one-to-one (P2P) call
 * negotiated over XMPP signalling, or a multi-party SRS room. All media work goes to a GallaVo
 * instance and all signalling to XmppManager. Most public API methods queue their work on the
 * shared mExecutor through runOnWorkThread, where the call state fields are read and changed;
 * results reach the app through mMzRtcEngineListener, posted on mListenerHandler. Signalling
 * replies arrive as EventBus events and P2PXmppListener callbacks, media events as GallaVoObserver
 * callbacks, and mRoomCall decides which branch each of them takes. A call runs create, listener
 * setup, call/answerCall or enterRoom, then hangup, while destroy undoes the registrations made by
 * the constructor; mClosing, set by hangup and cleared by create, makes many queued tasks return
 * early once a call is ending.
 */
package com.gartanix.rtc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import com.gartanix.media.FileLog;
import com.gartanix.media.MediaManager;
import com.gartanix.media.aitranslate.SpeechRecognitionController;
import com.gartanix.media.entity.MeetingTimeTipEntity;
import com.gartanix.media.entity.NetworkErrorEntity;
import com.gartanix.media.entity.OpenWhiteboardEntity;
import com.gartanix.media.entity.SpeechContentEntity;
import com.gartanix.media.entity.SrsRestartEntity;
import com.gartanix.media.render.TextuerViewRender;
import com.gartanix.rtc.config.AudioVideoSettingService;
import com.gartanix.rtc.config.P2PAudioVideoSetting;
import com.gartanix.rtc.screen.ScreenPermissionActivity;
import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.VideoFormatUtil;
import com.gartanix.rtc.test2.log.ViiRTCLog;
import com.gartanix.rtc.test2.video.MzCameraEnumerator;
import com.gartanix.rtc.test2.video.UVCCameraEnumerator;
import com.gartanix.rtc.test2.video.UVCCameraManager;
import com.gartanix.rtc.test2.video.VideoCapturerController;
import com.gartanix.rtc.test2.video.VideoInfo;
import com.gartanix.rtc.utils.RtcUtil;
import com.gartanix.rtc.utils.SystemUtil;
import com.gartanix.sdk.gallavo.AudioDevice;
import com.gartanix.sdk.gallavo.ConnectionInfo;
import com.gartanix.sdk.gallavo.GallaVo;
import com.gartanix.sdk.gallavo.GallaVoObserver;
import com.gartanix.sdk.gallavo.P2PInfo;
import com.gartanix.sdk.gallavo.SRSPlayInfo;
import com.gartanix.sdk.gallavo.SRSPublishInfo;
import com.gartanix.sdk.gallavo.SRSRoomInfo;
import com.gartanix.sdk.gallavo.ScreenPermissionInfo;
import com.gartanix.sdk.gallavo.TalvoToCamera;
import com.gartanix.sdk.gallavo.TalvoToCameraCaptureFormat;
import com.gartanix.sdk.gallavo.TalvoToMicrophone;
import com.gartanix.sdk.gallavo.TalvoToSpeaker;
import com.gartanix.sdk.gallavo.UVCCameraCaptureFormat;
import com.gartanix.sdk.gallavo.VideoEncodingInfo;
import com.gartanix.rtc.utils.CPUInfoUtils;
import com.gartanix.util.SharePerferencesHandleUtil;
import com.gartanix.video.entity.WrapperVideoFrame;
import com.gartanix.xmpp.callback.ParseXmppRecvCallInfo;
import com.gartanix.xmpp.callback.ParseXmppRecvUserInfo;
import com.gartanix.xmpp.control.XmppManager;
import com.gartanix.xmpp.entity.CallInfo.content.CallVideoCandidatesContent;
import com.gartanix.xmpp.entity.CallInfo.content.CallVideoRequestContent;
import com.gartanix.xmpp.entity.CallInfo.content.CallVideoResponeContent;
import com.gartanix.xmpp.entity.CallInfo.request.CallMediaDeviceState;
import com.gartanix.xmpp.entity.CallInfo.request.CallVideoCandidates;
import com.gartanix.xmpp.entity.CallInfo.request.CallVideoHangUp;
import com.gartanix.xmpp.entity.CallInfo.request.CallVideoRequest;
import com.gartanix.xmpp.entity.CallInfo.request.CallVideoRespone;
import com.gartanix.xmpp.entity.CallInfo.response.ResponeCallVideo;
import com.gartanix.xmpp.entity.CallInfo.response.ResponeCallVideoAnswer;
import com.gartanix.xmpp.entity.CallInfo.response.ResponseCallControlOption;
import com.gartanix.xmpp.entity.CallInfo.response.ResponseCallInfo;
import com.gartanix.xmpp.entity.CallInfo.response.ResponseCallVideoCandidates;
import com.gartanix.xmpp.entity.CallInfo.response.ResponseCallVideoHangUp;
import com.gartanix.xmpp.entity.Many.option.message.ResopnseOtherServerCmd;
import com.gartanix.xmpp.entity.Many.room.actinviteroom.RequestActInvite;
import com.gartanix.xmpp.entity.Many.room.actinviteroom.RequestActInviteBody;
import com.gartanix.xmpp.entity.Many.room.actinviteroom.RequestActInviteRoom;
import com.gartanix.xmpp.entity.Many.room.actinviteroom.ResponseActInviteBody;
import com.gartanix.xmpp.entity.Many.room.actinviteroom.ResponseActInvitees;
import com.gartanix.xmpp.entity.Many.room.closeroom.ResponseCloseRoom;
import com.gartanix.xmpp.entity.Many.room.cmdinviteroom.ResponseCmdInviteRoomBody;
import com.gartanix.xmpp.entity.Many.room.joinroom.InvitationNumber;
import com.gartanix.xmpp.entity.Many.room.joinroom.RequestCliInfs;
import com.gartanix.xmpp.entity.SRS.RemoteVideoInfo;
import com.gartanix.xmpp.entity.SRS.RequestJoinSRSRoomBody;
import com.gartanix.xmpp.entity.SRS.ResponeJoinSRSRoomBody;
import com.gartanix.xmpp.entity.SRS.ResponeSRSMemberInfo;
import com.gartanix.xmpp.entity.SRS.ResponseSrsPg;
import com.gartanix.xmpp.entity.SRS.SRSRoomStatus;
import com.gartanix.xmpp.entity.SRS.notify.MsgRoomSrsStatusBody;
import com.gartanix.xmpp.entity.SRS.notify.VStreamProperty;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseQueryUserInfo;
import com.gartanix.xmpp.entity.eventbus.LoginStateInfo;
import com.vellavio.mvcaudio.MvcAudioDeviceChangeListener;
import com.vellavio.mvcaudio.MvcAudioDeviceInfo;
import com.vellavio.mvcaudio.MvcAudioDeviceManager;
import com.vellavio.mvccamera.CameraControl;
import com.vellavio.utils.USBUtils;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * RTC 通话引擎实现
 */
public class MzRtcEngineImpl extends MzRtcEngine implements GallaVoObserver, SpeechRecognitionController.RecognitionListener, ParseXmppRecvCallInfo.P2PXmppListener {
    /**
     * Static, so it outlives any single engine instance. Every runOnWorkThread variant submits
     * here, and the mGallaVo == null and mClosing checks inside the queued lambdas are what keep a
     * task that runs after hangup from touching a disposed media engine.
     */
    protected static final ExecutorServiceWrapper mExecutor = new ExecutorServiceWrapper();

    private static final String TAG = "MzRtcEngine";

    private final Context mContext;
    private final BroadcastReceiver mUsbReceiver;
    private final MediaManager mMediaManager;

    /**
     * The media engine for the current call. It is created by createGallaVo in call, answerCall
     * and onEnterRoom, and set to null by hangup and by the P2P-to-meeting switch in onEnterRoom.
     * A null value is how most methods recognise that no media session is running.
     */
    private GallaVo mGallaVo;
    /**
     * Description of the P2P session handed to GallaVo. It is built in answerCall (callee) or
     * onReceiveUserInfo (caller), then changed in place and pushed again with updateP2PInfo
     * whenever camera, audio or screen settings change.
     */
    private P2PInfo mP2PInfo;
    /**
     * Compared by getSpeakerName against each speaker reported by GallaVo; when nothing matches,
     * the first speaker in the list is used.
     */
    private String mPreferredSpeakerName;
    /**
     * Refreshed from shared preferences by call, answerCall and enterRoom. It tells the local
     * participant apart in member lists, stream names, subscription requests and speech
     * recognition results.
     */
    private String mLocalNumber;
    private boolean mConnected;
    /**
     * The camera the app selected. getTalvoToCamera matches GallaVo's camera list against its
     * product name and USB device name, and updateVideoInfo does nothing while it is null.
     */
    private CameraDevice mCameraDevice;
    private boolean mLocalVideoMuted;
    private boolean mRemoteAudioMuted;
    private static final String MEDIA_TYPE = "sharescreen";
    /**
     * True for an outgoing call started by call, false for one accepted by answerCall. It decides
     * whether onLocalSDP sends an offer or an answer, and which condition onReceiveCandidates
     * waits for before applying candidates.
     */
    private boolean mIsInitiator;
    /**
     * The incoming call offer stored by setResponeCallVideo. answerCall reads the caller's SDP,
     * TURN/STUN data and video parameters from it, so setResponeCallVideo must be queued before
     * answerCall. isP2PShareScreen also reads its media type.
     */
    private ResponeCallVideo mResponeCallVideo;
    /**
     * The remote side's video parameters. updateVideoInfo passes them to AudioVideoSettingService
     * so that the chosen formats suit both ends.
     */
    private P2PAudioVideoSetting mRemoteVideoSetting;
    /**
     * Set once the answer SDP has been applied in onReceiveRemoteSdp. Until then the caller
     * buffers remote candidates in mResponseCallVideoCandidatesList.
     */
    private boolean mSetRemoteSDPSuccess;
    /**
     * The room publish description. startPublishStream replaces it with a new object, and mute,
     * share and device methods change it and resubmit it with setSrsPublishInfo. It stays null
     * until the first room publish, and several room paths use it without a null check.
     */
    private SRSPublishInfo mSRSPublishInfo;
    /**
     * Remote ICE candidates that arrived before they could be applied. They are filled by
     * onReceiveCandidates and setResponeCallVideo, flushed and cleared by setRemoteCandidates.
     */
    private final List<ResponseCallVideoCandidates> mResponseCallVideoCandidatesList = new ArrayList<>();
    /**
     * Capture and encode format lists for the current camera. It comes from
     * AudioVideoSettingService, from the P2P video parameters, or from VideoFormatUtil defaults.
     * switchToMeetingInternal resets it to null so that room formats are looked up again.
     */
    private VideoInfo mVideoInfo;
    /**
     * Identity of the P2P peer. A non-null value is also how inCall detects an active one-to-one
     * call. mJid is the XMPP address every P2P signalling message is sent to.
     */
    private RemoteUserInfo mRemoteUserInfo;
    private final List<ResponeSRSMemberInfo> mResponeSRSMemberInfoList = new ArrayList<>();
    /**
     * Member number to latest member info for the current room, in insertion order. Subscriptions
     * read stream properties from it, and its size serves as the participant count in
     * isLocalWindowsMax, startPublishStream and changeLocalVideoInfo.
     */
    private final Map<String, ResponeSRSMemberInfo> mRoomUserInfoMap = new LinkedHashMap<>();
    private final Map<String, RoomUserInfo> mRoomUserInfoMap1 = new LinkedHashMap<>();
    private SurfaceViewRenderer mLocalSurfaceViewRenderer;
    private SurfaceViewRenderer mRemoteSurfaceViewRenderer;
    /**
     * Video stream requests sent to the server and not yet answered, keyed by "number:height" (for
     * example "1001:360"). Entries are consumed by onResponseSrsPg and pruned by the subscribe
     * methods.
     */
    private final Map<String, SubscribeVideoInfo> mPendingSubscribeVideoMap = new HashMap<>();
    /**
     * The complete list handed to mGallaVo.setSrsPlayInfoList. Each entry is one remote stream
     * that may carry audio, video or both; a video width and height of 0 means no video is played
     * for that entry. After each change the whole list is submitted again.
     */
    private final List<SRSPlayInfo> mSubscribeVideoInfoList = new ArrayList<>();
    /**
     * One EGL context shared by GallaVo and every renderer this class creates or initialises, so
     * that decoded textures can be drawn by all of them. It is released in destroy.
     */
    private final EglBase mEglBase;
    private MzRtcEngineListener mMzRtcEngineListener;
    private boolean mLocalAudioMuted;
    private RtcAudioDevice mMicAudioDevice;
    private RtcAudioDevice mSpeakerAudioDevice;
    /**
     * Defaults to the main looper. runOnListenerThread compares the current looper with this
     * handler's looper to decide whether to run a callback inline or post it.
     */
    private Handler mListenerHandler;
    /**
     * Set by hangup before teardown starts and cleared by create. Queued tasks check it so that
     * late signalling or media events do not act on a call that is ending.
     */
    private boolean mClosing;
    /**
     * Screen-share status of the current sharer, with mScreenNumber and mScreenNickName.
     * screenStatusMessage changes it and clears the sharer's number and name when the status
     * becomes FINISH.
     */
    private ScreenStatus mScreenStatus;
    private String mScreenNumber;
    private String mScreenNickName;
    /**
     * Passed as the invitee list when a P2P call is switched to a meeting.
     */
    private List<String> mSecondScreenList;
    /**
     * Stream numbers currently reported as Disconnected. onConnectionChange reports recovery to
     * the listener only once this list is empty again.
     */
    private final List<String> mReconnectionNumeberList = new ArrayList<>();
    /**
     * Counts statistics reports. Every tenth one, starting with the first (counts 0, 10, 20 …), is
     * also sent to the server.
     */
    private long mReportCount;
    /**
     * Set on the side that called switchToMeeting. After that side has entered the room,
     * onEnterRoom invites the former P2P peer into it.
     */
    private boolean mIsP2PToMeetingInitiator;
    private boolean mShareMode;
    private ResponseQueryUserInfo mRemoteUserInfo1;
    /**
     * The room-or-P2P switch that isRoomCall returns. enterRoom and onEnterRoom set it, and
     * releaseResources clears it.
     */
    private boolean mRoomCall;
    private boolean mIsRoomScreen;
    private boolean mEnabledSpeechRecognition;
    private String mSource = "PC";
    /**
     * Session id of the P2P call, taken from the incoming offer or from the caller's local SDP. In
     * rooms getSessionId uses mRoomStatus instead.
     */
    private String mSessionId;
    private SRSRoomStatus mRoomStatus;
    private boolean mP2PRemoteEnabledSpeechRecognition;
    /**
     * True from switchToMeetingInternal until onEnterRoom has disposed the P2P engine. While set,
     * onRemoteHangUp ignores the peer's hang-up and no new switch is started.
     */
    private boolean mP2PToMeeting;
    /**
     * The room being joined. onMeetingClosed only ends the call when the close notice names this
     * room.
     */
    private String mRoomId = "";
    private boolean mLocalVideoEnabled = true;
    /**
     * True when the local user's tile is shown at full size. mVideoSizeMax additionally asks for
     * the enlarged capture formats; both are recomputed by the changeLocalVideoInfo methods and by
     * onEnterRoom.
     */
    private boolean mLocalWindowsMax = false;
    private boolean mVideoSizeMax = false;
    /**
     * True while local video has been closed towards the server because the local tile is shown at
     * full size in a room with other members; changeLocalVideoInfo and changeLocalVideoInfo1 turn
     * it back off.
     */
    private boolean mLocalVideoDisabled = false;
    /**
     * When false, room-call frames from the local camera are not passed on by onVideoFrame.
     */
    private boolean mLocalRenderEnabled = true;
    private SpeechRecognizeLanguage mLocalSpeechRecognizeLanguage = SpeechRecognizeLanguage.AUTO;
    private SpeechRecognizeLanguage mRemoteSpeechRecognizeLanguage = SpeechRecognizeLanguage.AUTO;
    private SpeechRecognizeEngine mLocalEngine = SpeechRecognizeEngine.AUTO;
    private SpeechRecognizeEngine mRemoteEngine = SpeechRecognizeEngine.AUTO;
    /**
     * Recognition engine the P2P peer asked for. createSpeechRecognitionEngine uses it when it
     * rebuilds the engine for the peer's audio.
     */
    private SpeechRecognizeEngine mToRemoteEngine = SpeechRecognizeEngine.AUTO;
    private final SpeechRecognitionController mSpeechRecognitionController;
    /**
     * Failed-connection counts per stream number for video (and for the local publish) and, in the
     * next map, for audio. handleConnectError retries while a count is below 3.
     */
    private final HashMap<String, Integer> mReconnectionMap = new HashMap<>();
    private final HashMap<String, Integer> mAudioReconnectionMap = new HashMap<>();
    private final HashMap<String, NetworkQuality> mNetworkQualityMap = new HashMap<>();
    private Timer mReconnectTimer;
    /**
     * 80 000 ms, that is 80 seconds, the same delay that startReconnectTimer schedules as a
     * literal.
     */
    private static final int RECONNECT_TIME = 80000;
    /**
     * Only read by createGallaVo, so a change applies to the next GallaVo created.
     */
    private int mAceMode;
    /**
     * Cursor hotspot from the last cursor image received. The 3002 message subtracts it from every
     * later cursor position, even those that come without a new image.
     */
    private int mHotspotX;
    private int mHotspotY;
    /**
     * Set after a camera error. The next camera permission message reapplies the current capture
     * format list to restart capture.
     */
    private boolean mReStartCamera;
    /**
     * Number of subscribed tiles. startLocalPreview uses it to pick the local preview size.
     */
    private int mVideoCount;
    /**
     * Camera encoding layers built from mVideoInfo. Unmuting video and stopShareMode put this list
     * back into the publish info.
     */
    private List<VideoEncodingInfo> mVideoEncodingInfoList;
    private boolean mIsLocalFirstFrame = true;
    /**
     * Holds ten 320-byte chunks of processed audio, 3200 bytes in all, for onProcessedAudioBuffer.
     * count is the index of the next chunk, 0 to 9, so each buffer's len must not exceed 320 or
     * the write at count * 320 + i runs past the array.
     */
    byte[] data = new byte[3200];
    int count = 0;

    /**
     * Volatile so that inCall and closeStarted, which read it without locking, see the instance
     * published by create or the null written by destroy.
     */
    private static volatile MzRtcEngineImpl mMzRtcEngine;

    /**
     * Locks on the parent class so that only one instance is built. The context of the first call
     * is kept and later context arguments are ignored. mClosing is reset on every call, so the
     * same instance can be reused for a new call after hangup.
     */
    public static MzRtcEngine create(Context context) {
        synchronized (MzRtcEngine.class) {
            if (mMzRtcEngine == null) {
                mMzRtcEngine = new MzRtcEngineImpl(context);
            }
        }
        mMzRtcEngine.mClosing = false;
        return mMzRtcEngine;
    }

    static boolean inCall() {
        // Read once into a local so that both field checks look at the same instance even if
        // destroy clears the static field in between.
        MzRtcEngineImpl engine = mMzRtcEngine;
        return engine != null && !engine.mClosing && (engine.mRoomCall || engine.mRemoteUserInfo != null);
    }

    static boolean closeStarted() {
        MzRtcEngineImpl engine = mMzRtcEngine;
        return engine != null && engine.mClosing;
    }

    /**
     * Undoes the constructor's registrations (EventBus, XMPP listener, USB receiver, camera info
     * listener) and resets per-call state. It does not dispose mGallaVo, which is hangup's job;
     * only stopGetProcessedAudio is called on a leftover instance. The singleton is cleared first
     * so that inCall and closeStarted report no engine. unregisterReceiver throws on a second
     * unregister, so destroy may run only once per instance.
     */
    @Override
    public void destroy() {
        mMzRtcEngine = null;
        mMzRtcEngineListener = null;
        mEglBase.release();
        releaseResources();
        destroyEngine();
        UVCCameraManager.getInstance(mContext).setCameraInfoListener(null);
        AudioVideoSettingService.getInstance().removeListener();
        ParseXmppRecvCallInfo.setXmppListener(null);
        EventBus.getDefault().unregister(this);
        mContext.unregisterReceiver(mUsbReceiver);
        if (mGallaVo != null) {
            mGallaVo.stopGetProcessedAudio();
        }
    }

    /**
     * One pending video stream request. Width and height are kept as strings because they are
     * compared with the string fields of VStreamProperty. mUserMediacodec is true for BIG streams,
     * the only ones decoded in hardware.
     */
    private static class SubscribeVideoInfo {
        String mNumber;
        String mWidth;
        String mHeight;
        boolean mUserMediacodec;

        public SubscribeVideoInfo(String number, String width, String height, boolean userMediacodec) {
            mNumber = number;
            mWidth = width;
            mHeight = height;
            mUserMediacodec = userMediacodec;
        }
    }

    /**
     * Identity of the P2P peer. It is built from an incoming call offer or from a user query
     * answer; onReceiveRemoteSdp later replaces mJid with the sender of the answer.
     */
    private static class RemoteUserInfo {
        String mNumber;
        String mJid;
        String mNickName;
        String mVersion;
        String mAvatarUrl;

        public RemoteUserInfo(String number, String jid, String nickName, String version, String avatarUrl) {
            mNumber = number;
            mJid = jid;
            mVersion = version;
            mNickName = nickName;
            mAvatarUrl = avatarUrl;
        }

        public RemoteUserInfo(ResponeCallVideo info) {
            this(info.getContent().getMzNumber(), info.getFrom(), info.getContent().getNickName(), info.getVersion(), info.getContent().getAvatarID());
        }

        public RemoteUserInfo(ResponseQueryUserInfo info) {
            this(info.getMzNum(), info.getJid(), info.getNickName(), info.getXmpp_ver(), info.getAvatarID());
        }
    }

    /**
     * Registers with EventBus and with the XMPP call parser at once, so signalling events are
     * received as soon as the engine exists, even before a call starts.
     */
    private MzRtcEngineImpl(Context context) {
        mContext = context;
        mMediaManager = MediaManager.getInstance();
        mEglBase = EglBase.create();
        mListenerHandler = new Handler(Looper.getMainLooper());
        mLocalNumber = SharePerferencesHandleUtil.getLocalMzNumber();
        mSpeechRecognitionController = new SpeechRecognitionController();
        mSpeechRecognitionController.setRecognitionListener(this);
        EventBus.getDefault().register(this);
        ParseXmppRecvCallInfo.setXmppListener(this);
        FileLog.callInit();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // The receiver is created inline so that the final field can be assigned. It reacts to
        // both attach and detach broadcasts, but only a detach of the chosen UAC microphone
        // changes anything.
        context.registerReceiver(mUsbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                ViiRTCLog.i(TAG, "USB\u8bbe\u5907\u53d8\u5316: " + usbDevice);
                boolean detachedAction = TextUtils.equals(UsbManager.ACTION_USB_DEVICE_DETACHED, intent.getAction());
                // The selected UAC microphone was unplugged: fall back to the default microphone
                if (detachedAction
                        && mMicAudioDevice != null
                        && mMicAudioDevice.isMic
                        && mMicAudioDevice.useUac
                        && USBUtils.isUACDevice(usbDevice)
                        && TextUtils.equals(mMicAudioDevice.productName, usbDevice.getProductName())) {
                    ViiRTCLog.i(TAG, "onDeviceChanged: \u5207\u6362\u9ea6\u514b\u98ce\u8bbe\u5907");
                    // A null device makes createAudioDevice return null, which leaves the choice
                    // of microphone to GallaVo's default.
                    setMicDevice(null);
                }
            }
        }, intentFilter);

        MvcAudioDeviceManager mvcAudioDeviceManager = MvcAudioDeviceManager.getInstance(context);
        // Registered under key 0 with an empty callback, so audio device list changes are ignored
        // here; switching away from an unplugged USB microphone is handled by the USB receiver
        // above.
        mvcAudioDeviceManager.setOnDeviceChangeListener(0, new MvcAudioDeviceChangeListener() {
            @Override
            public void onDeviceChange(List<MvcAudioDeviceInfo> mvcAudioDeviceInfoList) {
            }
        });
    }

    @Override
    public void setListenerHandler(Handler listenerHandler) {
        // Callbacks already posted stay on the old handler. The new handler must have a looper,
        // because runOnListenerThread reads it.
        mListenerHandler = listenerHandler;
    }

    @Override
    public void setMzRtcEngineListener(MzRtcEngineListener mzRtcEngineListener) {
        // Many callbacks call the listener without a null check, so it must be set before a call
        // starts.
        mMzRtcEngineListener = mzRtcEngineListener;
    }

    @Override
    public void setAceMode(int aceMode) {
        mAceMode = aceMode;
    }

    @Override
    public void setCameraDevice(CameraDevice cameraDevice) {
        // The field changes at once on the caller's thread, and the reconfiguration is queued.
        // updateVideoInfo looks up the camera asynchronously and applies the new formats only if a
        // media engine exists by then.
        ViiRTCLog.i(TAG, "setCameraDevice " + cameraDevice);
        mCameraDevice = cameraDevice;
        runOnWorkThread(() -> {
            if (mGallaVo != null) {
                updateVideoInfo(true);
            }
        });
    }

    @Override
    public void setCameraDeviceAndShareMode(CameraDevice cameraDevice) {
        // Unlike setCameraDevice, no camera lookup happens: the format set is derived from the
        // current mVideoInfo and applied straight away through the room or P2P camera setup.
        ViiRTCLog.i(TAG, "setCameraDeviceAndShareMode " + cameraDevice);
        mCameraDevice = cameraDevice;
        runOnWorkThread(() -> {
            Log.e(TAG, "setCameraParameter");
            mVideoInfo = VideoFormatUtil.getVisualizerCameraVideoInfo(mVideoInfo);
            if (isRoomCall()) {
                setRoomCameraParameter();
            } else {
                setP2PCameraParameter();
            }
        });
    }

    @Override
    public void setCameraDeviceAndShareMode(CameraDevice cameraDevice, List<VideoFormat> utralVideoCaptureFormats, List<VideoFormat> utralVideoEncodeFormats) {
        // Same as the single-argument version, but the share-mode format set is built from the
        // given capture and encode formats.
        ViiRTCLog.i(TAG, "setCameraDeviceAndShareMode " + cameraDevice);
        mCameraDevice = cameraDevice;
        runOnWorkThread(() -> {
            Log.e(TAG, "setCameraParameter");
            mVideoInfo = VideoFormatUtil.getShareModeVideoInfo(mVideoInfo, utralVideoCaptureFormats, utralVideoEncodeFormats);
            if (isRoomCall()) {
                setRoomCameraParameter();
            } else {
                setP2PCameraParameter();
            }
        });
    }

    /**
     * Requires an active P2P call: mP2PInfo, mGallaVo and mVideoInfo are used without null
     * checks. An empty encode or capture format list throws.
     */
    private void setP2PCameraParameter() {
        // Example with capture formats [1920x1080, 640x360]: the 1080p entry is sent to the peer
        // and the 360p entry is drawn locally without MediaCodec. With one format both flags land
        // on the same entry.
        ViiRTCLog.i(TAG, "setP2PCameraParameter ");
        TalvoToCamera talvoToCamera = getTalvoToCamera();
        if (talvoToCamera != null) {
            mP2PInfo.setTalvoToCamera(talvoToCamera);
        } else {
            // A missing camera is only reported; the method carries on and passes a null camera to
            // setUVCCaptureFormatList.
            runOnListenerThread(() -> mMzRtcEngineListener.onVideoError(VideoErrorType.NO_CAMERA));
        }

        VideoFormat videoEncodingInfo = mVideoInfo.getEncodeVideoFormats().get(0);
        mP2PInfo.setCaptureFormat(new TalvoToCameraCaptureFormat(videoEncodingInfo.getWidth(), videoEncodingInfo.getHeight(), videoEncodingInfo.getFPS()));
        // H.265 is used only when the peer can decode it and the first encode format is H.265;
        // hasH265 looks at index 0 only.
        mP2PInfo.setEnableH265Encode(mVideoInfo.isRemoteDecodeH265Enable() && hasH265(mVideoInfo.getEncodeVideoFormats()));
        List<UVCCameraCaptureFormat> uvcCameraCaptureFormatList = RtcUtil.conversionParameter(mVideoInfo.getCaptureVideoFormats());
        uvcCameraCaptureFormatList.get(uvcCameraCaptureFormatList.size() - 1).setRenderToLocal(true);
        uvcCameraCaptureFormatList.get(uvcCameraCaptureFormatList.size() - 1).setLocalUseMediaCodec(false);
        uvcCameraCaptureFormatList.get(0).setSendToRemote(true);
        mGallaVo.setUVCCaptureFormatList(uvcCameraCaptureFormatList, talvoToCamera);
        // 1 = hardware encoder, 0 = software encoder
        int videoMode = mVideoInfo.getEncodeVideoFormats().get(0).isSoftEncode() ? 0 : 1;
        mGallaVo.setP2PEncoder(videoMode, 0);
        mGallaVo.updateP2PInfo(mP2PInfo);
        // The send codec is switched after updateP2PInfo, following the same first-format rule as
        // the encoder setting.
        mGallaVo.switchP2PSendCodec(hasH265(mVideoInfo.getEncodeVideoFormats()) ? "H265" : "H264");
    }

    @Override
    public void setMicDevice(RtcAudioDevice rtcAudioDevice) {
        // The device is stored even when no engine exists, so that configP2PInfo or
        // startPublishStream pick it up later. In a room the microphone list is refreshed first, a
        // UAC device gets a USB permission request, and the publish info is resubmitted; this
        // needs mSRSPublishInfo, and the P2P branch needs mP2PInfo.
        runOnWorkThread(() -> {
            mMicAudioDevice = rtcAudioDevice;
            if (mGallaVo != null) {
                if (isRoomCall()) {
                    mGallaVo.getTalvoToMicrophones();
                    if (rtcAudioDevice != null && rtcAudioDevice.useUac) {
                        mGallaVo.tryRequestUsbSpeakerPermission(rtcAudioDevice.deviceName);
                    }
                    AudioDevice audioDevice = createAudioDevice(rtcAudioDevice);
                    mSRSPublishInfo.setAudioRecordDevice(audioDevice);
                    mGallaVo.setSrsPublishInfo(mSRSPublishInfo);
                } else {
                    AudioDevice audioDevice = createAudioDevice(rtcAudioDevice);
                    mP2PInfo.setAudioRecordDevice(audioDevice);
                    mGallaVo.updateP2PInfo(mP2PInfo);
                }
            }
        });
    }

    @Override
    public void setSpeakerName(RtcAudioDevice rtcAudioDevice) {
        // The speaker counterpart of setMicDevice. In rooms the device goes to
        // setSRSAudioTrackDevice rather than into the publish info; in P2P calls it goes into
        // mP2PInfo.
        runOnWorkThread(() -> {
            mSpeakerAudioDevice = rtcAudioDevice;
            if (mGallaVo != null) {
                if (isRoomCall()) {
                    mGallaVo.getTalvoToSpeakers();
                    if (rtcAudioDevice != null && rtcAudioDevice.useUac) {
                        mGallaVo.tryRequestUsbSpeakerPermission(rtcAudioDevice.deviceName);
                    }
                    AudioDevice audioDevice = createAudioDevice(rtcAudioDevice);
                    mGallaVo.setSRSAudioTrackDevice(audioDevice);
                } else {
                    AudioDevice audioDevice = createAudioDevice(rtcAudioDevice);
                    mP2PInfo.setAudioTrackDevice(audioDevice);
                    mGallaVo.updateP2PInfo(mP2PInfo);
                }
            }
        });
    }

    @Override
    public void call(String number) {
        // Starts an outgoing call in three steps. A fresh engine is created, the side is marked as
        // initiator, and the peer is looked up. The lookup answer arrives in onReceiveUserInfo,
        // which starts the P2P call; GallaVo then produces the local SDP, and onLocalSDP sends it
        // as the offer.
        runOnWorkThread(() -> {
            ViiRTCLog.i(TAG, "call " + number);
            mLocalNumber = SharePerferencesHandleUtil.getLocalMzNumber();
            createGallaVo();
            mIsInitiator = true;
            mMediaManager.searchSingleRemoteUserNumber(number);
        });
    }

    @Override
    public void answerCall() {
        // Needs the offer stored by setResponeCallVideo. The video formats come from the offer's
        // two parameter sets, with local defaults when they yield nothing. startP2PCall applies
        // the caller's SDP, and only after that are buffered candidates flushed, because
        // candidates cannot be added before the remote description exists.
        runOnWorkThread(() -> {
            Log.e(TAG, "answerCall " + mResponseCallVideoCandidatesList.size());
            if (mClosing) {
                return;
            }
            mLocalNumber = SharePerferencesHandleUtil.getLocalMzNumber();
            mIsInitiator = false;
            createGallaVo();
            mRemoteVideoSetting = mResponeCallVideo.getContent().getVideoParamA();
            mVideoInfo = P2PAudioVideoSetting.createVideoInfo(mResponeCallVideo.getContent().getVideoParamB(), mResponeCallVideo.getContent().getVideoParamA());
            if (mVideoInfo == null) {
                mVideoInfo = VideoFormatUtil.getDefaultVideoInfo(false);
            }
            CallVideoRequestContent content = mResponeCallVideo.getContent();
            mP2PInfo = new P2PInfo(false, content.getMzNumber(), content.getTurn(), content.getStun(), content.getSdpType(), content.getSdp());
            configP2PInfo(mP2PInfo);
            mGallaVo.startP2PCall(mP2PInfo);
            setRemoteCandidates();
        });
    }

    @Override
    public void setSecondScreen(List<String> list) {
        // Only read when a P2P call is switched to a meeting, where it becomes the invitee list.
        mSecondScreenList = list;
    }

    @Override
    public void switchToMeeting(boolean isRoomScreen) {
        // The room number is the local user's own number, and the peer's number is sent as extra
        // info so the server can link the two. The join itself is queued by enterRoom.
        mIsP2PToMeetingInitiator = true;
        switchToMeetingInternal(mLocalNumber, true, isRoomScreen);
    }

    /**
     * Needs mGallaVo. Clearing the list afterwards keeps candidates from being applied twice when
     * this runs again.
     */
    private void setRemoteCandidates() {
        for (ResponseCallVideoCandidates responseCallVideoCandidates : mResponseCallVideoCandidatesList) {
            CallVideoCandidatesContent content = responseCallVideoCandidates.getContent();
            mGallaVo.setP2PRemoteCandidate(content.getIndex(), content.getMid(), content.getSdp());
        }
        mResponseCallVideoCandidatesList.clear();
    }

    /**
     * Called with isSwitchToMeeting true from switchToMeeting and with false from a P2P room
     * invite. With Java precedence the condition reads (no switch pending and engine present) or
     * invite; an invite therefore always proceeds, while a local switch needs a live P2P engine
     * and no switch in progress. A room-screen session joins with the microphone muted and video
     * off.
     */
    private void switchToMeetingInternal(String mzRoomNumber, boolean isSwitchToMeeting, boolean isRoomScreen) {
        Log.e(TAG, "switchToMeetingInternal" + (mP2PToMeeting || mGallaVo == null));
        if (!mP2PToMeeting && mGallaVo != null || !isSwitchToMeeting) {
            mIsRoomScreen = isRoomScreen;
            mP2PToMeeting = true;
            mVideoInfo = null;
            if (isRoomScreen) {
                mLocalAudioMuted = true;
                mLocalVideoEnabled = false;
            }
            // Only the initiating side sends the peer's number as extra info. The isRoomScreen
            // argument fills enterRoom's aSessionFlag.
            enterRoom(mzRoomNumber, "", mLocalAudioMuted, !mLocalVideoEnabled, isSwitchToMeeting ? mRemoteUserInfo.mNumber : "", isRoomScreen, false, mSecondScreenList);
        }
    }

    @Override
    public void p2pInvite(String peerNnumber, String peerJid) {
        // Marks the invite as P2P, so that the receiving side's onReceiveRoomInvite treats it as
        // the switch of their current call rather than as an ordinary room invite.
        List<RequestActInvite> list = new ArrayList<>();
        RequestActInvite requestActInvite = new RequestActInvite();
        requestActInvite.setNumber(peerNnumber);
        requestActInvite.setP2P(true);
        requestActInvite.setIdType("publisher");
        requestActInvite.setJid(peerJid);
        list.add(requestActInvite);
        RequestActInviteBody requestActInviteBody = new RequestActInviteBody(list);
        RequestActInviteRoom requestActInviteRoom = new RequestActInviteRoom(requestActInviteBody);
        XmppManager.inviteRoom(requestActInviteRoom);
    }

    @Override
    public boolean isP2PShareScreen() {
        // The literal has the same value as MEDIA_TYPE. Both room and P2P code use this test to
        // tell an incoming screen-share call from a camera call.
        return mResponeCallVideo != null && "sharescreen".equals(mResponeCallVideo.getContent().getMediaType());
    }

    @Override
    public boolean isScreenCapture() {
        // A room share publishes a screen track; a P2P share replaces the camera with the screen.
        if (isRoomCall()) {
            return mSRSPublishInfo != null && mSRSPublishInfo.getScreenTrackCount() > 0;
        }
        return mP2PInfo != null && mP2PInfo.isUseScreen();
    }

    @Override
    public boolean hasCamera() {
        // Before a media engine exists the camera list cannot be queried, so the answer is
        // optimistic.
        if (mGallaVo == null) {
            return true;
        }
        return getTalvoToCamera() != null;
    }

    /**
     * 是否关闭本地音频，true关闭，false打开，默认为false
     */
    @Override
    public void muteLocalAudio(boolean muted) {
        // mLocalAudioMuted is set before the recognition step below, because
        // createSpeechRecognitionEngine returns at once while it is true. Muting destroys every
        // recognition engine, and unmuting rebuilds them for members with translation on. In rooms
        // publish type 1 sends audio and 0 sends none. The P2P branch needs mRemoteUserInfo.
        runOnWorkThread(() -> {
            if (mGallaVo == null)
                return;
            mLocalAudioMuted = muted;
            if (isRoomCall()) {
                mSRSPublishInfo.setAudioPublishType(!muted ? 1 : 0);
                mGallaVo.setSrsPublishInfo(mSRSPublishInfo);
                if (muted)
                    XmppManager.actCloseSrsMic();
                else
                    XmppManager.actOpenSrsMic();
            } else {
                CallMediaDeviceState callMediaDeviceState = new CallMediaDeviceState(mRemoteUserInfo.mJid, getSessionId(), mRemoteUserInfo.mVersion);
                if (muted)
                    XmppManager.callMediaCloseMic(callMediaDeviceState);
                else
                    XmppManager.callMediaOpenMic(callMediaDeviceState);
                if (mP2PInfo != null) {
                    mP2PInfo.setEnableAudio(!muted);
                    mGallaVo.updateP2PInfo(mP2PInfo);
                }
            }

            if (muted)
                destroyEngine();
            else
                createSpeechRecognitionEngine(mRoomUserInfoMap.values());

        });
    }

    /**
     * 是否关闭本地视频，true关闭，false打开，默认为false
     */
    @Override
    public void muteLocalVideo(boolean muted) {
        ViiRTCLog.i("MzRtcEngine", "muteLocalVideo " + muted);
        // In rooms, a null camera encoding list stops camera encoding while the camera itself
        // stays configured, and unmuting puts mVideoEncodingInfoList back. The server is told
        // video is open again only if local video is enabled. In P2P calls the peer is told first,
        // then the session is updated.
        runOnWorkThread(() -> {
            if (mGallaVo == null)
                return;

            mLocalVideoMuted = muted;
            if (isRoomCall()) {
                mSRSPublishInfo.setCameraEncodingInfoList(muted ? null : mVideoEncodingInfoList);
                mGallaVo.setSrsPublishInfo(mSRSPublishInfo);
                if (muted)
                    XmppManager.actCloseSrsVideo();
                else if (mLocalVideoEnabled)
                    XmppManager.actOpenSrsVideo();
            } else {
                CallMediaDeviceState callMediaDeviceState = new CallMediaDeviceState(mRemoteUserInfo.mJid, getSessionId(), mRemoteUserInfo.mVersion);
                if (muted)
                    XmppManager.callMediaCloseVideo(callMediaDeviceState);
                else
                    XmppManager.callMediaOpenVideo(callMediaDeviceState);
                if (mP2PInfo != null) {
                    mP2PInfo.setEnableVideo(!muted);
                    mGallaVo.updateP2PInfo(mP2PInfo);
                }
            }

        });
    }

    /**
     * 是否关闭远端音频，true关闭，false打开，默认为false
     */
    @Override
    public void muteRemoteAudio(boolean muted) {
        // The flag is also reapplied by onConnectionChange on every Connected state, so a mute set
        // before the media connects still takes effect.
        runOnWorkThread(() -> {
            if (mGallaVo == null)
                return;

            mRemoteAudioMuted = muted;
            mGallaVo.setRecvAudioEnable(!muted);
        });
    }

    @Override
    public void enableLocalVideo(boolean enabled) {
        ViiRTCLog.i("MzRtcEngine", "enableLocalVideo " + enabled);
        // Unlike muteLocalVideo, this removes or adds the camera itself (track count 0 or the
        // number of capture formats). mLocalVideoEnabled changes even when the method then returns
        // early because no camera exists.
        runOnWorkThread(() -> {
            if (mGallaVo == null)
                return;

            mLocalVideoEnabled = enabled;
            TalvoToCamera videoTALKCamera = getTalvoToCamera();
            if (videoTALKCamera == null && enabled) {
                runOnListenerThread(() -> mMzRtcEngineListener.onVideoError(VideoErrorType.NO_CAMERA));
                return;
            }

            if (isRoomCall()) {
                if (enabled) {
                    // A room joined with video off has no formats yet; the detected camera becomes
                    // the chosen device and updateVideoInfo fetches formats and applies them
                    // asynchronously.
                    if (mVideoInfo == null) {
                        mCameraDevice = new CameraDevice(videoTALKCamera.getCameraName(), videoTALKCamera.getDeviceName());
                        updateVideoInfo(true);
                    } else {
                        Log.e("TimTestTemp", "setTalvoToCamera " + videoTALKCamera);
                        mSRSPublishInfo.setTalvoToCamera(videoTALKCamera);
                        mSRSPublishInfo.setCameraTrackCount(mVideoInfo.getCaptureVideoFormats().size());
                        mGallaVo.setSrsPublishInfo(mSRSPublishInfo);
                    }
                    XmppManager.actOpenSrsVideo();
                } else {
                    if (mSRSPublishInfo != null) {
                        mSRSPublishInfo.setTalvoToCamera(null);
                        mSRSPublishInfo.setCameraTrackCount(0);
                        mGallaVo.setSrsPublishInfo(mSRSPublishInfo);
                    }
                    XmppManager.actCloseSrsVideo();
                }
            } else {
                if (mP2PInfo != null) {
                    mP2PInfo.setTalvoToCamera(enabled ? getTalvoToCamera() : null);
                    mGallaVo.updateP2PInfo(mP2PInfo);
                }

                CallMediaDeviceState callMediaDeviceState = new CallMediaDeviceState(mRemoteUserInfo.mJid, getSessionId(), mRemoteUserInfo.mVersion);
                if (enabled)
                    XmppManager.callMediaOpenVideo(callMediaDeviceState);
                else
                    XmppManager.callMediaCloseVideo(callMediaDeviceState);
            }
        });
    }

    /**
     * 设置来电信息
     */
    @Override
    public void setResponeCallVideo(ResponeCallVideo responeCallVideo) {
        // Candidates that the XMPP parser collected in its static list before the engine knew of
        // the call are copied first. The session id and peer come from the offer. For a
        // screen-share offer the sharer is recorded at once and START is reported.
        runOnWorkThread(() -> {
            mResponseCallVideoCandidatesList.addAll(ParseXmppRecvCallInfo.mCandidates);
            mResponeCallVideo = responeCallVideo;
            mSessionId = responeCallVideo.getSid();
            mRemoteUserInfo = new RemoteUserInfo(mResponeCallVideo);
            if (isP2PShareScreen()) {
                mScreenStatus = ScreenStatus.START;
                mScreenNumber = responeCallVideo.getContent().getMzNumber();
                screenStatusMessage(ScreenStatus.START, "", "");
            }
        });
    }

    /**
     * 设置本地SurfaceVideoRender
     */
    @Override
    public void setLocalRenderer(SurfaceViewRenderer renderer) {
        // The previous local renderer is released before the new one is initialised on the shared
        // EGL context.
        if (mLocalSurfaceViewRenderer != null) {
            mLocalSurfaceViewRenderer.release();
        }
        mLocalSurfaceViewRenderer = renderer;
        mLocalSurfaceViewRenderer.init(mEglBase.getEglBaseContext(), null);
        mLocalSurfaceViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
    }

    /**
     * 设置远端SurfaceVideoRender
     */
    @Override
    public void setRemoteRenderer(SurfaceViewRenderer renderer) {
        mRemoteSurfaceViewRenderer = renderer;
        mRemoteSurfaceViewRenderer.init(mEglBase.getEglBaseContext(), null);
        mRemoteSurfaceViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
    }

    @Override
    public void setLocalPreviewResolution(boolean aFlag) {
        // aFlag true takes the first capture format and pauses the decoder, false takes the last
        // one. With three formats, true gives index 0 and false index 2. A key frame is requested
        // first; when there are no capture formats, nothing else happens.
        runOnWorkThread(() -> {
            if (mGallaVo == null)
                return;

            mGallaVo.requestRemoteKeyFrame(false);

            final int size = mVideoInfo.getCaptureVideoFormats().size();
            if (size == 0)
                return;
            int position = aFlag ? 0 : size - 1;
            VideoFormat videoFormat = mVideoInfo.getCaptureVideoFormats().get(position);
            mGallaVo.pauseDecoder(aFlag, aFlag);
            mGallaVo.setEncodedCameraLocalRender(videoFormat.getWidth(), videoFormat.getHeight(), aFlag, !aFlag);
        });
    }

    /**
     * 获取屏幕录制权限 打开activity处理
     */
    @Override
    public void startScreenCapture() {
        // The activity asks for screen capture permission and hands the result to
        // startScreenCaptureTest. FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an
        // Activity.
        Intent intent = new Intent(mContext, ScreenPermissionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 停止屏幕录制
     */
    @Override
    public void stopScreenCapture() {
        ViiRTCLog.i("MzRtcEngine", "stopScreenCapture");
        // In rooms, startPublishStream builds a new publish info object, which drops the screen
        // track, after which the stream type returns to normal and the camera formats are
        // advertised again. In P2P calls the camera setup is rebuilt through configP2PInfo. Both
        // branches tell the other side video is closed if local video was off.
        runOnWorkThread(() -> {
            if (mClosing) return;
            if (isRoomCall()) {
                startPublishStream();

                XmppManager.actChgStType("normal");
                if (mVideoInfo != null) {
                    reportVideoInfo(mVideoInfo.getEncodeVideoFormats());
                }
                if (!mLocalVideoEnabled)
                    XmppManager.actCloseSrsVideo();
            } else {
                if (!mLocalVideoEnabled)
                    XmppManager.callMediaCloseVideo(new CallMediaDeviceState(mRemoteUserInfo.mJid, getSessionId(), mRemoteUserInfo.mVersion));
                mGallaVo.stopScreenShare();
                mP2PInfo.setUseScreen(false);

                configP2PInfo(mP2PInfo);
                mGallaVo.updateP2PInfo(mP2PInfo);
            }
        });
    }

    /**
     * 屏幕录制回调成功取mediaProjection
     */
    @Override
    public void startScreenCaptureTest(final Intent result) {
        ViiRTCLog.i("MzRtcEngine", "startScreenCaptureTest");

        // The listener learns whether permission was granted (a non-null result) before any work
        // is queued.
        runOnListenerThread(() -> mMzRtcEngineListener.onLocalScreenCaptureResult(result != null));

        runOnWorkThread(() -> {
            if (mClosing || result == null)
                return;

            if (isRoomCall()) {
                // A room share publishes two tracks: the screen at 1920x1080, 25 fps, 4 000 000
                // bps with a 3 200 000 bps floor, and a single camera layer at 640x360, 15 fps,
                // 480 000 bps.
                mSRSPublishInfo.setScreenTrackCount(1);
                VideoEncodingInfo screenEncoding = new VideoEncodingInfo("Camera", "Screen", 1920, 1080, 25, 4 * 1000 * 1000);
                screenEncoding.setUseMediaCodec(true);
                screenEncoding.setMinBitrateBps(3200 * 1000);
                mSRSPublishInfo.setScreenEncodingInfo(screenEncoding);
                mSRSPublishInfo.setCameraTrackCount(1);
                TalvoToCamera videoTALKCamera = getTalvoToCamera();
                if (videoTALKCamera != null)
                    mSRSPublishInfo.setTalvoToCamera(videoTALKCamera);
                List<VideoEncodingInfo> videoEncodingInfoList = new ArrayList<>();
                VideoEncodingInfo cameraCodingInfo = new VideoEncodingInfo("Camera", "Camera", 640, 360, 15, 480 * 1000);
                cameraCodingInfo.setUseMediaCodec(true);
                cameraCodingInfo.setMinBitrateBps(480 * 1000);
                videoEncodingInfoList.add(cameraCodingInfo);
                mSRSPublishInfo.setCameraEncodingInfoList(videoEncodingInfoList);

                ScreenPermissionInfo screenPermissionInfo = new ScreenPermissionInfo(result, Activity.RESULT_OK, 1920, 1080, 25);
                mGallaVo.setScreenPermissionInfo(screenPermissionInfo);

                List<VideoFormat> videoFormats = new ArrayList<>();
                VideoFormat.VideoType videoType = VideoFormat.VideoType.MJPEG;
                // The camera keeps the video type of the first capture format only when more than
                // one format is known; otherwise MJPEG is assumed.
                if (mVideoInfo != null && mVideoInfo.getCaptureVideoFormats().size() > 1) {
                    videoType = mVideoInfo.getCaptureVideoFormats().get(0).getVideoType();
                }
                VideoFormat videoFormat = VideoFormat.create360VideoFormat(0, videoType);
                videoFormats.add(videoFormat);
                List<UVCCameraCaptureFormat> captureFormatFromVideoInfo = RtcUtil.conversionParameter(videoFormats, true);
                ViiRTCLog.i("MzRtcEngine", "setUVCCaptureFormatList " + videoFormats);
                mGallaVo.setUVCCaptureFormatList(captureFormatFromVideoInfo, getTalvoToCamera());
                mGallaVo.setSrsPublishInfo(mSRSPublishInfo);
                // Advertises the two published layers, 1920:1080 and 640:360.
                reportScreenInfo();

                XmppManager.actChgStType("scTVX");
            } else {
                // In P2P calls the screen replaces the camera at 1920x1080, 25 fps, and the peer
                // is told that video is open.
                ScreenPermissionInfo screenPermissionInfo = new ScreenPermissionInfo(result, Activity.RESULT_OK, 1920, 1080, 25);
                mGallaVo.setScreenPermissionInfo(screenPermissionInfo);
                mP2PInfo.setCaptureFormat(new TalvoToCameraCaptureFormat(1920, 1080, 25));
                mP2PInfo.setUseScreen(true);
                mP2PInfo.setTalvoToCamera(null);
                mGallaVo.updateP2PInfo(mP2PInfo);
                if (!isRoomCall())
                    XmppManager.actOpenVideo();
                XmppManager.callMediaOpenVideo(new CallMediaDeviceState(mRemoteUserInfo.mJid, getSessionId(), mRemoteUserInfo.mVersion));
            }
        });
    }

    /**
     * 开启共享模式
     */
    @Override
    public void startShareMode() {
        // The flag is set on the caller's thread. In rooms only the stream type changes to
        // "scTVX"; the encoding layers stay as they are.
        mShareMode = true;
        runOnWorkThread(() -> {
            if (isRoomCall()) {
                XmppManager.actChgStType("scTVX");
            }
        });
    }

    /**
     * 开启共享模式
     */
    @Override
    public void startShareMode(String shareType) {
        // In rooms the camera encoding is replaced by a single 1920x1080 layer and advertised as
        // such. Video is opened towards the server if it was off, except for the "scCamera" share
        // type.
        runOnWorkThread(() -> {
            if (mGallaVo == null)
                return;

            mShareMode = true;
            XmppManager.actChgStType(shareType);
            if (isRoomCall()) {
                updateShareModeEncodeInfo();
                mGallaVo.setSrsPublishInfo(mSRSPublishInfo);
                reportDeviceScreenInfo();
                if (!mLocalVideoEnabled && !TextUtils.equals(shareType, "scCamera"))
                    XmppManager.actOpenSrsVideo();
            }
        });
    }

    /**
     * 关闭共享模式
     */
    @Override
    public void stopShareMode() {
        // Restores the normal camera layers and advertised formats. The full-window flags are
        // recomputed because share mode no longer forces them. The room branch needs
        // mSRSPublishInfo and mVideoInfo.
        runOnWorkThread(() -> {
            mShareMode = false;
            XmppManager.actChgStType("normal");
            if (isRoomCall()) {
                mLocalWindowsMax = isLocalWindowsMax();
                mVideoSizeMax = mLocalWindowsMax && !isLocalForceMaxWindows();
                mSRSPublishInfo.setCameraEncodingInfoList(mVideoEncodingInfoList);
                mGallaVo.setSrsPublishInfo(mSRSPublishInfo);
                reportVideoInfo(mVideoInfo.getEncodeVideoFormats());
            }
        });
    }

    @Override
    public void initVideoSink(VideoSink videoSink) {
        // Only SurfaceViewRenderer and TextuerViewRender sinks are initialised on the shared EGL
        // context; any other sink is left untouched.
        if (videoSink instanceof SurfaceViewRenderer) {
            SurfaceViewRenderer renderer = (SurfaceViewRenderer) videoSink;
            renderer.init(mEglBase.getEglBaseContext(), null);
            renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        } else if (videoSink instanceof TextuerViewRender) {
            TextuerViewRender render = (TextuerViewRender) videoSink;
            render.init(mEglBase.getEglBaseContext(), null);
            render.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        }
    }

    @Override
    public TextuerViewRender createRenderTextureView() {
        TextuerViewRender render = new TextuerViewRender(mContext);
        render.init(mEglBase.getEglBaseContext(), null);
        render.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        return render;
    }

    @Override
    public SurfaceViewRenderer createSurfaceViewRenderer() {
        SurfaceViewRenderer render = new SurfaceViewRenderer(mContext);
        render.init(mEglBase.getEglBaseContext(), null);
        render.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        return render;
    }

    @Override
    public String getSessionId() {
        // Rooms take the id from the room status, or "" before a join has succeeded. P2P calls use
        // the id from the offer or from onLocalSDP.
        if (isRoomCall())
            return mRoomStatus == null ? "" : mRoomStatus.getSessionId();
        else
            return mSessionId;
    }

    @Override
    public VideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    /**
     * * 进入房间
     * * extraInfo 需要额外添加的信息
     */
    @Override
    public void enterRoom(String roomId, String password, boolean cloceMec, boolean closeVideo, boolean useCellularNetwork, boolean isOnlyCurrentUser, List<String> maxInvitees) {
        // The sixth argument is passed on as aSessionFlag, which becomes mIsRoomScreen and the
        // join body's session flag; no extra info is sent.
        enterRoom(roomId, password, cloceMec, closeVideo, "", useCellularNetwork, isOnlyCurrentUser, maxInvitees);
    }

    private void enterRoom(String aRoomId, String aPassword, boolean aCloseMec, boolean aCloseVideo, String aExtraInfo, boolean aSessionFlag, boolean onlyCurrentUser, List<String> maxInvitees) {
        // Local state is set before the join request goes out. updateVideoInfo looks up the camera
        // asynchronously, so its formats may arrive before or after the join answer handled in
        // onEnterRoom.
        runOnWorkThread(() -> {
            ViiRTCLog.i("MzRtcEngine", "EnterRoom " + aRoomId + " isCloseMic " + aCloseMec + " isCloseVideo " + aCloseVideo);
            mLocalNumber = SharePerferencesHandleUtil.getLocalMzNumber();
            mLocalAudioMuted = aCloseMec;
            mLocalVideoEnabled = !aCloseVideo;
            mRoomId = aRoomId;
            mRoomCall = true;
            mIsRoomScreen = aSessionFlag;
            updateVideoInfo(!aCloseVideo);
            // The casts expect model, core count and architecture as String, Integer and String;
            // any other type throws ClassCastException.
            Object[] cpuInfo = CPUInfoUtils.getCpuInfo();
            String cpuModel = (String) cpuInfo[0];
            int cpuCoreCount = (int) cpuInfo[1];
            String cpuArchitecture = (String) cpuInfo[2];

            // XmppManager keeps the room id in a static field that later room commands rely on.
            XmppManager.roomId = aRoomId;
            RequestCliInfs requestCliInfs = new RequestCliInfs(mSource, cpuModel, cpuCoreCount, cpuArchitecture, null, "1G");

            List<InvitationNumber> numberList = new ArrayList<>();
            if (maxInvitees != null && maxInvitees.size() != 0) {
                for (String number : maxInvitees) {
                    InvitationNumber invitationNumber = new InvitationNumber(number);
                    numberList.add(invitationNumber);
                }
            }
            RequestJoinSRSRoomBody requestJoinSRSRoomBody = new RequestJoinSRSRoomBody(aRoomId, aPassword, aCloseMec, aCloseVideo,
                    requestCliInfs, "1G", aExtraInfo, aSessionFlag,
                    onlyCurrentUser, numberList);
            XmppManager.actJoinSrsRoom(requestJoinSRSRoomBody);
        });
    }

    @Override
    public void inviteUser(List<String> calleeNumber) {
        // Runs on the caller's thread, unlike most room actions. Each number is invited as a
        // publisher without the P2P flag.
        List<RequestActInvite> actInviteUserInfoList = new ArrayList<>();
        for (String callNumber : calleeNumber) {
            RequestActInvite actInviteUserInfo = new RequestActInvite(callNumber, "publisher", false, "");
            actInviteUserInfoList.add(actInviteUserInfo);
        }
        RequestActInviteBody body = new RequestActInviteBody(actInviteUserInfoList);
        RequestActInviteRoom body1 = new RequestActInviteRoom(body);
        MediaManager.inviteRoomXmpp(body1);
    }

    private void reEnterRoom() {
        // Needs mRoomStatus from the first join. The current mute states are sent so that they
        // survive the rejoin, whose answer reaches onEnterRoom with isReJoinRoom set.
        ViiRTCLog.i("MzRtcEngine", "reEnterRoom " + mRoomStatus);
        Object[] cpuInfo = CPUInfoUtils.getCpuInfo();
        String cpuModel = (String) cpuInfo[0];
        int cpuCore = (int) cpuInfo[1];
        String cpuClocks = (String) cpuInfo[2];
        //设备对象信息
        RequestCliInfs cliInfs = new RequestCliInfs(mSource, cpuModel, cpuCore, cpuClocks, null, "1G");
        RequestJoinSRSRoomBody requestJoinRoomBody = new RequestJoinSRSRoomBody(mRoomStatus.getRoomId(), mRoomStatus.getPassword(), mLocalAudioMuted, !mLocalVideoEnabled, cliInfs, "1G");
        XmppManager.reJoinSrsRoom(requestJoinRoomBody);
    }

    private void createGallaVo() {
        // A new engine each time; callers must have disposed the previous one, as hangup and
        // onEnterRoom do. The AEC mode is fixed at creation.
        mGallaVo = new GallaVo(mContext, this, mEglBase);
        if (RtcUtil.isTextureRenderAbnormal()) {
            mGallaVo.setMcDecode2YUV(true);
        }

        mGallaVo.setAecMode(mAceMode);
        ViiRTCLog.i("MzRtcEngine", "setAecMode " + mAceMode);
    }

    private void stopSubscribeRemoteVideo1(List<SubscribeInfo> subscribeInfos) {
        // Keeps the play entries that still match a request. When the local user is among the
        // requests, hardware decoding is turned off on every entry.
        SubscribeInfo localSubscribeInfo = null;
        for (SubscribeInfo subscribeInfo : subscribeInfos) {
            if (TextUtils.equals(subscribeInfo.number, mLocalNumber)) {
                localSubscribeInfo = subscribeInfo;
            }
        }
        List<SRSPlayInfo> removeRoomUserInfoList = new ArrayList<>();
        for (SRSPlayInfo srsPlayInfo : mSubscribeVideoInfoList) {
            boolean isLocalVideo = localSubscribeInfo != null;
            if (isLocalVideo) { //本地视频 更新大流状态
                srsPlayInfo.setUseMediaCodec(false);
            }
            // Entries that carry audio stay, with video zeroed so that only their video stops.
            // Video-only entries are removed, and each closed stream's retry count is dropped.
            if (!contains1(subscribeInfos, srsPlayInfo)) {
                if (srsPlayInfo.isAudio()) {
                    srsPlayInfo.setVideoWidth(0);
                    srsPlayInfo.setVideoHeight(0);
                } else {
                    removeRoomUserInfoList.add(srsPlayInfo);
                }
                ViiRTCLog.e("MzRtcEngine", "关闭视频链接: " + srsPlayInfo.getStreamName());
                mReconnectionMap.remove(srsPlayInfo.getStreamName());
                runOnListenerThread(() -> mMzRtcEngineListener.onUserMediaStreamStateChanged(srsPlayInfo.getStreamName(), MediaDevice.CAMERA, MediaStreamState.CONNECTED));
            }
        }
        mSubscribeVideoInfoList.removeAll(removeRoomUserInfoList);
        mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
    }

    private VStreamProperty getVideoStreamProperty(ResponeSRSMemberInfo info, SubscribeInfo subscribeInfo) {
        List<VStreamProperty> vStreamProperty = info.getvStreamProperty();
        // The local user's own stream, and a member with no advertised layers, fall back to the
        // fixed sizes for the requested type.
        if (vStreamProperty == null || vStreamProperty.isEmpty() || TextUtils.equals(info.getNumber(), mLocalNumber)) {
            return getVideoStreamProperty(subscribeInfo.videoStreamType);
        }
        List<VStreamProperty> _vStreamProperty = new ArrayList<>();
        for (VStreamProperty streamProperty : vStreamProperty) {
            if (streamProperty != null) {
                _vStreamProperty.add(streamProperty);
            }
        }
        // Sorts by width, largest first. Widths are parsed as integers, so a non-numeric width
        // throws NumberFormatException. For widths 320, 1280 and 640 the order becomes 1280, 640,
        // 320.
        Collections.sort(_vStreamProperty, (o1, o2) -> Integer.parseInt(o2.getWidth()) - Integer.parseInt(o1.getWidth()));
        int size = _vStreamProperty.size();
        Log.e("MzRtcEngine", "getVideoStreamProperty sizeStr:" + subscribeInfo.videoStreamType);
        // SMALL takes the smallest layer. MIDDLE takes the middle one only when exactly three
        // layers exist and the largest otherwise, so [1280, 320] gives 1280. BIG and any other
        // type take the largest.
        switch (subscribeInfo.videoStreamType) {
            case SMALL:
                return _vStreamProperty.get(size - 1);
            case MIDDLE:
                if (size == 3) {
                    return _vStreamProperty.get(1);
                }
                return _vStreamProperty.get(0);
            default:
                return _vStreamProperty.get(0);
        }
    }

    private VStreamProperty getVideoStreamProperty(VideoStreamType videoStreamType) {
        // Sizes used when a member advertises no layers: 640x360 for MIDDLE, 1280x720 for BIG,
        // 320x180 otherwise.
        switch (videoStreamType) {
            case MIDDLE:
                return new VStreamProperty("640", "360", "");
            case BIG:
                return new VStreamProperty("1280", "720", "");
            default:
                return new VStreamProperty("320", "180", "");
        }
    }

    private String getVideoSizeString(VideoStreamType videoStreamType) {
        switch (videoStreamType) {
            case MIDDLE:
                return "720";
            case BIG:
                return "1080";
            default:
                return "180";
        }
    }

    /**
     * A play entry counts as wanted when one request resolves, through the member map, to the same
     * number, width and height. The entry's integer sizes become strings for the comparison, so
     * 640 matches "640".
     */
    private boolean contains1(List<SubscribeInfo> subscribeInfos, SRSPlayInfo playInfo) {
        for (SubscribeInfo subscribeInfo : subscribeInfos) {
            ResponeSRSMemberInfo info = mRoomUserInfoMap.get(subscribeInfo.number);
            VStreamProperty streamProperty = getVideoStreamProperty(info, subscribeInfo);
            if (equals(subscribeInfo.number, streamProperty.getWidth(), streamProperty.getHeight(), playInfo.getStreamName(),
                    String.valueOf(playInfo.getVideoWidth()), String.valueOf(playInfo.getVideoHeight()))) {
                return true;
            }
        }
        return false;
    }

    private boolean contains1(List<SRSPlayInfo> playInfoList, SubscribeInfo subscribeInfo, VStreamProperty streamProperty) {
        for (SRSPlayInfo playInfo : playInfoList) {
            if (equals(subscribeInfo.number, streamProperty.getWidth(), streamProperty.getHeight(), playInfo.getStreamName(),
                    String.valueOf(playInfo.getVideoWidth()), String.valueOf(playInfo.getVideoHeight()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses each member's current stream property rather than the requested type.
     */
    private boolean containsPendingUser1(List<SubscribeInfo> infos, SubscribeVideoInfo videoInfo) {
        for (SubscribeInfo subscribeInfo : infos) {
            ResponeSRSMemberInfo info = mRoomUserInfoMap.get(subscribeInfo.number);
            VStreamProperty streamProperty = info.getStreamProperty();
            if (equals(info.getNumber(), streamProperty.getWidth(), streamProperty.getHeight(), videoInfo.mNumber,
                    videoInfo.mWidth, videoInfo.mHeight)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void subscribeRemoteVideo(List<ResponeSRSMemberInfo> infos) {
        Log.e("MzRtcEngine", "subscribeRemoteVideo " + infos);
        if (infos == null) {
            return;
        }
        List<ResponeSRSMemberInfo> subscribeRoomUserInfoList = new ArrayList<>();
        // Only members marked for playing are subscribed; the unfiltered list still goes to
        // changeLocalVideoInfo at the end.
        for (ResponeSRSMemberInfo info : infos) {
            if (info.isPlay()) {
                subscribeRoomUserInfoList.add(info);
            }
        }
        Log.e("MzRtcEngine", "subscribeRemoteVideo subscribeRoomUserInfoList " + subscribeRoomUserInfoList);
        List<String> infoList = new ArrayList<>();
        for (ResponeSRSMemberInfo info : subscribeRoomUserInfoList) {
            VStreamProperty streamProperty = info.getStreamProperty();
            infoList.add(info.getNumber() + ":" + streamProperty.getHeight());
        }
        ViiRTCLog.i("MzRtcEngine", "subscribeRemoteView " + infoList);
        // Logging happens on the caller's thread and all state changes on the work thread. Nothing
        // changes if GallaVo has not been created.
        runOnWorkThread(() -> {
            if (mGallaVo == null) {
                return;
            }
            //停止取消订阅的用户
            stopSubscribeRemoteVideo(subscribeRoomUserInfoList);
            //移除待创建的链接
            List<String> removeList = new ArrayList<>();
            Collection<SubscribeVideoInfo> values = mPendingSubscribeVideoMap.values();
            for (SubscribeVideoInfo value : values) {
                if (!containsPendingUser(subscribeRoomUserInfoList, value)) {
                    removeList.add(value.mNumber + ":" + value.mHeight);
                }
            }
            for (String number : removeList) {
                mPendingSubscribeVideoMap.remove(number);
                Log.e("MzRtcEngine", "移除待创建链接用户: " + number);
            }
            //仅大流使用硬解
            for (SRSPlayInfo roomUserInfo : mSubscribeVideoInfoList) {
                // Play entries are named by member number, so the member map yields each entry's
                // current stream type. BIG streams are decoded in hardware and the rest in
                // software.
                ResponeSRSMemberInfo info = mRoomUserInfoMap.get(roomUserInfo.getStreamName());
                if (info != null) {
                    roomUserInfo.setUseMediaCodec(info.getVideoStreamType() == VideoStreamType.BIG);
                }
            }
            mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
            //订阅新的视频
            List<String> list = new ArrayList<>();
            for (ResponeSRSMemberInfo info : subscribeRoomUserInfoList) {
                // A request key such as "1001:720" is sent to the server and stored with the
                // wanted size; onResponseSrsPg matches the grant against it. The local user and
                // streams already playing at that size are skipped.
                if (!contains(mSubscribeVideoInfoList, info) && !TextUtils.equals(info.getNumber(), mLocalNumber)) {
                    VStreamProperty streamProperty = info.getStreamProperty();
                    list.add(info.getNumber() + ":" + streamProperty.getHeight());
                    SubscribeVideoInfo videoInfo = new SubscribeVideoInfo(info.getNumber(),streamProperty.getWidth(),streamProperty.getHeight(),info.getVideoStreamType() == VideoStreamType.BIG);
                    mPendingSubscribeVideoMap.put(info.getNumber() + ":" + streamProperty.getHeight(), videoInfo);
                }
            }
            if (!list.isEmpty()) {
                XmppManager.actReqSrsPg(list.toArray(new String[0]));
                ViiRTCLog.i("MzRtcEngine", "subscribeRemoteView 申请列表: " + list);
            }

            changeLocalVideoInfo(infos);
        });
    }

    /**
     * Same pruning as stopSubscribeRemoteVideo1, but compares against each member's current stream
     * property. A closed stream is reported to the listener with state CONNECTED.
     */
    private void stopSubscribeRemoteVideo(List<ResponeSRSMemberInfo> roomUserInfoList) {

        ResponeSRSMemberInfo localRoomUserInfo = null;
        for (ResponeSRSMemberInfo roomUserInfo : roomUserInfoList) {
            if (TextUtils.equals(roomUserInfo.getNumber(), mLocalNumber)) {
                localRoomUserInfo = roomUserInfo;
            }
        }
        List<SRSPlayInfo> removeRoomUserInfoList = new ArrayList<>();
        for (SRSPlayInfo srsPlayInfo : mSubscribeVideoInfoList) {
            boolean isLocalVideo = localRoomUserInfo != null;
            if (isLocalVideo) { //本地视频 更新大流状态
                srsPlayInfo.setUseMediaCodec(false);
            }
            if (!contains(roomUserInfoList, srsPlayInfo)) {
                if (srsPlayInfo.isAudio()) {
                    srsPlayInfo.setVideoWidth(0);
                    srsPlayInfo.setVideoHeight(0);
                } else {
                    removeRoomUserInfoList.add(srsPlayInfo);
                }
                ViiRTCLog.e("MzRtcEngine", "关闭视频链接: " + srsPlayInfo.getStreamName());
                mReconnectionMap.remove(srsPlayInfo.getStreamName());
                runOnListenerThread(() -> mMzRtcEngineListener.onUserMediaStreamStateChanged(srsPlayInfo.getStreamName(), MediaDevice.CAMERA, MediaStreamState.CONNECTED));
            }
        }
        mSubscribeVideoInfoList.removeAll(removeRoomUserInfoList);
        mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
    }

    /**
     * Keeps a play entry only when its user is still in the member map and one request for that
     * user resolves to the entry's width and height.
     */
    private void stopSubscribeRemoteVideo2(List<SubscribeInfo> subscribeInfos) {
        SubscribeInfo localSubscribeInfo = null;
        for (SubscribeInfo subscribeInfo : subscribeInfos) {
            if (TextUtils.equals(subscribeInfo.number, mLocalNumber)) {
                localSubscribeInfo = subscribeInfo;
            }
        }
        List<SRSPlayInfo> removeRoomUserInfoList = new ArrayList<>();
        for (SRSPlayInfo srsPlayInfo : mSubscribeVideoInfoList) {
            boolean isLocalVideo = localSubscribeInfo != null;
            if (isLocalVideo) { //本地视频 更新大流状态
                srsPlayInfo.setUseMediaCodec(false);
            }
            ResponeSRSMemberInfo responeSRSMemberInfo = mRoomUserInfoMap.get(srsPlayInfo.getStreamName());
            if (responeSRSMemberInfo == null || !contains(subscribeInfos, srsPlayInfo,responeSRSMemberInfo)) {
                if (srsPlayInfo.isAudio()) {
                    srsPlayInfo.setVideoWidth(0);
                    srsPlayInfo.setVideoHeight(0);
                } else {
                    removeRoomUserInfoList.add(srsPlayInfo);
                }
                ViiRTCLog.e("MzRtcEngine", "stopSubscribeRemoteVideo2 关闭视频链接: " + srsPlayInfo.getStreamName());
                mReconnectionMap.remove(srsPlayInfo.getStreamName());
                runOnListenerThread(() -> mMzRtcEngineListener.onUserMediaStreamStateChanged(srsPlayInfo.getStreamName(), MediaDevice.CAMERA, MediaStreamState.CONNECTED));
            }
        }
        mSubscribeVideoInfoList.removeAll(removeRoomUserInfoList);
        mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
    }

    /**
     * "l" picks the last format. "m" picks index 1 when exactly three formats exist and index 0
     * otherwise. Any other mode picks index 0. Example: three formats with "l" give index 2. A
     * null mode throws in the switch, and "l" on an empty list gives -1.
     */
    private int getPreviewVideoFormatIndex(String mode, List<VideoFormat> videoFormats) {
        int index = 0;
        int size = videoFormats.size();
        int mediumIndex;

        switch (mode) {
            case "l":
                index = size - 1;
                break;
            case "m":
                mediumIndex = size == 3 ? 1 : 0;
                index = mediumIndex;
                break;
        }
        return index;
    }

    private VideoFormat getPreviewVideoFormat(String mode, List<VideoFormat> videoFormats) {
        int index = getPreviewVideoFormatIndex(mode, videoFormats);
        return videoFormats.get(index);
    }

    /**
     * The local user missing from the tile list turns off the local preview (size 0x0).
     */
    private void changeLocalVideoInfo(List<ResponeSRSMemberInfo> currentHeight) {
        ResponeSRSMemberInfo localRoomUserInfo = null;
        for (ResponeSRSMemberInfo roomUserInfo : currentHeight) {
            if (TextUtils.equals(roomUserInfo.getNumber(), mLocalNumber)) {
                localRoomUserInfo = roomUserInfo;
            }
        }
        if (localRoomUserInfo == null) {
            mLocalWindowsMax = false;
            mVideoSizeMax = false;
            mGallaVo.setEncodedCameraLocalRender(0, 0, false, true);
            mLocalRenderEnabled = false;
        } else {
            // The local tile is treated as full size when its stream height is "720". In a room of
            // three with the local user neither sharing nor presenting, executeVideo is true:
            // video is closed towards the server and the listener is told the local tile is at its
            // highest resolution. The switch only happens when the capture formats include H.264.
            // isLocalForceMaxWindows needs mRoomStatus.
            mLocalWindowsMax = TextUtils.equals(localRoomUserInfo.getStreamProperty().getHeight(), "720");
            boolean executeVideoSizeMax = mLocalWindowsMax && !isLocalForceMaxWindows();
            boolean executeVideo = executeVideoSizeMax && mRoomUserInfoMap.size() > 1;
            if (mLocalVideoDisabled != executeVideo) {
                if (RtcUtil.containsH264(mVideoInfo.getCaptureVideoFormats())) {
                    mLocalVideoDisabled = executeVideo;
                    if (mLocalVideoDisabled) {
                        XmppManager.actCloseSrsVideo();
                    } else {
                        XmppManager.actOpenSrsVideo();
                    }
                    runOnListenerThread(() -> mMzRtcEngineListener.onLocalVideoHighestResolution(mLocalVideoDisabled));
                }
            }
            mVideoCount = currentHeight.size();
            mVideoSizeMax = executeVideoSizeMax;
            mLocalRenderEnabled = true;
            startLocalPreview(null);
        }
    }

    /**
     * Same as changeLocalVideoInfo, but a BIG stream type, not a 720 height, marks the local tile
     * as full size.
     */
    private void changeLocalVideoInfo2(List<SubscribeInfo> subscribeInfos) {

        SubscribeInfo localRoomUserInfo = null;
        for (SubscribeInfo subscribeInfo : subscribeInfos) {
            if (TextUtils.equals(subscribeInfo.number, mLocalNumber)) {
                localRoomUserInfo = subscribeInfo;
            }
        }
        if (localRoomUserInfo == null) {
            mLocalWindowsMax = false;
            mVideoSizeMax = false;
            mGallaVo.setEncodedCameraLocalRender(0, 0, false, true);
            mLocalRenderEnabled = false;
        } else {
            mLocalWindowsMax = localRoomUserInfo.videoStreamType==VideoStreamType.BIG ? true : false;;
            boolean executeVideoSizeMax = mLocalWindowsMax && !isLocalForceMaxWindows();
            boolean executeVideo = executeVideoSizeMax && mRoomUserInfoMap.size() > 1;
            if (mLocalVideoDisabled != executeVideo) {
                if (RtcUtil.containsH264(mVideoInfo.getCaptureVideoFormats())) {
                    mLocalVideoDisabled = executeVideo;
                    if (mLocalVideoDisabled) {
                        XmppManager.actCloseSrsVideo();
                    } else {
                        XmppManager.actOpenSrsVideo();
                    }
                    runOnListenerThread(() -> mMzRtcEngineListener.onLocalVideoHighestResolution(mLocalVideoDisabled));
                }
            }
            mVideoCount = subscribeInfos.size();
            mVideoSizeMax = executeVideoSizeMax;
            mLocalRenderEnabled = true;
            startLocalPreview(null);
        }
    }

    @Override
    public void subscribeRemoteVideo1(List<SubscribeInfo> subscribeInfos) {
        // Same reconciliation as subscribeRemoteVideo, but driven by requested stream types. Users
        // not yet in the member map are skipped, and each user's stream size comes from
        // getVideoStreamProperty.
        Log.e("MzRtcEngine", "subscribeRemoteVideo " + subscribeInfos);
        if (subscribeInfos == null) {
            return;
        }
        List<String> infoList2 = new ArrayList<>();
        for (SubscribeInfo info : subscribeInfos) {
            infoList2.add(info.number + ":" + info.videoStreamType);
        }
        ViiRTCLog.i("MzRtcEngine", "subscribeRemoteView " + infoList2);
        runOnWorkThread(() -> {
            if (mGallaVo == null) {
                return;
            }
            //停止取消订阅的用户
            stopSubscribeRemoteVideo2(subscribeInfos);
            //移除待创建的链接
            List<String> removeList = new ArrayList<>();
            Collection<SubscribeVideoInfo> values = mPendingSubscribeVideoMap.values();
            for (SubscribeVideoInfo value : values) {
                if (!containsPendingUser2(subscribeInfos, value)) {
                    removeList.add(value.mNumber + ":" + value.mHeight);
                }
            }
            for (String number : removeList) {
                mPendingSubscribeVideoMap.remove(number);
                Log.e("MzRtcEngine", "移除待创建链接用户: " + number);
            }
            //仅大流使用硬解
            for (SRSPlayInfo roomUserInfo : mSubscribeVideoInfoList) {
                ResponeSRSMemberInfo info = mRoomUserInfoMap.get(roomUserInfo.getStreamName());
                if (info != null) {
                    roomUserInfo.setUseMediaCodec(info.getVideoStreamType() == VideoStreamType.BIG);
                }
            }
            mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
            //订阅新的视频
            List<String> list = new ArrayList<>();
            for (SubscribeInfo info : subscribeInfos) {
                ResponeSRSMemberInfo responeSRSMemberInfo = mRoomUserInfoMap.get(info.number);
                if(responeSRSMemberInfo!=null){
                    VStreamProperty streamProperty = getVideoStreamProperty(responeSRSMemberInfo, info);
                    if (!contains(mSubscribeVideoInfoList, info, streamProperty) && !TextUtils.equals(info.number, mLocalNumber)) {
                        list.add(info.number + ":" + streamProperty.getHeight());
                        SubscribeVideoInfo videoInfo = new SubscribeVideoInfo(responeSRSMemberInfo.getNumber(), streamProperty.getWidth(), streamProperty.getHeight(), responeSRSMemberInfo.getVideoStreamType() == VideoStreamType.BIG);
                        mPendingSubscribeVideoMap.put(info.number + ":" + streamProperty.getHeight(), videoInfo);
                    }
                }

            }

            if (!list.isEmpty()) {
                XmppManager.actReqSrsPg(list.toArray(new String[0]));
                ViiRTCLog.i("MzRtcEngine", "subscribeRemoteView 申请列表: " + list);
            }
            changeLocalVideoInfo2(subscribeInfos);
        });
    }

    private boolean isLocalForceMaxWindows() {
        // Sharing or being presenter keeps the local tile at full size without closing local
        // video. mRoomStatus must be set.
        return mShareMode || TextUtils.equals(mRoomStatus.getPresenter(), mLocalNumber);
    }

    /**
     * Only ever re-opens video that was closed automatically, and it clears both full-size flags
     * instead of computing them.
     */
    private void changeLocalVideoInfo1(List<SubscribeInfo> subscribeVideoInfoList) {
        SubscribeInfo localSubscribeInfo = null;
        for (SubscribeInfo subscribeInfo : subscribeVideoInfoList) {
            if (TextUtils.equals(subscribeInfo.number, mLocalNumber)) {
                localSubscribeInfo = subscribeInfo;
            }
        }
        if (localSubscribeInfo == null) {
            mLocalWindowsMax = false;
            mVideoSizeMax = false;
            mLocalRenderEnabled = false;
            mGallaVo.setEncodedCameraLocalRender(0, 0, false, true);
        } else {
            if (mLocalVideoDisabled && RtcUtil.containsH264(mVideoInfo.getCaptureVideoFormats())) {
                mLocalVideoDisabled = false;
                XmppManager.actOpenSrsVideo();
                runOnListenerThread(() -> mMzRtcEngineListener.onLocalVideoHighestResolution(mLocalVideoDisabled));
            }
            mVideoCount = subscribeVideoInfoList.size();
            mLocalWindowsMax = false;
            mVideoSizeMax = false;
            startLocalPreview(null);
        }
    }

    private void startLocalPreview(TalvoToCamera talvoToCamera) {
        // Nothing happens until formats are known.
        if (mVideoInfo == null) {
            return;
        }
        // Enlarged capture formats are used when video size max is set, or when the tile is full
        // size and the camera type is "0".
        boolean changeUseEnlarge = mVideoSizeMax
                || (mLocalWindowsMax && TextUtils.equals("0", mVideoInfo.getCameraType()));
        String videoSize;
        // More than four tiles selects getLocalVideoSizeFor4, two to four getLocalVideoSizeFor2,
        // and a single tile getLocalMaxVideoSize.
        if (mVideoCount > 4) {
            videoSize = mVideoInfo.getLocalVideoSizeFor4();
        } else if (mVideoCount > 1) {
            videoSize = mVideoInfo.getLocalVideoSizeFor2();
        } else {
            videoSize = mVideoInfo.getLocalMaxVideoSize();
        }
        List<UVCCameraCaptureFormat> uvcCameraCaptureFormatList = RtcUtil.conversionParameter(changeUseEnlarge ?
                mVideoInfo.getEnlargeCaptureVideoFormats() : mVideoInfo.getCaptureVideoFormats(), !mVideoSizeMax);

        // A full-size tile previews the first format. Otherwise the index is worked out on the
        // normal capture list but used on the converted list, which may come from the enlarged
        // formats, so that list must have at least as many entries.
        int localPreview = mLocalWindowsMax ? 0 : getPreviewVideoFormatIndex(videoSize, mVideoInfo.getCaptureVideoFormats());
        uvcCameraCaptureFormatList.get(localPreview).setRenderToLocal(true);
        mGallaVo.setUVCCaptureFormatList(uvcCameraCaptureFormatList, talvoToCamera);
        mGallaVo.setEncodedCameraLocalRender(uvcCameraCaptureFormatList.get(localPreview).getWidth(),
                uvcCameraCaptureFormatList.get(localPreview).getHeight(), true, false);

        ViiRTCLog.i("MzRtcEngine", "setUVCCaptureFormatList " + uvcCameraCaptureFormatList);
        ViiRTCLog.i("MzRtcEngine", "startLocalPreview " + videoSize + " Width: " + uvcCameraCaptureFormatList.get(localPreview).getWidth());
        ViiRTCLog.i("MzRtcEngine", "setEncodedCameraLocalRender " + uvcCameraCaptureFormatList.get(localPreview).getWidth());
    }

    @Override
    public void hangup(boolean closeRoom) {
        // The server is notified: a room is closed for everyone when closeRoom is true and only
        // left otherwise.
        hangup(closeRoom, true, CallEndReason.LOCAL_HANGUP);
    }

    @Override
    public String getRemoteUserNumber() {
        return mRemoteUserInfo != null ? mRemoteUserInfo.mNumber : "";
    }

    @Override
    public String getRemoteUserNickName() {
        return mRemoteUserInfo != null ? mRemoteUserInfo.mNickName : "";
    }

    @Override
    public String getP2PAvatarUrl() {
        return mRemoteUserInfo != null ? mRemoteUserInfo.mAvatarUrl : "";
    }

    private void hangup(boolean closeRoom, boolean notify, CallEndReason callEndReason) {
        ViiRTCLog.i("MzRtcEngine", "hangup " + notify);
        // The mClosing guard turns later calls into no-ops until create resets it. A P2P hang-up
        // is sent as "decline" when no engine exists yet (an unanswered incoming call) and as
        // "success" otherwise. The media engine is stopped and disposed here, but per-call fields
        // are only reset by destroy.
        runOnWorkThread(() -> {
            Log.e("MzRtcEngine", "hangup");
            if (mClosing) return;
            mClosing = true;
            if (notify) {
                if (isRoomCall()) {
                    if (closeRoom) {
                        XmppManager.actCloseRoom();
                    } else {
                        XmppManager.leaveRoom();
                    }
                } else if (mRemoteUserInfo != null) {
                    XmppManager.callVideoHangUp(mGallaVo == null ? new CallVideoHangUp(mRemoteUserInfo.mJid, mSessionId, mRemoteUserInfo.mVersion, "decline")
                            : new CallVideoHangUp(mRemoteUserInfo.mJid, mSessionId, mRemoteUserInfo.mVersion, "success"));
                }
            }
            if (mGallaVo != null) {
                ViiRTCLog.i("MzRtcEngine", "hangup Start");
                mGallaVo.stopRTCCall();
                mGallaVo.dispose();
                mGallaVo = null;
                ViiRTCLog.i("MzRtcEngine", "hangup end");
            }
            stopReconnectTimer();
            runOnListenerThread(() -> mMzRtcEngineListener.onCallEnd(callEndReason));
        });
    }

    @Override
    public List<ResponeSRSMemberInfo> getResponeSRSMemberInfoList() {
        // A copy in join order, so callers cannot change the member map.
        return new ArrayList<>(mRoomUserInfoMap.values());
    }

    /**
     * A member that is not playing or has a closed microphone loses audio on its existing entry
     * while any video stays. Otherwise a new audio-only entry (video 0x0) is created with the
     * member's pull address, or audio is switched on for an existing entry that lacks it. The list
     * is submitted once at the end.
     */
    private void subscribeRemoteAudio(List<ResponeSRSMemberInfo> responeSRSMemberInfoList) {
        if (mGallaVo == null) return;
        for (ResponeSRSMemberInfo responeSRSMemberInfo : responeSRSMemberInfoList) {
            ViiRTCLog.i("MzRtcEngine", "subscribeRemoteAudio " + responeSRSMemberInfo.getNumber());
            SRSPlayInfo videoInfo = getSubscribeInfo(mSubscribeVideoInfoList, responeSRSMemberInfo.getNumber());
            if (!responeSRSMemberInfo.isPlay() || responeSRSMemberInfo.isCloseMic()) {
                if (videoInfo != null && videoInfo.isAudio()) {
                    videoInfo.setAudio(false);
                }
            } else {
                String host = responeSRSMemberInfo.getPullStreamIp();
                int port = responeSRSMemberInfo.getPullStreamPort();
                if (videoInfo == null) {
                    videoInfo = new SRSPlayInfo(responeSRSMemberInfo.getNumber(),
                            host, port, true,
                            "Camera", 0, 0,
                            host, port, false);
                    mSubscribeVideoInfoList.add(videoInfo);
                } else {
                    if (!videoInfo.isAudio()) {
                        videoInfo.setAudioSrsIp(host);
                        videoInfo.setAudioSrsPort(port);
                        videoInfo.setAudio(true);
                    }
                }
            }
        }
        mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
    }

    /**
     * Wanted when a member's current stream property has the entry's number, width and height.
     */
    private boolean contains(List<ResponeSRSMemberInfo> responeSRSMemberInfoList, SRSPlayInfo subscribeInfo) {
        for (ResponeSRSMemberInfo responeSRSMemberInfo : responeSRSMemberInfoList) {
            VStreamProperty videoStreamProperty = responeSRSMemberInfo.getStreamProperty();
            if (equals(responeSRSMemberInfo.getNumber(), videoStreamProperty.getWidth(), videoStreamProperty.getHeight(),
                    subscribeInfo.getStreamName(), String.valueOf(subscribeInfo.getVideoWidth()), String.valueOf(subscribeInfo.getVideoHeight()))) {
                return true;
            }
        }
        return false;
    }

    private boolean contains(List<SubscribeInfo> subscribeInfoList, SRSPlayInfo subscribeInfo, ResponeSRSMemberInfo responeSRSMemberInfo) {
        for (SubscribeInfo subscribeVideoInfo : subscribeInfoList) {
            VStreamProperty videoStreamProperty = getVideoStreamProperty(responeSRSMemberInfo, subscribeVideoInfo);
            if (equals(subscribeVideoInfo.number, videoStreamProperty.getWidth(), videoStreamProperty.getHeight(),
                    subscribeInfo.getStreamName(), String.valueOf(subscribeInfo.getVideoWidth()), String.valueOf(subscribeInfo.getVideoHeight()))) {
                return true;
            }
        }
        return false;
    }

    private boolean contains(List<SRSPlayInfo> subscribeInfos, SubscribeInfo subscribeInfo, VStreamProperty videoStreamProperty) {
        for (SRSPlayInfo info : subscribeInfos) {
            if (equals(subscribeInfo.number, videoStreamProperty.getWidth(), videoStreamProperty.getHeight(),
                    info.getStreamName(), String.valueOf(info.getVideoWidth()), String.valueOf(info.getVideoHeight()))) {
                return true;
            }
        }
        return false;
    }

    private boolean contains(List<SRSPlayInfo> subscribeInfos, ResponeSRSMemberInfo responeSRSMemberInfo) {
        for (SRSPlayInfo info : subscribeInfos) {
            VStreamProperty videoStreamProperty = responeSRSMemberInfo.getStreamProperty();
            if (equals(responeSRSMemberInfo.getNumber(), videoStreamProperty.getWidth(), videoStreamProperty.getHeight(),
                    info.getStreamName(), String.valueOf(info.getVideoWidth()), String.valueOf(info.getVideoHeight()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pending request stays when a member's current stream property matches its number and stored
     * size.
     */
    private boolean containsPendingUser(List<ResponeSRSMemberInfo> responeSRSMemberInfoList, SubscribeVideoInfo subscribeVideoInfo) {
        for (ResponeSRSMemberInfo responeSRSMemberInfo : responeSRSMemberInfoList) {
            VStreamProperty videoStreamProperty = responeSRSMemberInfo.getStreamProperty();
            if (equals(responeSRSMemberInfo.getNumber(), videoStreamProperty.getWidth(), videoStreamProperty.getHeight(),
                    subscribeVideoInfo.mNumber, subscribeVideoInfo.mWidth, subscribeVideoInfo.mHeight)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves sizes with the pending entry's member info for every request; a pending entry for a
     * user no longer in the member map is dropped at once.
     */
    private boolean containsPendingUser2(List<SubscribeInfo> subscribeInfoList, SubscribeVideoInfo subscribeVideoInfo) {
        for (SubscribeInfo subscribeInfo : subscribeInfoList) {
            ResponeSRSMemberInfo responeSRSMemberInfo = mRoomUserInfoMap.get(subscribeVideoInfo.mNumber);
            if (responeSRSMemberInfo == null) return false;
            VStreamProperty videoStreamProperty = getVideoStreamProperty(responeSRSMemberInfo, subscribeInfo);
            if (equals(subscribeInfo.number, videoStreamProperty.getWidth(), videoStreamProperty.getHeight(),
                    subscribeVideoInfo.mNumber, subscribeVideoInfo.mWidth, subscribeVideoInfo.mHeight)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first entry for the number, whichever size it plays.
     */
    private SRSPlayInfo getSubscribeInfo(List<SRSPlayInfo> subscribeInfoList, String number) {
        for (SRSPlayInfo subscribeInfo : subscribeInfoList) {
            if (TextUtils.equals(subscribeInfo.getStreamName(), number)) return subscribeInfo;
        }
        return null;
    }

    private List<SRSPlayInfo> getSubscribeInfoList(List<SRSPlayInfo> subscribeInfoList, String number) {
        List<SRSPlayInfo> subscribeList = new ArrayList<>();
        for (SRSPlayInfo subscribeInfo : subscribeInfoList) {
            if (TextUtils.equals(subscribeInfo.getStreamName(), number)) subscribeList.add(subscribeInfo);
        }
        return subscribeList;
    }

    private SRSPlayInfo getSubscribeInfo(List<SRSPlayInfo> subscribeInfoList, String number, int videoHeight) {
        for (SRSPlayInfo subscribeInfo : subscribeInfoList) {
            if (TextUtils.equals(subscribeInfo.getStreamName(), number)
                    && subscribeInfo.getVideoHeight() == videoHeight) return subscribeInfo;
        }
        return null;
    }

    // Compares two (number, width, height) triples.
    private boolean equals(String number1, String width1, String height1, String number2, String width2, String height2) {
        // TextUtils.equals treats two nulls as equal, so missing sizes match each other.
        return TextUtils.equals(number1, number2)
                && TextUtils.equals(width1, width2)
                && TextUtils.equals(height1, height2);
    }

    /**
     * A second entry for the same number replaces the first, and the member's network quality
     * record starts fresh.
     */
    private void newUserEnterRoom(ResponeSRSMemberInfo responeSRSMemberInfo) {
        Log.e("MzRtcEngine", "newUser " + responeSRSMemberInfo.getNumber());
        mRoomUserInfoMap.put(responeSRSMemberInfo.getNumber(), responeSRSMemberInfo);
        NetworkQuality networkQuality = new NetworkQuality(responeSRSMemberInfo.getNumber());
        mNetworkQualityMap.put(responeSRSMemberInfo.getNumber(), networkQuality);
    }

    /**
     * One engine per member with translation on, using the member's advertised language and
     * engine, except that the local member uses mLocalEngine. With none, a P2P call falls back to
     * an engine for the peer when the peer requested recognition, or else one for the local user
     * when it is enabled.
     */
    private void createSpeechRecognitionEngine(Collection<ResponeSRSMemberInfo> responeSRSMemberInfoList) {
        if (mLocalAudioMuted) return;
        boolean hasTranslate = false;
        for (ResponeSRSMemberInfo responeSRSMemberInfo : responeSRSMemberInfoList) {
            if (responeSRSMemberInfo.isAiTranslation()) {
                SpeechRecognizeLanguage speechRecognizeLanguage = getSpeechRecognizeLanguage(responeSRSMemberInfo.getRemoteTranLanguge());
                SpeechRecognizeEngine speechRecognizeEngine = getSpeechRecognizeEngine(responeSRSMemberInfo.getRecognitionEngine());
                if (TextUtils.equals(responeSRSMemberInfo.getNumber(), mLocalNumber)) {
                    speechRecognizeEngine = mLocalEngine;
                }
                createSpeechRecognitionEngine(responeSRSMemberInfo.getNumber(), speechRecognizeEngine, speechRecognizeLanguage);
                hasTranslate = true;
            }
        }
        if (hasTranslate) {
            mGallaVo.startGetProcessedAudio();
        } else if (!isRoomCall() && mP2PRemoteEnabledSpeechRecognition) {
            createSpeechRecognitionEngine(mRemoteUserInfo.mNumber, mToRemoteEngine, SpeechRecognizeLanguage.AUTO);
        } else if (!isRoomCall() && mEnabledSpeechRecognition) {
            createSpeechRecognitionEngine(mLocalNumber, mLocalEngine, SpeechRecognizeLanguage.AUTO);
        }
    }

    private SpeechRecognizeLanguage getSpeechRecognizeLanguage(String shortCode) {
        return SpeechRecognizeLanguage.fromCode(shortCode);
    }

    private SpeechRecognizeEngine getSpeechRecognizeEngine(String engine) {
        // Case-insensitive match against Z1's value; anything else, null included, gives QWEN1.
        if (SpeechRecognizeEngine.Z1.getValue().equalsIgnoreCase(engine)) {
            return SpeechRecognizeEngine.Z1;
        } else {
            return SpeechRecognizeEngine.QWEN1;
        }
    }

    /**
     * Needs mGallaVo. Creating an engine also starts the processed-audio feed that
     * onProcessedAudioBuffer passes on to the recogniser.
     */
    private void createSpeechRecognitionEngine(String number, SpeechRecognizeEngine engine, SpeechRecognizeLanguage speechRecognizeLanguage) {
        Log.e("MzRtcEngine", "createSpeechRecognitionEngine");
        if (mLocalAudioMuted) return;
        mGallaVo.startGetProcessedAudio();
        mSpeechRecognitionController.createEngine(number, engine, speechRecognizeLanguage);
    }

    private void destroyEngine(String number) {
        mSpeechRecognitionController.destroyEngine(number);
    }

    private void destroyEngine() {
        mSpeechRecognitionController.destroyEngine();
    }

    @Override
    public boolean isRoomCall() {
        return mRoomCall;
    }

    @Override
    public void startSpeechRecognize(SpeechRecognizeLanguage local, SpeechRecognizeLanguage remote, SpeechRecognizeEngine localRecognizeEngine, SpeechRecognizeEngine remoteRecognizeEngine) {
        ViiRTCLog.i("MzRtcEngine", "startSpeechRecognize");
        // The local member is flagged so that later rebuilds in createSpeechRecognitionEngine
        // include it. The server or peer gets the languages and the remote engine, and a local
        // engine is created with the local language.
        runOnWorkThread(() -> {
            if (mClosing) return;
            mEnabledSpeechRecognition = true;
            mLocalSpeechRecognizeLanguage = local;
            mRemoteSpeechRecognizeLanguage = remote;
            mLocalEngine = localRecognizeEngine;
            mRemoteEngine = remoteRecognizeEngine;
            ResponeSRSMemberInfo userInfo = mRoomUserInfoMap.get(mLocalNumber);
            if (userInfo != null) {
                userInfo.setAiTranslation(true);
                userInfo.setLocalTranLanguge(mLocalSpeechRecognizeLanguage.toString());
            }
            if (isRoomCall()) {
                XmppManager.openAiTranslation(local.getShortCode(),remote.getShortCode(), remoteRecognizeEngine.getValue());
            } else {
                XmppManager.openAiTranslation(mRemoteUserInfo.mJid, getSessionId(), true, local.getShortCode(), remote.getShortCode(), remoteRecognizeEngine.getValue());
            }
            createSpeechRecognitionEngine(mLocalNumber, mLocalEngine, mLocalSpeechRecognizeLanguage);
        });
    }

    @Override
    public void stopSpeechRecognize() {
        ViiRTCLog.i("MzRtcEngine", "stopSpeechRecognize");
        // Only the local user's engine is destroyed; engines for other members or for the peer
        // stay.
        runOnWorkThread(() -> {
            if (mClosing) return;
            mEnabledSpeechRecognition = false;
            ResponeSRSMemberInfo userInfo = mRoomUserInfoMap.get(mLocalNumber);
            if (userInfo != null) userInfo.setAiTranslation(false);
            if (isRoomCall()) {
                XmppManager.closeAiTranslation();
            } else {
                XmppManager.closeAiTranslation(mRemoteUserInfo.mJid, getSessionId(), false);
            }
            destroyEngine(mLocalNumber);
        });
    }

    @Override
    public void setSpeechRecognizeLanguage(SpeechRecognizeLanguage local, SpeechRecognizeLanguage remote) {
        // The languages are always stored, but the engine and the server are only updated while
        // recognition is on.
        runOnWorkThread(() -> {
            mLocalSpeechRecognizeLanguage = local;
            mRemoteSpeechRecognizeLanguage = remote;
            if (mEnabledSpeechRecognition) {
                createSpeechRecognitionEngine(mLocalNumber, mLocalEngine, local);
                if (isRoomCall()) {
                    XmppManager.openAiTranslation(local.getShortCode(),remote.getShortCode(), mRemoteEngine.toString());
                } else {
                    XmppManager.openAiTranslation(mRemoteUserInfo.mJid, getSessionId(), true, local.getShortCode(), remote.getShortCode(), mRemoteEngine.getValue());
                }
            }
        });
    }

    @Override
    public void setSpeechRecognizeEngine(SpeechRecognizeEngine localEngine, SpeechRecognizeEngine remoteEngine) {
        ViiRTCLog.i("MzRtcEngine", "Local " + localEngine + " Remote " + remoteEngine);
        // The engines are always stored; the local engine is recreated and the server updated only
        // while recognition is on.
        runOnWorkThread(() -> {
            mLocalEngine = localEngine;
            mRemoteEngine = remoteEngine;
            if (mEnabledSpeechRecognition) {
                createSpeechRecognitionEngine(mLocalNumber, localEngine, mLocalSpeechRecognizeLanguage);
                if (isRoomCall()) {
                    XmppManager.openAiTranslation(mLocalSpeechRecognizeLanguage.getShortCode(), mRemoteSpeechRecognizeLanguage.getShortCode(), remoteEngine.getValue());
                } else {
                    XmppManager.openAiTranslation(mRemoteUserInfo.mJid, getSessionId(), true, mLocalSpeechRecognizeLanguage.getShortCode(), mRemoteSpeechRecognizeLanguage.getShortCode(), mRemoteEngine.getValue());
                }
            }
        });
    }

    @Override
    public void closeRemoteUserMediaStream(String uid, MediaStream stream) {
        // Host commands are sent straight from the caller's thread; any stream other than VIDEO is
        // treated as the microphone.
        if (stream == MediaStream.VIDEO) {
            XmppManager.cmdCloseVideo(uid);
        } else {
            XmppManager.cmdCloseMic(uid);
        }
    }

    @Override
    public void openWhiteboard() {
        Log.e("MzRtcEngine", "openWhiteboard");
        XmppManager.openWhiteboard();
    }

    @Override
    public void closeWhiteboard() {
        XmppManager.closeWhiteboard();
    }

    @Override
    public void openAnnotationPermission() {
        XmppManager.openWhiteboardAnnotation();
    }

    @Override
    public void closeAnnotationPermission() {
        XmppManager.closeWhiteboardAnnotation();
    }

    @Override
    public void requestRemoteUserMediaStream(String uid, MediaStream stream) {
        if (stream == MediaStream.VIDEO) {
            XmppManager.cmdOpenVideo(uid);
        } else {
            XmppManager.cmdOpenMic(uid);
        }
    }

    @Override
    public void setPresenter(String uid) {
        XmppManager.actPresenterSet(uid);
    }

    @Override
    public void cancelPresenter(String uid) {
        XmppManager.actPresenterCancel(uid);
    }

    @Override
    public void setCoHost(String uid) {
        XmppManager.actCohostSet(uid);
    }

    @Override
    public void cancelCoHost(String uid) {
        XmppManager.actCohostCancel(uid);
    }

    @Override
    public void kickOutUser(String uid) {
        XmppManager.cmdLeaveRoom(uid);
    }

    @Override
    public CameraControl getCameraControl() {
        if (mGallaVo == null) {
            return null;
        }
        // GallaVo returns an untyped object, cast here to CameraControl.
        Object cameraControl = mGallaVo.getCameraControl();
        return cameraControl == null ? null : (CameraControl) cameraControl;
    }

    @Override
    public void enableCustomVideo(boolean enable) {
        // Enabling swaps the real camera for a "WrapCamera" source fed by sendVideoData; in P2P
        // calls the decoder is paused and H.264 with the hardware encoder is forced. Disabling
        // re-runs the room camera lookup through setCameraDevice, or the P2P camera setup.
        runOnWorkThread(() -> {
            Log.e("TimTestTemp", "enableCustomVideo " + enable);
            if (mGallaVo == null) {
                return;
            }
            if (enable) {
                TalvoToCamera wrapCamera = new TalvoToCamera("WrapCamera", 0);
                if (isRoomCall()) {
                    Log.e("TimTestTemp", "setTalvoToCamera " + wrapCamera);
                    mSRSPublishInfo.setTalvoToCamera(wrapCamera);
                    mSRSPublishInfo.setCameraTrackCount(mVideoInfo.getCaptureVideoFormats().size());
                    mGallaVo.setSrsPublishInfo(mSRSPublishInfo);
                } else {
                    mGallaVo.pauseDecoder(true, true);
                    mP2PInfo.setTalvoToCamera(wrapCamera);
                    mP2PInfo.setEnableH265Encode(false);//TODO 自定义数据暂时只支持H264
                    mGallaVo.updateP2PInfo(mP2PInfo);
                    mGallaVo.setP2PEncoder(1, 0);
                    mGallaVo.switchP2PSendCodec("H264");
                }
            } else {
                if (isRoomCall()) {
                    setCameraDevice(mCameraDevice);
                } else {
                    setP2PCameraParameter();
                }
            }
        });

    }

    @Override
    public void sendVideoData(VideoFrame videoFrame) {
        // The frame is retained before queueing so that it stays valid after the caller releases
        // it; each path in the task releases it once.
        videoFrame.retain();
        runOnWorkThread(() -> {
            if (null == mGallaVo) {
                videoFrame.release();
                return;
            }
            mGallaVo.addVideoFrameToWrapCamera(videoFrame);
            videoFrame.release();
        });
    }

    private boolean isLocalWindowsMax() {
        // Fewer than two members means the local user is alone in the room.
        return mRoomUserInfoMap.size() < 2;
    }

    private void updateVideoInfo(boolean openCamera) {
        if (mCameraDevice == null) {
            return;
        }
        ViiRTCLog.i("MzRtcEngine", "updateVideoInfo");
        // Three steps happen one after another. The camera manager reports the device, the
        // settings service returns formats for it, and the result is applied back on the work
        // thread. Single-stream cameras are looked up under "0" and others under their product id.
        // With openCamera false the formats are only stored.
        UVCCameraManager.getInstance(mContext).getCameraInfo(mCameraDevice.productName, mCameraDevice.usbDeviceName, openCamera, new UVCCameraManager.CameraInfoListener() {
            @Override
            public void onDeviceIno(UVCCameraManager.CameraInfo cameraInfo) {
                ViiRTCLog.i("MzRtcEngine", "onDeviceIno " + cameraInfo);
                if (cameraInfo == null) {
                    return;
                }
                AudioVideoSettingService.getInstance().getVideoInfo(String.valueOf(cameraInfo.getStreamCount() == 1 ? 0 : cameraInfo.getPid()), isRoomCall(), mRemoteVideoSetting, videoInfo -> {
                    ViiRTCLog.i("MzRtcEngine", "getVideoInfo " + videoInfo.getCaptureVideoFormats());
                    runOnWorkThread(() -> {
                        mVideoInfo = videoInfo;
                        if (mGallaVo == null || !openCamera) {
                            return;
                        }
                        if (isRoomCall()) {
                            // Before the first room publish there is no publish info;
                            // startPublishStream then uses the stored formats.
                            if (mSRSPublishInfo != null) {
                                setRoomCameraParameter();
                            }
                        } else {
                            setP2PCameraParameter();
                        }
                    });
                });
            }

            @Override
            public void onError() {
                runOnListenerThread(() -> mMzRtcEngineListener.onVideoError(VideoErrorType.CAMERA_ERROR));
            }
        });
    }

    /**
     * Builds a new publish description and applies it. The camera is included only while local
     * video is enabled, with one camera track per capture format. A missing camera is reported as
     * NO_CAMERA. Devices are applied with USB permission requests for UAC devices, and the speaker
     * goes last. Needs mGallaVo.
     */
    private void startPublishStream() {
        ViiRTCLog.i("MzRtcEngine", "startPublishStream");
        TalvoToCamera talvoToCamera = null;

        if (mLocalVideoEnabled) {
            talvoToCamera = getTalvoToCamera();
        }

        mGallaVo.getTalvoToMicrophones();
        mGallaVo.getTalvoToSpeakers();
        mSRSPublishInfo = new SRSPublishInfo();
        mSRSPublishInfo.setAudioPublishType(mLocalAudioMuted ? 0 : 1);

        mSRSPublishInfo.setCameraTrackCount(talvoToCamera == null || mVideoInfo == null ? 0 : mVideoInfo.getCaptureVideoFormats().size());
        if (talvoToCamera != null) {
            Log.e("TimTestTemp", "setTalvoToCamera " + talvoToCamera);
            mSRSPublishInfo.setTalvoToCamera(talvoToCamera);
        } else {
            if (mLocalVideoEnabled) {
                ViiRTCLog.i("MzRtcEngine", "startPublishStream captureFormatList " + mLocalVideoEnabled);
                runOnListenerThread(() -> mMzRtcEngineListener.onVideoError(VideoErrorType.NO_CAMERA));
            }
        }

        AudioDevice audioDevice = getMicAudioDevice();
        mSRSPublishInfo.setAudioRecordDevice(audioDevice);
        if (audioDevice != null && audioDevice.isUseUac()) {
            mGallaVo.tryRequestUsbMicrophonePermission(audioDevice.getDeviceName());
        }
        if (mSpeakerAudioDevice != null && mSpeakerAudioDevice.useUac) {
            mGallaVo.tryRequestUsbMicrophonePermission(mSpeakerAudioDevice.deviceName);
        }
        Log.e("MzRtcEngine", "startPublishStream VideoInfo " + mVideoInfo);
        if (mVideoInfo != null) {
            Log.e("MzRtcEngine", "startPublishStream VideoInfo EncodeVideoFormats " + mVideoInfo.getEncodeVideoFormats());
            // The first format of the chosen capture list sets the capture size. Each encode
            // format becomes one encoding layer whose minimum bitrate equals its bitrate, and the
            // last capture format is the one drawn locally.
            List<VideoFormat> captureFormatList = mVideoSizeMax ? mVideoInfo.getEnlargeCaptureVideoFormats() : mVideoInfo.getCaptureVideoFormats();
            VideoFormat videoFormat = captureFormatList.get(0);
            mSRSPublishInfo.setCaptureFormat(new TalvoToCameraCaptureFormat(videoFormat.getWidth(), videoFormat.getHeight(), videoFormat.getFPS()));
            mVideoEncodingInfoList = new ArrayList<>();
            for (VideoFormat videoFormat1 : mVideoInfo.getEncodeVideoFormats()) {
                VideoEncodingInfo mVideoEncoderInfo = new VideoEncodingInfo("Camera", "Camera", videoFormat1.getWidth(), videoFormat1.getHeight(), videoFormat1.getFPS(), videoFormat1.getBPS());
                mVideoEncoderInfo.setUseMediaCodec(!videoFormat1.isSoftEncode());
                mVideoEncoderInfo.setMinBitrateBps(videoFormat1.getBPS());
                mVideoEncodingInfoList.add(mVideoEncoderInfo);
            }
            mSRSPublishInfo.setCameraEncodingInfoList(mVideoEncodingInfoList);
            List<UVCCameraCaptureFormat> uvcCaptureFormats = RtcUtil.conversionParameter(captureFormatList, mRoomUserInfoMap.size() > 1);

            uvcCaptureFormats.get(uvcCaptureFormats.size() - 1).setRenderToLocal(true);
            mGallaVo.setUVCCaptureFormatList(uvcCaptureFormats, talvoToCamera);
            ViiRTCLog.i("MzRtcEngine", "startPublishStream captureFormatList " + uvcCaptureFormats);
        }
        mGallaVo.setSrsPublishInfo(mSRSPublishInfo);
        mGallaVo.setSRSAudioTrackDevice(createAudioDevice(mSpeakerAudioDevice));
    }

    /**
     * Reconfigures the camera in the existing publish info without rebuilding it, applies the
     * local preview, then advertises the encode formats. Needs mSRSPublishInfo and does nothing
     * until formats are known.
     */
    private void setRoomCameraParameter() {
        Log.e("MzRtcEngine", "setCameraParameter");
        if (mVideoInfo != null) {
            TalvoToCamera talvoToCamera = getTalvoToCamera();
            if (talvoToCamera != null) {
                Log.e("TimTestTemp", "setTalvoToCamera " + talvoToCamera);
                mSRSPublishInfo.setTalvoToCamera(talvoToCamera);
            }
            mSRSPublishInfo.setCameraTrackCount(talvoToCamera == null ? 0 : mVideoInfo.getCaptureVideoFormats().size());
            List<VideoFormat> captureVideoFormats = mVideoSizeMax || (mLocalWindowsMax && TextUtils.equals("0", mVideoInfo.getCameraType())) ? mVideoInfo.getEnlargeCaptureVideoFormats() : mVideoInfo.getCaptureVideoFormats();
            VideoFormat videoFormat = captureVideoFormats.get(0);
            mSRSPublishInfo.setCaptureFormat(new TalvoToCameraCaptureFormat(videoFormat.getWidth(), videoFormat.getHeight(), videoFormat.getFPS()));
            mVideoEncodingInfoList = new ArrayList<>();
            for (VideoFormat videoFormat1 : mVideoInfo.getEncodeVideoFormats()) {
                VideoEncodingInfo videoEncodingInfo = new VideoEncodingInfo("Camera", "Camera", videoFormat1.getWidth(), videoFormat1.getHeight(), videoFormat1.getFPS(), videoFormat1.getBPS());
                videoEncodingInfo.setUseMediaCodec(!videoFormat1.isSoftEncode());
                mVideoEncodingInfoList.add(videoEncodingInfo);
            }
            mSRSPublishInfo.setCameraEncodingInfoList(mVideoEncodingInfoList);

            startLocalPreview(talvoToCamera);

            mGallaVo.setSrsPublishInfo(mSRSPublishInfo);
            Log.e("MzRtcEngine", "setCameraParameter VideoEncodingInfoList " + mVideoEncodingInfoList);
            Log.e("MzRtcEngine", "setCameraParameter ShareMode " + mShareMode);
            reportVideoInfo(mVideoInfo.getEncodeVideoFormats());
        }
    }

    /**
     * One 1920x1080 layer at 30 fps and 1 638 400 bps; no minimum bitrate or MediaCodec flag is
     * set on it.
     */
    private void updateShareModeEncodeInfo() {
        List<VideoEncodingInfo> videoEncodingInfoList = new ArrayList<>();
        VideoEncodingInfo videoEncodingInfo1 = new VideoEncodingInfo("Camera", "Camera", 1920, 1080, 30, 1638400);
        videoEncodingInfoList.add(videoEncodingInfo1);
        mSRSPublishInfo.setCameraEncodingInfoList(videoEncodingInfoList);
        ViiRTCLog.i("MzRtcEngine", " updateShareModeEncodeInfo " + videoEncodingInfo1);
    }

    /**
     * Joins each format as "width:height:Camera" and drops the leading comma: [1280x720, 640x360]
     * gives "1280:720:Camera,640:360:Camera". An empty list sends nothing.
     */
    private void reportVideoInfo(List<VideoFormat> videoFormatList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (VideoFormat videoFormat : videoFormatList) {
            stringBuilder.append(",").append(videoFormat.getWidth()).append(":").append(videoFormat.getHeight()).append(":").append("Camera");
        }
        if (stringBuilder.length() > 0) {
            XmppManager.actSrsPlay(stringBuilder.substring(1));
        }
    }

    private void reportScreenInfo() {
        // The fixed layers published during a room screen share.
        XmppManager.actSrsPlay("1920:1080:Camera,640:360:Camera");
    }

    private void reportDeviceScreenInfo() {
        XmppManager.actSrsPlay("1920:1080:Camera");
    }

    /**
     * For camera calls this fills in camera, microphone and speaker, requests USB permissions, and
     * sets capture, H.265 and encoder options as setP2PCameraParameter does. For incoming
     * screen-share calls only audio sending is turned off. Both then allow H.264 profile 640c2a
     * and H.265 decoding, whose second flag is true on device type 2.
     */
    private void configP2PInfo(P2PInfo p2PInfo) {
        if (!isP2PShareScreen()) {
            TalvoToCamera camera = getTalvoToCamera();
            mGallaVo.getTalvoToMicrophones();
            mGallaVo.getTalvoToSpeakers();
            p2PInfo.setUseScreen(false);
            if (mLocalVideoEnabled) {
                if (camera != null) {
                    p2PInfo.setTalvoToCamera(camera);
                } else {
                    runOnListenerThread(() -> mMzRtcEngineListener.onVideoError(VideoErrorType.NO_CAMERA));
                }
            }


            AudioDevice audioDevice = getMicAudioDevice();

            if (audioDevice != null && audioDevice.isUseUac()) {
                mGallaVo.tryRequestUsbMicrophonePermission(audioDevice.getDeviceName());
            }
            if (mSpeakerAudioDevice != null && mSpeakerAudioDevice.useUac) {
                mGallaVo.tryRequestUsbMicrophonePermission(mSpeakerAudioDevice.deviceName);
            }

            String speakerId = getSpeakerName();
            mGallaVo.tryRequestUsbSpeakerPermission(speakerId);

            p2PInfo.setAudioRecordDevice(audioDevice);
            p2PInfo.setAudioTrackDevice(createAudioDevice(mSpeakerAudioDevice));
            if (mVideoInfo != null) {
                VideoFormat videoFormat = mVideoInfo.getCaptureVideoFormats().get(0);
                p2PInfo.setCaptureFormat(new TalvoToCameraCaptureFormat(videoFormat.getWidth(), videoFormat.getHeight(), videoFormat.getFPS()));

                p2PInfo.setEnableH265Encode(mVideoInfo.isRemoteDecodeH265Enable() && hasH265(mVideoInfo.getEncodeVideoFormats()));
                List<VideoFormat> captureVideoFormats = mVideoInfo.getCaptureVideoFormats();
                List<UVCCameraCaptureFormat> uvcCaptureFormats = RtcUtil.conversionParameter(captureVideoFormats);
                uvcCaptureFormats.get(uvcCaptureFormats.size() - 1).setRenderToLocal(true);
                uvcCaptureFormats.get(uvcCaptureFormats.size() - 1).setLocalUseMediaCodec(false);
                uvcCaptureFormats.get(0).setSendToRemote(true);
                mGallaVo.setUVCCaptureFormatList(uvcCaptureFormats, camera);
                int cpuCodecType = mVideoInfo.getEncodeVideoFormats().get(0).isSoftEncode() ? 0 : 1;
                mGallaVo.setP2PEncoder(cpuCodecType, 0);
            }
        } else {
            p2PInfo.setEnableAudio(false);
        }
        p2PInfo.setUseH264_640c2a(true);
        p2PInfo.setEnableH265Decode(true, SystemUtil.getDeviceType() == 2);
    }

    private static boolean hasH265(List<VideoFormat> videoFormats) {
        // Only the first format's type counts.
        return videoFormats != null && videoFormats.size() != 0 && videoFormats.get(0).getVideoType() == VideoFormat.VideoType.H265;
    }

    // Prefers the configured device (name and USB path, then name only), then any USB camera, then the first camera.
    private TalvoToCamera getTalvoToCamera() {
        List<TalvoToCamera> talvoToCameras = mGallaVo.getTalvoToCameras();
        ViiRTCLog.i("MzRtcEngine", "getTalvoToCamera " + mCameraDevice);
        if (mCameraDevice != null) {
            for (TalvoToCamera talvoToCamera : talvoToCameras) {
                if (TextUtils.equals(mCameraDevice.productName, talvoToCamera.getCameraName())
                        && TextUtils.equals(mCameraDevice.usbDeviceName, talvoToCamera.getDeviceName())) {
                    return talvoToCamera;
                }
            }

            for (TalvoToCamera talvoToCamera : talvoToCameras) {
                if (talvoToCamera.isUsbCamera() && TextUtils.equals(mCameraDevice.productName,
                        talvoToCamera.getCameraName())) {
                    return talvoToCamera;
                }
            }

        }


        for (TalvoToCamera talvoToCamera : talvoToCameras) {
            if (talvoToCamera.isUsbCamera()) {
                return talvoToCamera;
            }
        }
        ViiRTCLog.i("MzRtcEngine", "getTalvoToCamera " + (talvoToCameras.isEmpty() ? null : talvoToCameras.get(0)));
        // Null only when GallaVo lists no camera at all.
        return talvoToCameras.isEmpty() ? null : talvoToCameras.get(0);
    }

    private AudioDevice createAudioDevice(RtcAudioDevice audioDevice) {
        // A UAC device is identified by name alone; other devices also carry their type.
        if (audioDevice == null) return null;
        return audioDevice.useUac ?
                new AudioDevice(audioDevice.deviceName, audioDevice.isMic) :
                new AudioDevice(audioDevice.deviceName, audioDevice.type, audioDevice.isMic);
    }

    private String getMicName() {
        // The first microphone's name, or "" when none is listed.
        final List<TalvoToMicrophone> talvoToMicrophones = mGallaVo.getTalvoToMicrophones();
        String microphoneName = "";
        for (final TalvoToMicrophone microphone : talvoToMicrophones) {
        }
        if (talvoToMicrophones.size() > 0) {
            microphoneName = talvoToMicrophones.get(0).getMicrophoneName();
        }
        return microphoneName;
    }

    private AudioDevice getMicAudioDevice() {
        if (mMicAudioDevice == null) return null;
        return createAudioDevice(mMicAudioDevice);
    }

    private String getSpeakerName() {
        // The preferred speaker when listed, else the first one, else "".
        final List<TalvoToSpeaker> talvoToSpeakers = mGallaVo.getTalvoToSpeakers();
        for (final TalvoToSpeaker speaker : talvoToSpeakers) {
            if (TextUtils.equals(mPreferredSpeakerName, speaker.getSpeakerName())) {
                return speaker.getSpeakerName();
            }
        }
        if (talvoToSpeakers.size() > 0) {
            return talvoToSpeakers.get(0).getSpeakerName();
        }
        return "";
    }

    /**
     * 服务器适配摄像头配置，没有时使用本地默认配置
     */
    private VideoInfo createVideInfo(String name) {
        // The camera's product id is reported to the server as a key; when the server has no room
        // profile for it, local meeting defaults for the camera type are used.
        Log.e("MzRtcEngine", "服务器适配摄像头默认配置");
        VideoCapturerController.CameraType type;
        MzCameraEnumerator mCameraEnumerator = new UVCCameraEnumerator(mContext);
        int pid = mCameraEnumerator.getPidReportServer(VideoFormatUtil.getCameraName(mCameraEnumerator.
                getDeviceNames(), name));
        type = VideoFormatUtil.getCameraType(pid);
        VideoInfo roomVideoInfo = AudioVideoSettingService.getInstance().getRoomVideoInfo(String.valueOf(pid));
        if (roomVideoInfo == null) {
            Log.e("MzRtcEngine", "本地默认配置");
            roomVideoInfo = VideoFormatUtil.getVideoVideoInfo(type, VideoCapturerController
                    .VideoMode.VIDEO_MEETING, false);
        }

        return roomVideoInfo;
    }

    private int getPidReportServer(String name) {
        MzCameraEnumerator mCameraEnumerator = new UVCCameraEnumerator(mContext);
        return mCameraEnumerator.getPidReportServer(VideoFormatUtil.getCameraName(mCameraEnumerator.
                getDeviceNames(), name));
    }

    // 返回 null 表示可以呼叫
    private InviteFailCode parseInviteResult(String state, String pst, String ol, String cflag) {
        // For state "1", ol is parsed as an integer, so a non-numeric value throws. Zero online
        // means offline, a cflag containing "second" means rejected, and otherwise pst decides.
        // Example: state "1", ol "1", cflag "", pst "call" gives CALLING; pst "online" falls
        // through to null.
        switch (state) {
            case "-1" : return InviteFailCode.NOT_EXIST;
            case "1":
                if (Integer.parseInt(ol) == 0)
                    return InviteFailCode.OFFLINE;  // 为0表示离线
                if (cflag.contains("second")) {
                    return InviteFailCode.REJECT;
                }
                switch (pst) {
                    case "online":
                        break;
                    case "offline":
                        return InviteFailCode.OFFLINE;
                    case "call":
                        return InviteFailCode.CALLING;
                    case "notexist":
                        return InviteFailCode.NOT_EXIST;
                    case "upgrade":
                        return InviteFailCode.UPGRADING;
                    default:
                        return InviteFailCode.UNKNOWN;
                }
                break;
            case "2":
                return InviteFailCode.USER_SUSPENDED;
            case "3":
                return InviteFailCode.USER_CANCELED;
            default:
                return InviteFailCode.UNKNOWN;
        }

        return null;
    }

    private void screenStatusMessage(ScreenStatus status, String nickName) {
        Log.e("MzRtcEngine", "MZRTC screenStatusMessage " + status + " " + nickName);
        screenStatusMessage(status, nickName, "");
    }

    /**
     * FINISH clears the sharer's number and name. The posted lambda reads mScreenNumber when it
     * runs, not when it is posted.
     */
    private void screenStatusMessage(ScreenStatus status, String nickName, String source) {
        Log.e("MzRtcEngine", "MZRTC screenStatusMessage " + status + " " + nickName);
        mScreenStatus = status;
        mScreenNickName = nickName;


        if (mScreenStatus == ScreenStatus.FINISH) {
            mScreenNumber = "";
            mScreenNickName = "";
        }
        if (mMzRtcEngineListener != null) {
            runOnListenerThread(() -> mMzRtcEngineListener.onScreenCaptureStatus(mScreenNumber, status, source));
        }

    }

    private void checkWhiteboardUser(ResponeSRSMemberInfo srsMemberInfo) {
        if (srsMemberInfo.isWhiteBoardIsOpen()) {  // 白板已经开启
            if (mMzRtcEngineListener != null) {
                runOnListenerThread(() -> mMzRtcEngineListener.onRemoteOpenWhiteboard(srsMemberInfo.getNumber(), srsMemberInfo.getNickName(),
                        srsMemberInfo.isWhiteBoardSettingAllowOther()));
            }
        }
    }

    /**
     * Returns whether the member is sharing. For the known sharer only a change between paused and
     * running is reported; a new sharer is recorded and reported as START or PAUSE together with
     * its source.
     */
    private boolean checkScreenUser(ResponeSRSMemberInfo srsMemberInfo) {
        if (srsMemberInfo.isScreenUser()) {  // 屏幕共享用户
            if (TextUtils.equals(mScreenNumber, srsMemberInfo.getNumber())) {  // 已记录的屏幕共享者
                final boolean screenPausing = srsMemberInfo.isScreenPausing();  // 暂停
                if (screenPausing != (mScreenStatus == ScreenStatus.PAUSE)) {
                    screenStatusMessage(screenPausing ? ScreenStatus.PAUSE : ScreenStatus.CONTINUE, srsMemberInfo.getNickName());
                }
            } else {   // 新的屏幕共享者
                mScreenStatus = srsMemberInfo.isScreenPausing() ? ScreenStatus.PAUSE : ScreenStatus.START;
                mScreenNickName = srsMemberInfo.getNickName();
                mScreenNumber = srsMemberInfo.getNumber();
                screenStatusMessage(mScreenStatus, srsMemberInfo.getNickName(), srsMemberInfo.getSource());

            }
            return true;
        }
        return false;
    }

    /**
     * Ends the share when the known sharer's state no longer says sharing.
     */
    private void checkScreenFinish(ResponeSRSMemberInfo srsMemberInfo) {
        if (TextUtils.equals(srsMemberInfo.getNumber(), mScreenNumber)) {
            if (!srsMemberInfo.isScreenUser()) {  // 屏幕共享结束
                screenStatusMessage(ScreenStatus.FINISH, "");
            }
        }
    }

    private void checkScreenUserExitRoom(ResponeSRSMemberInfo srsMemberInfo) {
        if (TextUtils.equals(srsMemberInfo.getNumber(), mScreenNumber)) {
            screenStatusMessage(ScreenStatus.FINISH, "");
        }
    }

    /**
     * The first frame of the sharer's stream turns START into CONNECTED. In P2P calls any frame
     * does, local preview frames included.
     */
    private void checkScreenVideoFrame(String number) {
        if (isRoomCall()) {
            if ((mScreenStatus == ScreenStatus.START) && TextUtils.equals(number, mScreenNumber))
                screenStatusMessage(ScreenStatus.CONNECTED, mScreenNickName);
        } else {  // p2p
            if ((mScreenStatus == ScreenStatus.START))
                screenStatusMessage(ScreenStatus.CONNECTED, mScreenNickName);

        }
    }

    /**
     * Arguments go positionally to XmppManager; onResult passes recognition text, message id, type
     * and translation in that order. P2P calls need a peer.
     */
    private void sendVoiceTextToRemote(List<String> list, String voiceId, String text, int step, String language) {
        if (mClosing || (!isRoomCall() && (mRemoteUserInfo == null))) return;

        if (isRoomCall()) {
            XmppManager.sendText(getSessionId(), list, voiceId, text, step, language);
        } else {
            XmppManager.sendTextInfo(mRemoteUserInfo.mJid, mLocalNumber, getSessionId(), voiceId, text, step, language);
        }

    }

    /**
     * A one-shot 80-second timer that leaves the call without closing the room unless a reconnect
     * stops it first. While one is pending, further calls do nothing. It fires on the Timer's own
     * thread, and hangup then queues the work.
     */
    private void startReconnectTimer() {
        if (mReconnectTimer == null) {
            mReconnectTimer = new Timer();
            mReconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    hangup(false);
                }
            }, 80000);
        }

    }

    private void stopReconnectTimer() {
        if (mReconnectTimer != null) {
            mReconnectTimer.cancel();
            mReconnectTimer = null;
        }

    }

    /**
     * Resets per-call state for the next call on this instance. It ends by queueing
     * stopSpeechRecognize, which runs after the fields above have been cleared.
     */
    private void releaseResources() {
        mSessionId = "";
        mSetRemoteSDPSuccess = false;
        mRemoteUserInfo = null;
        mResponseCallVideoCandidatesList.clear();
        mIsInitiator = false;
        mRoomCall = false;
        mLocalSurfaceViewRenderer = null;
        mRemoteSurfaceViewRenderer = null;

        mResponeCallVideo = null;
        mScreenNumber = "";
        mScreenNickName = "";
        mScreenStatus = null;
        mIsP2PToMeetingInitiator = false;
        mP2PToMeeting = false;

        mLocalAudioMuted = false;
        mRemoteAudioMuted = false;
        mLocalVideoMuted = false;
        mLocalVideoEnabled = false;
        mReStartCamera = false;
        mEnabledSpeechRecognition = false;
        mP2PRemoteEnabledSpeechRecognition = false;
        mLocalVideoDisabled = false;
        mLocalWindowsMax = false;
        mVideoSizeMax = false;

        mSubscribeVideoInfoList.clear();
        mResponeSRSMemberInfoList.clear();
        mPendingSubscribeVideoMap.clear();
        mRoomUserInfoMap.clear();
        mReconnectionMap.clear();
        mAudioReconnectionMap.clear();
        mReconnectionNumeberList.clear();

        stopSpeechRecognize();
    }

    /**
     * The three helpers differ only in which ExecutorServiceWrapper method they call.
     */
    private void runOnWorkThread(Runnable command) {
        mExecutor.executeAndPrint(command);
    }

    private void runOnWorkThread(Runnable command, String errorMessage) {
        mExecutor.execute(command, errorMessage);
    }

    private void runOnWorkThreadNotPrint(Runnable command) {
        mExecutor.execute(command);
    }

    /**
     * Runs inline when already on the listener looper and posts otherwise. An inline call can
     * therefore run before callbacks posted earlier.
     */
    private void runOnListenerThread(Runnable runnable) {
        if (Looper.myLooper() != mListenerHandler.getLooper())
            mListenerHandler.post(runnable);
        else runnable.run();
    }

    @Override
    public void onReceiveCandidates(ResponseCallVideoCandidates candidates) {
        ViiRTCLog.i("MzRtcEngine", "onReceiveRemoteCandidates");
        runOnWorkThread(() -> {
            if (mClosing) return;

            // Candidates can arrive before they can be applied. The initiator buffers them until
            // the remote answer SDP has been set. The callee buffers them until mGallaVo
            // exists. The buffered list is flushed by setRemoteCandidates().
            if (mIsInitiator) {
                if (mSetRemoteSDPSuccess) {
                    final CallVideoCandidatesContent content = candidates.getContent();
                    mGallaVo.setP2PRemoteCandidate(content.getIndex(), content.getMid(), content.getSdp());
                } else {
                    mResponseCallVideoCandidatesList.add(candidates);
                }
            } else {
                if (mGallaVo != null) {
                    final CallVideoCandidatesContent content = candidates.getContent();
                    mGallaVo.setP2PRemoteCandidate(content.getIndex(), content.getMid(), content.getSdp());
                } else {
                    mResponseCallVideoCandidatesList.add(candidates);
                }

            }
        });
    }

    @Override
    public void onRemoteAiTranslationChange(boolean enabled, String currentNumber, String toLanguage, String engine) {
        // Runs on the caller's thread, not the work thread. Enabling needs mRemoteUserInfo and
        // mGallaVo.
        mP2PRemoteEnabledSpeechRecognition = enabled;
        if (enabled) {
            final SpeechRecognizeLanguage speechRecognizeLanguage = getSpeechRecognizeLanguage(toLanguage);
            final SpeechRecognizeEngine speechRecognizeEngine = getSpeechRecognizeEngine(engine);
            mToRemoteEngine = speechRecognizeEngine;
            createSpeechRecognitionEngine(mRemoteUserInfo.mNumber, speechRecognizeEngine, speechRecognizeLanguage);
        } else {
            destroyEngine(mRemoteUserInfo.mNumber);
        }
    }

    @Subscribe
    public void onLoginState(LoginStateInfo loginStateInfo) {
        // EventBus calls this on the posting thread. On reconnection a room call with a live
        // engine is rejoined, while P2P calls are not re-signalled. A disconnection starts the
        // 80-second hang-up timer, and a reconnection cancels it.
        ViiRTCLog.i("MzRtcEngine", "onLoginState " + loginStateInfo);
        if (loginStateInfo.isConnected() && mGallaVo != null) {
            if (isRoomCall()) {
                reEnterRoom();
            }
        }
        if (!loginStateInfo.isConnected()) {
            startReconnectTimer();
        } else {
            stopReconnectTimer();
        }
    }

    @Subscribe
    public void onReceiveUserInfo(ResponseQueryUserInfo responseQueryUserInfo) {

        Log.e("MzRtcEngine", "onReceiveUserInfo " + responseQueryUserInfo);
        runOnWorkThread(() -> {
            if (mGallaVo == null) return;

            mRemoteUserInfo = new MzRtcEngineImpl.RemoteUserInfo(responseQueryUserInfo);

            // The lookup answer for call(). A query about the local user itself is ignored.
            if (!"1".equals(responseQueryUserInfo.getMyself())) {  // 对方不是本人
                final InviteFailCode inviteResult = parseInviteResult(responseQueryUserInfo.getState(), responseQueryUserInfo.getPst(),
                        responseQueryUserInfo.getOl(), responseQueryUserInfo.getCflag());

                final String mzNum = responseQueryUserInfo.getMzNum();
                if (inviteResult == null) {  // 可以呼叫
                    // -1 means the local version is too old and 1 means the peer's is; both stop
                    // the call before it starts.
                    int result = XmppManager.isSupportCall(responseQueryUserInfo.getXmpp_ver());
                    if (result == -1) {
                        runOnListenerThread(() -> mMzRtcEngineListener.onInviteResult(mzNum, false, InviteFailCode.LOCAL_VERSION_LOW));
                        return;
                    } else if (result == 1) {
                        runOnListenerThread(() -> mMzRtcEngineListener.onInviteResult(mzNum, false, InviteFailCode.REMOTE_VERSION_LOW));
                        return;
                    }
                    mRemoteVideoSetting = responseQueryUserInfo.getP2p_B();
                    mVideoInfo = P2PAudioVideoSetting.createVideoInfo(responseQueryUserInfo.getP2p_A(),
                            responseQueryUserInfo.getP2p_B());
                    if(mVideoInfo == null){
                        mVideoInfo = VideoFormatUtil.getDefaultVideoInfo(false);
                    }
                    mRemoteUserInfo1 = responseQueryUserInfo;
                    // The caller's P2P info has only TURN/STUN data. startP2PCall makes GallaVo
                    // produce the local SDP, which onLocalSDP sends as the offer.
                    mP2PInfo = new P2PInfo(true,mzNum,responseQueryUserInfo.getTurn(),responseQueryUserInfo.getStun());
                    configP2PInfo(mP2PInfo);
                    mGallaVo.startP2PCall(mP2PInfo);

                }
                if (mMzRtcEngineListener != null)
                    runOnListenerThread(() -> mMzRtcEngineListener.onInviteResult(mzNum, inviteResult == null, inviteResult));
            }
        });
    }

    @Subscribe
    public void onReceiveRemoteSdp(ResponeCallVideoAnswer responeCallVideoAnswer) {
        ViiRTCLog.i("MzRtcEngine", "onReceiveRemoteSdp");
        if (responeCallVideoAnswer == null) return;
        if (responeCallVideoAnswer.isReturn_code()) {
            return;
        }

        if (mGallaVo == null) return;
        if (mRemoteUserInfo != null)
            mRemoteUserInfo.mJid = responeCallVideoAnswer.getFrom();
        runOnWorkThread(() -> {
            if (mGallaVo == null) return;
            mSetRemoteSDPSuccess = true;
            final CallVideoResponeContent content = responeCallVideoAnswer.getContent();
            mGallaVo.setP2PAnswerSDP(content.getSdpType(), content.getSdp());
            setRemoteCandidates();
        });
    }

    @Subscribe
    public void callVideoRequestContent(CallVideoRequestContent callVideoRequestContent){
        Log.e("MzRtcEngine", "viiTest callVideoRequestContent=" + callVideoRequestContent);
        if (callVideoRequestContent == null) return;
        if (callVideoRequestContent.isReturn_code()) {
            return;
        }
        if(mGallaVo == null){
            return;
        }
        mGallaVo.setP2PAnswerSDP(callVideoRequestContent.getSdpType(), callVideoRequestContent.getSdp());

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRemoteMediaChange(ResponseCallInfo callInfo) {
        Log.e("MzRtcEngine", "onRemoteMediaChange " + callInfo.getAction());
        if (mMzRtcEngineListener != null) {
            runOnListenerThread(() -> mMzRtcEngineListener.onRemoteMediaChange(callInfo.getAction()));
        }
        EventBus.getDefault().removeStickyEvent(callInfo);
    }

    @Subscribe
    public void onRemoteHangUp(ResponseCallVideoHangUp hangUp) {
        Log.e("MzRtcEngine", "onRemoteHangUp " + hangUp);
        Log.e("MzRtcEngine", "onRemoteHangUp Myself SessionId " + getSessionId());
        // Ignored during a switch to a meeting, in rooms, and for other sessions. A "decline" is
        // reported as a rejected invite without ending the call; any other hang-up ends the call
        // without notifying the peer.
        runOnWorkThread(() -> {
            if (mP2PToMeeting) {
                return;
            }
            if (isRoomCall()) {
                return;
            }
            if (!TextUtils.equals(hangUp.getSid(), getSessionId())) {
                return;
            }
            if (hangUp.getContent() != null && TextUtils.equals("decline", hangUp.getContent().getReason())) {
                runOnListenerThread(() -> mMzRtcEngineListener.onInviteResult(mRemoteUserInfo.mNumber, false, InviteFailCode.REJECT));
                return;
            }
            hangup(true, false, CallEndReason.REMOTE_HANGUP);

        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCallInfo(ResponseCallControlOption responseCallInfo) {
        // P2P screen-share control from the peer, handled on the main thread; "screen_start" needs
        // mRemoteUserInfo.
        Log.e("MzRtcEngine", "onReceiveCallInfo " + responseCallInfo.getAction());
        if (TextUtils.equals(responseCallInfo.getAction(), "screen_start")) {
            mScreenNumber = mRemoteUserInfo.mNumber;
            screenStatusMessage(ScreenStatus.START, "", "");
        } else if (TextUtils.equals(responseCallInfo.getAction(), "screen_pause")) {
            screenStatusMessage(ScreenStatus.PAUSE, "");
        } else if (TextUtils.equals(responseCallInfo.getAction(), "screen_continue")) {
            screenStatusMessage(ScreenStatus.CONTINUE, "");
        } else if (TextUtils.equals(responseCallInfo.getAction(), "screen_stop")) {
            screenStatusMessage(ScreenStatus.FINISH, "");
        }
    }

    /**
     * Rebuilds the member map from the rejoin answer, self first. A share that no longer exists is
     * reported as FINISH. Publishing moves to the SRS address in the answer and restarts. The
     * subscribed play list is kept.
     */
    private void onReEnterRoom(ResponeJoinSRSRoomBody result) {
        mRoomUserInfoMap.clear();
        mRoomUserInfoMap.put(result.getMyself_info().getNumber(), result.getMyself_info());
        boolean screenUser = false;
        for (ResponeSRSMemberInfo responeSRSMemberInfo : result.getRoomInfo().getParticipants_exist()) {
            newUserEnterRoom(responeSRSMemberInfo);
            screenUser |= checkScreenUser(responeSRSMemberInfo);
        }
        createSpeechRecognitionEngine(mRoomUserInfoMap.values());
        mResponeSRSMemberInfoList.addAll(result.getRoomInfo().getParticipants_exist());
        subscribeRemoteAudio(result.getRoomInfo().getParticipants_exist());
        if (mMzRtcEngineListener != null) {
            runOnListenerThread(() -> mMzRtcEngineListener.onEnterRoom(result));
        }
        if (!screenUser) {
            screenStatusMessage(ScreenStatus.FINISH, "");
        }
        String srs_url = result.getRoomInfo().getRoom_status().getSrs_url();
        int srs_http_api_port = result.getRoomInfo().getRoom_status().getSrs_http_api_port();
        mGallaVo.updatePublishSRS(srs_url, srs_http_api_port);
        startPublishStream();
    }

    @Subscribe
    public void onEnterRoom(ResponeJoinSRSRoomBody result) {
        Log.e("MzRtcEngine", "onEnterRoom");
        // A failed join is passed to the listener, except when the peer started the switch from
        // P2P. A rejoin takes its own path.
        runOnWorkThread(() -> {
            if (!result.isReturn_code()) {
                if ("p2pToMeetingByOtherSide".equals(result.getResult_code())) {
                    return;
                }
                runOnListenerThread(() -> {
                    if (mMzRtcEngineListener != null) {
                        mMzRtcEngineListener.onEnterRoom(result);
                    }
                });
                return;
            }

            mRoomCall = true;

            // 断线重连
            if (result.isReJoinRoom()) {
                onReEnterRoom(result);
                return;
            }

            /**
             *  p2p转会议处理逻辑
             * */
            if (mP2PToMeeting) {
                // 重置标志位
                mGallaVo.stopRTCCall();
                mGallaVo.dispose();
                mGallaVo = null;
                mP2PToMeeting = false;

                mScreenNumber = "";
                mScreenStatus = null;

                if (mIsP2PToMeetingInitiator) {
                    p2pInvite(mRemoteUserInfo.mNumber, mRemoteUserInfo.mJid);
                }
            }
            mRoomStatus = result.getRoomInfo().getRoom_status();

            createGallaVo();
            ViiRTCLog.i("MzRtcEngine", "getTalvoToCamera start");

            // A non-USB camera gets room formats stored under "0" or local defaults right away;
            // for a USB camera, formats come from the updateVideoInfo call made in enterRoom.
            TalvoToCamera isUsbCamera = getTalvoToCamera();
            ViiRTCLog.i("MzRtcEngine", "getTalvoToCamera 获取服务器参数");
            if (isUsbCamera != null && !isUsbCamera.isUsbCamera()) {
                mVideoInfo = AudioVideoSettingService.getInstance().getRoomVideoInfo("0");
                if (mVideoInfo == null) {
                    Log.e("MzRtcEngine", "本地默认配置");
                    mVideoInfo = VideoFormatUtil.getVideoVideoInfo(VideoCapturerController.CameraType.OTHER_CAMERA, VideoCapturerController.VideoMode.VIDEO_MEETING, false);
                }
            }

            result.getMyself_info().setNumber(result.getMyself_info().getNumber());
            newUserEnterRoom(result.getMyself_info());

            for (ResponeSRSMemberInfo responeSRSMemberInfo : result.getRoomInfo().getParticipants_exist()) {
                newUserEnterRoom(responeSRSMemberInfo);
            }

            mResponeSRSMemberInfoList.addAll(result.getRoomInfo().getParticipants_exist());

            subscribeRemoteAudio(result.getRoomInfo().getParticipants_exist());

            if (mMzRtcEngineListener != null) {
                runOnListenerThread(() -> mMzRtcEngineListener.onEnterRoom(result));
            }

            for (ResponeSRSMemberInfo responeSRSMemberInfo : result.getRoomInfo().getParticipants_exist()) {
                checkScreenUser(responeSRSMemberInfo);
                checkWhiteboardUser(responeSRSMemberInfo);
            }


            String roomID = result.getRoomInfo().getRoom_status().getRoomId();
            String myNumber = result.getMyself_info().getNumber();
            String srsUrl = result.getRoomInfo().getRoom_status().getSrs_url();
            int srsPort = result.getRoomInfo().getRoom_status().getSrs_http_api_port();

            SRSRoomInfo srsRoomInfo = new SRSRoomInfo(roomID, myNumber, srsUrl, srsPort);
            mGallaVo.startSrsRoomCall(srsRoomInfo);

            // Alone in the room, both full-size flags become true, so the enlarged capture formats
            // are published.
            mLocalWindowsMax = mVideoSizeMax = isLocalWindowsMax();

            startPublishStream();

            createSpeechRecognitionEngine(mRoomUserInfoMap.values());
            // Recognition that was on before the join is restarted with AUTO engines.
            if (mEnabledSpeechRecognition) {
                startSpeechRecognize(mLocalSpeechRecognizeLanguage, mRemoteSpeechRecognizeLanguage,
                        SpeechRecognizeEngine.AUTO, SpeechRecognizeEngine.AUTO);
            }
        });
    }

    @Subscribe
    public void roomSrsStatus(MsgRoomSrsStatusBody bodyBean) {
        ViiRTCLog.i("MzRtcEngine", "Action " + bodyBean.toString());
        // Dispatches room changes by chg_reason. The listener gets onRoomStatusChange once per
        // event: before handleUserChange for "user_srs_chg", after the switch for the others.
        runOnWorkThread(() -> {
            if (mGallaVo == null) {
                return;
            }

            switch (bodyBean.getChg_reason()) {
                case "join_srs_room":
                    mResponeSRSMemberInfoList.addAll(bodyBean.getParticipants_join());
                    for (ResponeSRSMemberInfo responeSRSMemberInfo : bodyBean.getParticipants_join()) {
                        // In a room-screen session new members are forced to stream type "normal".
                        if (mIsRoomScreen) {
                            responeSRSMemberInfo.setStType("normal");
                        }
                        newUserEnterRoom(responeSRSMemberInfo);
                    }
                    if (mMzRtcEngineListener != null) {
                        runOnListenerThread(() -> mMzRtcEngineListener.onRemoteUserEnterRoom(bodyBean.getParticipants_join()));
                    }

                    subscribeRemoteAudio(bodyBean.getParticipants_join());

                    for (ResponeSRSMemberInfo responeSRSMemberInfo : bodyBean.getParticipants_join()) {
                        checkScreenUser(responeSRSMemberInfo);
                        if (mMzRtcEngineListener != null) {
                            runOnListenerThread(() -> {
                                mMzRtcEngineListener.onRemoteUserEnterRoom1(createUserInfo(responeSRSMemberInfo));
                            });
                        }
                    }
                    break;
                case "leave_srs_room":
                    for (ResponeSRSMemberInfo responeSRSMemberInfo : bodyBean.getParticipants_leave()) {
                        // Every play entry of a leaving member goes, with its retry counts, screen
                        // share and recognition engine; the list is resubmitted per leaving
                        // member.
                        List<SRSPlayInfo> subscribeVideoInfoList = getSubscribeInfoList(mSubscribeVideoInfoList, responeSRSMemberInfo.getNumber());
                        mSubscribeVideoInfoList.removeAll(subscribeVideoInfoList);
                        mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
                        mRoomUserInfoMap.remove(responeSRSMemberInfo.getNumber());
                        mReconnectionMap.remove(responeSRSMemberInfo.getNumber());
                        mAudioReconnectionMap.remove(responeSRSMemberInfo.getNumber());
                        checkScreenUserExitRoom(responeSRSMemberInfo);
                        destroyEngine(responeSRSMemberInfo.getNumber());
                        if (mMzRtcEngineListener != null) {
                            runOnListenerThread(() -> {
                                mMzRtcEngineListener.onRemoteUserEnterRoom1(createUserInfo(responeSRSMemberInfo));
                                if (responeSRSMemberInfo.isWhiteBoardIsOpen()) {
                                    mMzRtcEngineListener.onRemoteCloseWhiteboard(responeSRSMemberInfo.getNumber(), "");
                                }
                            });
                        }

                    }
                    if (mMzRtcEngineListener != null) {
                        runOnListenerThread(() -> mMzRtcEngineListener.onRemoteUserLevelRoom(bodyBean.getParticipants_leave()));
                    }

                    break;

                case "act_presenter_srs_set":
                    String presenterNumber = bodyBean.getRoom_status().getObj();
                    mRoomStatus.setPresenter(presenterNumber);
                    break;
                case "act_presenter_srs_cancel":
                    mRoomStatus.setPresenter("");
                    break;
                case "act_cohost_srs_set":
                    String publisherNumber = bodyBean.getRoom_status().getObj();
                    ResponeSRSMemberInfo responeSrsMemberInfo = mRoomUserInfoMap.get(publisherNumber);
                    if (responeSrsMemberInfo != null) {
                        responeSrsMemberInfo.setIdType("cohost");
                    }
                    break;
                case "act_cohost_srs_cancel":
                    String responerNumber = bodyBean.getRoom_status().getObj();
                    ResponeSRSMemberInfo memberInfo = mRoomUserInfoMap.get(responerNumber);
                    if (memberInfo != null) {
                        memberInfo.setIdType("publisher");
                    }
                    break;
                case "user_srs_chg": {
                    updateRoomUserInfo(bodyBean.getParticipants_chg());
                    if (mMzRtcEngineListener != null) {
                        runOnListenerThread(() -> mMzRtcEngineListener.onRoomStatusChange(bodyBean));
                    }
                    handleUserChange(bodyBean.getActType(), bodyBean.getParticipants_chg());
                    break;
                }
            }

            if (!TextUtils.equals(bodyBean.getChg_reason(), "user_srs_chg")) {
                if (mMzRtcEngineListener != null) {
                    runOnListenerThread(() -> mMzRtcEngineListener.onRoomStatusChange(bodyBean));
                }
            }
        });
    }

    private RoomUserInfo createUserInfo(ResponeSRSMemberInfo item) {
        return new RoomUserInfo(item.getNumber(), item.getNickName(), item.getAvatarID());
    }

    /**
     * Replaces only members already known; unknown numbers are ignored.
     */
    private void updateRoomUserInfo(List<ResponeSRSMemberInfo> users) {
        for (ResponeSRSMemberInfo responeSRSMemberInfo : users) {
            ResponeSRSMemberInfo memberInfo = mRoomUserInfoMap.get(responeSRSMemberInfo.getNumber());
            if (memberInfo != null) {
                mRoomUserInfoMap.put(responeSRSMemberInfo.getNumber(), responeSRSMemberInfo);
            }
        }
    }

    /**
     * In the whiteboard cases the inner runOnListenerThread calls run inline, because they already
     * execute on the listener thread.
     */
    private void handleUserChange(String actType, List<ResponeSRSMemberInfo> users) {
        switch (actType) {
            case "act_chg_srs_stType":
                for (ResponeSRSMemberInfo responeSRSMemberInfo : users) {
                    checkScreenUser(responeSRSMemberInfo);
                    checkScreenFinish(responeSRSMemberInfo);
                }
                break;
            case "act_srs_play":
            case "act_open_srs_mic":
            case "act_close_srs_mic":
                subscribeRemoteAudio(users);
                if (mMzRtcEngineListener == null) {
                    return;
                }
                runOnListenerThread(() -> {
                    for (ResponeSRSMemberInfo user : users) {
                        mMzRtcEngineListener.onRemoteUserPublicStreamReady(user.getNumber());
                    }
                });
                break;
            case "act_open_srs_whiteBoard":
                runOnListenerThread(() -> {
                    if (mMzRtcEngineListener == null) {
                        return;
                    }
                    for (ResponeSRSMemberInfo responeSRSMemberInfo : users) {
                        runOnListenerThread(() -> mMzRtcEngineListener.onRemoteOpenWhiteboard(responeSRSMemberInfo.getNumber(), responeSRSMemberInfo.getNickName(), responeSRSMemberInfo.isWhiteBoardSettingAllowOther()));
                    }
                });
                break;
            case "act_close_srs_whiteBoard":
                runOnListenerThread(() -> {
                    if (mMzRtcEngineListener == null) {
                        return;
                    }
                    for (ResponeSRSMemberInfo responeSRSMemberInfo : users) {
                        runOnListenerThread(() -> mMzRtcEngineListener.onRemoteCloseWhiteboard(responeSRSMemberInfo.getNumber(), responeSRSMemberInfo.getNickName()));
                    }
                });
                break;
            case "act_pause_srs_screen":
                screenStatusMessage(ScreenStatus.PAUSE, mScreenNickName);
                break;
            case "act_continue_srs_screen":
                screenStatusMessage(ScreenStatus.CONTINUE, mScreenNickName);
                break;
            case "act_open_srs_ai_translation":
                createSpeechRecognitionEngine(users);
                break;
            case "act_close_srs_ai_translation":
                for (ResponeSRSMemberInfo user : users) {
                    destroyEngine(user.getNumber());
                }
                break;
        }
    }

    /**
     * Malformed JSON throws from inside the work task. P2P reports both directions in "Outbound".
     * Local entries go to index 0 and remote ones are appended, so index 0 is local and 1 remote.
     * Nothing is reported until there are two video and two audio entries.
     */
    private void handleP2PMediaStatistics(String statistics) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(statistics);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        List<MediaStatistics> videoMediaStatistics = new ArrayList<>();
        List<MediaStatistics> audioMediaStatistics = new ArrayList<>();
        JSONArray outBoundArray = jsonObject.optJSONArray("Outbound");
        if (outBoundArray == null) {
            return;
        }
        for (int i = 0; i < outBoundArray.length(); i++) {
            JSONObject jsonObject1 = outBoundArray.optJSONObject(i);
            String bound = jsonObject1.optString("bound");
            String type = jsonObject1.optString("type");

            MediaStatistics mediaStatistics = new MediaStatistics();
            if (TextUtils.equals(type, "video") && TextUtils.equals(bound, "out")) {
                mediaStatistics.setNickName(ParseXmppRecvUserInfo.saveQueryOwenInfo.getNickName());
                mediaStatistics.setNumber(mLocalNumber);
                mediaStatistics.setType(1);
                parseSendVideoInfo(jsonObject1, mediaStatistics);
                videoMediaStatistics.add(0, mediaStatistics);
            } else if (TextUtils.equals(type, "video") && TextUtils.equals(bound, "in")) {
                mediaStatistics.setNickName(mRemoteUserInfo.mNickName);
                mediaStatistics.setNumber(mRemoteUserInfo.mNumber);
                parseReceiveVideoInfo(jsonObject1, mediaStatistics);
                videoMediaStatistics.add(mediaStatistics);
            } else if (TextUtils.equals(type, "audio") && TextUtils.equals(bound, "in")) {
                mediaStatistics.setNickName(mRemoteUserInfo.mNickName);
                mediaStatistics.setNumber(mRemoteUserInfo.mNumber);
                mediaStatistics.setType(4);
                parseReceiveAudioInfo(jsonObject1, mediaStatistics);
                audioMediaStatistics.add(mediaStatistics);
            } else if (TextUtils.equals(type, "audio") && TextUtils.equals(bound, "out")) {
                mediaStatistics.setNickName(ParseXmppRecvUserInfo.saveQueryOwenInfo.getNickName());
                mediaStatistics.setNumber(mLocalNumber);
                mediaStatistics.setType(2);
                parseSendAudioInfo(jsonObject1, mediaStatistics);
                audioMediaStatistics.add(0, mediaStatistics);
            }
        }

        if (videoMediaStatistics.size() < 2 || audioMediaStatistics.size() < 2) {
            return;
        }

        if (mReportCount % 10 == 0) {
            RtcUtil.sendP2PStatsToServer(mSessionId, audioMediaStatistics.get(0), videoMediaStatistics.get(0), audioMediaStatistics.get(1), videoMediaStatistics.get(1));
        }

        mReportCount++;
        runOnListenerThread(() -> mMzRtcEngineListener.onStatistics(audioMediaStatistics, videoMediaStatistics));
    }

    private void parseSendVideoInfo(JSONObject jsonObject1, MediaStatistics mediaStatistics) {
        mediaStatistics.setWidth(jsonObject1.optInt("width"));
        mediaStatistics.setHeight(jsonObject1.optInt("height"));
        mediaStatistics.setRTT(jsonObject1.optInt("rtt"));
        mediaStatistics.setCodec(jsonObject1.optString("codec"));
        mediaStatistics.setMaxSendDelayMs(jsonObject1.optInt("maxSendDelayMs"));
        mediaStatistics.setMaxEncodeTimeMs(jsonObject1.optInt("maxEncodeTimeMs"));
        // Bits per second become kilobytes per second: 2 000 000 / 1000 / 8 gives 250.
        mediaStatistics.setTargetTotalBitrateBps(jsonObject1.optDouble("targetTotalBitrateBps") / 1000 / 8);
        mediaStatistics.setTargetMediaBitrateBps(jsonObject1.optInt("targetBps") / 1000 / 8);
        mediaStatistics.setSentFrameRate(jsonObject1.optInt("fps"));
        mediaStatistics.setEncodeFrameRate(jsonObject1.optInt("c_fps"));
        // Integer division, so 187 500 bytes per second gives 187.
        mediaStatistics.setBitrate(jsonObject1.optInt("bytesPerSecond") / 1000);
        mediaStatistics.setPacketLossRate(jsonObject1.optDouble("packetsLost"));
    }

    private void parseReceiveVideoInfo(JSONObject jsonObject1, MediaStatistics mediaStatistics) {
        mediaStatistics.setWidth(jsonObject1.optInt("width"));
        mediaStatistics.setHeight(jsonObject1.optInt("height"));
        mediaStatistics.setBitrate(jsonObject1.optInt("bytesPerSecond") / 1000);
        mediaStatistics.setCodec(jsonObject1.optString("codec"));
        mediaStatistics.setRTT(jsonObject1.optInt("rtt"));
        mediaStatistics.setPacketLossRate(jsonObject1.optDouble("packetsLost"));
        mediaStatistics.setJitterBufferDelay(jsonObject1.optInt("jitterBufferDelay"));
        mediaStatistics.setMaxDecodeTimeMs(jsonObject1.optInt("maxDecodeTimeMs"));
        mediaStatistics.setMaxRenderTimeMs(jsonObject1.optInt("maxRenderTimeMs"));
        mediaStatistics.setRrOrXrRoundTripTimeMs(jsonObject1.optInt("RRXRRoundTripTimeMs"));
        mediaStatistics.setDecodeFrameRate(jsonObject1.optInt("fps"));
        mediaStatistics.setReceiveFrameRate(jsonObject1.optInt("r_fps"));
    }

    private void parseSendAudioInfo(JSONObject audioSenderJsonObject, MediaStatistics info) {
        info.setBitrate(audioSenderJsonObject.optInt("bytesPerSecond") / 1000);
        info.setRTT(audioSenderJsonObject.optInt("rtt"));
        info.setPacketLossRate(audioSenderJsonObject.optDouble("packetsLost"));
        info.setCodec(audioSenderJsonObject.optString("codec"));
    }

    private void parseReceiveAudioInfo(JSONObject audioReceiveJsonObject, MediaStatistics info) {
        info.setBitrate(audioReceiveJsonObject.optInt("bytesPerSecond") / 1000);
        info.setRTT(audioReceiveJsonObject.optInt("rtt"));
        info.setPacketLossRate(audioReceiveJsonObject.optDouble("packetsLost"));
        info.setCodec(audioReceiveJsonObject.optString("codec"));
        info.setJitterBufferDelay(audioReceiveJsonObject.optInt("jitterBufferCurrentDelayMs"));
    }

    /**
     * "Outbound" holds local sends, and "PlayInfo" has one entry per remote stream, of which only
     * the first "Inbound" item is read. Nothing is reported before mRoomStatus exists.
     */
    private void handleMediaStatistics(String statistics) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(statistics);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        List<MediaStatistics> videoSenderList = new ArrayList<>();
        List<MediaStatistics> audioReceiveList = new ArrayList<>();
        List<MediaStatistics> videoReceiveList = new ArrayList<>();
        List<MediaStatistics> videoList = new ArrayList<>();
        List<MediaStatistics> audioList = new ArrayList<>();

        JSONArray inboundJsonArray = jsonObject.optJSONArray("PlayInfo");
        JSONArray outboundJsonArray = jsonObject.optJSONArray("Outbound");
        MediaStatistics audioSender = null;
        if (outboundJsonArray != null) {
            for (int i1 = 0; i1 < outboundJsonArray.length(); i1++) {
                JSONObject outboundJsonObject = outboundJsonArray.optJSONObject(i1);
                String outboundType = outboundJsonObject.optString("type");
                MediaStatistics info = new MediaStatistics();
                info.setNumber(mLocalNumber);
                if (TextUtils.equals(outboundType, "video")) {
                    parseSendVideoInfo(outboundJsonObject, info);
                    info.setType(1);
                    videoList.add(info);
                    videoSenderList.add(info);
                } else {
                    info.setType(2);
                    parseSendAudioInfo(outboundJsonObject, info);
                    audioList.add(info);
                    audioSender = info;
                }
            }
        }
        if (inboundJsonArray != null && inboundJsonArray.length() > 0) {
            for (int i = 0; i < inboundJsonArray.length(); i++) {
                JSONObject playInfoJsonObject = inboundJsonArray.optJSONObject(i);
                JSONArray inboundJsonArray1 = playInfoJsonObject.optJSONArray("Inbound");
                String number = playInfoJsonObject.optString("PlayStream");
                if (inboundJsonArray1 != null) {
                    JSONObject inboundJsonObject = inboundJsonArray1.optJSONObject(0);
                    String inboundType = inboundJsonObject.optString("type");
                    MediaStatistics info = new MediaStatistics();
                    info.setNumber(number);
                    if (TextUtils.equals(inboundType, "video")) {
                        parseReceiveVideoInfo(inboundJsonObject, info);
                        videoList.add(info);
                        videoReceiveList.add(info);
                    } else {
                        info.setType(4);
                        parseReceiveAudioInfo(inboundJsonObject, info);
                        audioList.add(info);
                        audioReceiveList.add(info);
                    }
                }
            }

        }
        // With a full-size local tile and H.264 enlarged formats, the video list shows the
        // configured local formats instead of the measured ones.
        if (mLocalWindowsMax && mVideoInfo != null && RtcUtil.containsH264(mVideoInfo.getEnlargeCaptureVideoFormats())) {
            videoList.clear();
            List<VideoFormat> videoFormats = mVideoInfo.getEnlargeCaptureVideoFormats();
            for (VideoFormat format : videoFormats) {
                MediaStatistics info = new MediaStatistics();
                info.setNumber(mLocalNumber);
                info.setWidth(format.getWidth());
                info.setHeight(format.getHeight());
                info.setEncodeFrameRate(format.getFPS());
                info.setCodec(format.getVideoType().getValue());
                info.setType(1);
                videoList.add(info);
            }
        }
        if (mRoomStatus != null) {
            if (mReportCount % 10 == 0) {
                RtcUtil.sendRoomStatsToServer(mRoomStatus.getSessionId(), mRoomStatus.getRoomId(),
                        audioSender, videoSenderList, audioReceiveList, videoReceiveList);
            }
            mReportCount++;
            runOnListenerThread(() -> mMzRtcEngineListener.onStatistics(audioList, videoList));
        }
    }

    /**
     * P2P failures end at once in onConnectionFail. In rooms each stream gets three retries:
     * counts 0, 1 and 2 retry, and the fourth failure gives up.
     */
    private void handleConnectError(String number, boolean isVideo) {
        if (!isRoomCall()) {
            runOnListenerThread(() -> mMzRtcEngineListener.onConnectionFail());
            runOnListenerThread(() -> mMzRtcEngineListener.onUserMediaStreamStateChanged(number, MediaDevice.CAMERA,
                    MediaStreamState.FAIL));
            return;
        }
        if (TextUtils.equals(number, mLocalNumber)) {
            // 如果是推流失败，那么需要发起重新推流
            int errorCount = mReconnectionMap.get(number) == null ? 0 : mReconnectionMap.get(number);
            ViiRTCLog.i("MzRtcEngine", number + " 重新尝试推流，失败次数: " + errorCount);
            // A failed local publish is retried by stopping and re-submitting the same publish
            // info. On giving up, camera and audio are dropped, both are marked off, and the
            // server is told.
            if (errorCount < 3) {
                mReconnectionMap.put(number, errorCount + 1);
                mGallaVo.stopSrsPublish();
                mGallaVo.setSrsPublishInfo(mSRSPublishInfo);
            } else {
                mReconnectionMap.remove(number);
                mGallaVo.stopSrsPublish();
                mSRSPublishInfo.setCameraTrackCount(0);
                mSRSPublishInfo.setTalvoToCamera(null);
                mSRSPublishInfo.setAudioPublishType(0);
                mLocalAudioMuted = true;
                mLocalVideoEnabled = false;
                XmppManager.actCloseSrsMic();
                XmppManager.actCloseSrsVideo();
                runOnListenerThread(() -> {
                    mMzRtcEngineListener.onConnectionFail();

                    mMzRtcEngineListener.onUserMediaStreamStateChanged(number, MediaDevice.CAMERA,
                            MediaStreamState.FAIL);
                });
            }
            return;
        }
        HashMap<String, Integer> reconnectionMap = isVideo ? mReconnectionMap : mAudioReconnectionMap;
        int errorCount = reconnectionMap.get(number) == null ? 0 : reconnectionMap.get(number);
        ViiRTCLog.i("MzRtcEngine", number + " isVideo " + isVideo + " 重新尝试拉流，失败次数: " + errorCount);
        if (errorCount < 3) {
            reconnectionMap.put(number, errorCount + 1);
            SRSPlayInfo playInfo = getSubscribeInfo(mSubscribeVideoInfoList, number);
            if (playInfo == null) {
                return;
            }
            // A remote stream is reconnected by submitting the list once with that stream off and
            // once with it on again.
            if (isVideo) {
                int width = playInfo.getVideoWidth();
                int height = playInfo.getVideoHeight();
                playInfo.setVideoWidth(0);
                playInfo.setVideoHeight(0);
                mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
                playInfo.setVideoWidth(width);
                playInfo.setVideoHeight(height);
                mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
            } else {
                playInfo.setAudio(false);
                mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
                playInfo.setAudio(true);
                mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
            }
            runOnListenerThread(() -> mMzRtcEngineListener.onTryToReconnect());
        } else {
            ViiRTCLog.i("MzRtcEngine", number + " isVideo " + isVideo + " 多次创建链接失败");
            runOnListenerThread(() -> {
                mMzRtcEngineListener.onConnectionFail();

                mMzRtcEngineListener.onUserMediaStreamStateChanged(number, isVideo ? MediaDevice.CAMERA : MediaDevice.MICROPHONE,
                        MediaStreamState.FAIL);
            });
        }
    }

    // 根据分辨率获取订阅的视频信息
    private SubscribeVideoInfo getPendingSubscribeVideo(String number, int resolution) {
        // An exact "number:resolution" key wins. Otherwise the last key containing the number as a
        // substring is used, so "1001" would also match "21001:360".
        String key = number + ":" + resolution;
        SubscribeVideoInfo info = mPendingSubscribeVideoMap.get(key);
        if (info != null) return info;
        String find = "";
        for (String s : mPendingSubscribeVideoMap.keySet()) {
            if (s.contains(number)) {
                find = s;
            }
        }
        return mPendingSubscribeVideoMap.get(find);
    }

    @Subscribe
    public void onResponseSrsPg(ResponseSrsPg responseSrsPg) {
        ViiRTCLog.i("MzRtcEngine", "onResponseSrsPg " + responseSrsPg.getRemoteVideo());
        // Each granted stream is matched to its pending request, which is removed under the exact
        // key. A new play entry is created, or an existing entry without playing video gets the
        // granted address and size. Grants with no pending request are ignored, and the list is
        // submitted once.
        runOnWorkThread(() -> {
            if (mGallaVo == null) return;
            List<RemoteVideoInfo> remoteVideoInfoList = responseSrsPg.getRemoteVideo();
            for (RemoteVideoInfo info : remoteVideoInfoList) {
                String number = info.getNumber();
                int resolution = Integer.parseInt(info.getResolution());
                String  key = number + ":" + resolution;
                SubscribeVideoInfo subscribeVideoInfo = getPendingSubscribeVideo(number, resolution);
                SRSPlayInfo subscribeInfo = getSubscribeInfo(mSubscribeVideoInfoList, info.getNumber(), resolution);
                Log.e("MzRtcEngine", "onResponseSrsPg" + mPendingSubscribeVideoMap.keySet());
                if (subscribeVideoInfo != null) {
                    mPendingSubscribeVideoMap.remove(key);
                    String publicIp = info.getPullStreamIp();
                    int publicPort = info.getPullStreamPort();
                    int width = Integer.parseInt(subscribeVideoInfo.mWidth);
                    int height = Integer.parseInt(subscribeVideoInfo.mHeight);
                    if (subscribeInfo == null) {
                        ViiRTCLog.i("MzRtcEngine", "创建链接 new SRSPlayInfo Number: " + number);
                        subscribeInfo = new SRSPlayInfo(number, publicIp, publicPort, false,
                                "Camera", width, height, publicIp,
                                publicPort, subscribeVideoInfo.mUserMediacodec);
                        mSubscribeVideoInfoList.add(subscribeInfo);
                   } else if (!subscribeInfo.isPlayVideo()){
                        subscribeInfo.setVideoWidth(width);
                        subscribeInfo.setVideoHeight(height);
                        subscribeInfo.setVideoSrsIp(publicIp);
                        subscribeInfo.setVideoSrsPort(publicPort);
                        subscribeInfo.setUseMediaCodec(subscribeVideoInfo.mUserMediacodec);
                    }
                    ViiRTCLog.i("MzRtcEngine", "创建链接 Number: " + number + " Width: " + width + " Height: " + height + " UserMediacodec " + subscribeVideoInfo.mUserMediacodec);
                }
            }
            mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
        });
    }

    @Subscribe
    public void onReceiveServerCmd(ResopnseOtherServerCmd cmd) {
        Log.e("MzRtcEngine", "onReceiveServerCmd " + cmd);
        // Host requests are only passed on to the listener; a removal from the room leaves the
        // call without closing the room.
        runOnWorkThread(() -> {
            switch (cmd.getAction()) {
                case "cmd_open_srs_mic":
                    runOnListenerThread(() -> mMzRtcEngineListener.onReceivedRequest(RequestType.OPEN_MIC));
                    break;
                case "cmd_close_srs_mic":
                    runOnListenerThread(() -> mMzRtcEngineListener.onReceivedRequest(RequestType.CLOSE_MIC));
                    break;
                case "cmd_open_srs_video":
                    runOnListenerThread(() -> mMzRtcEngineListener.onReceivedRequest(RequestType.OPEN_VIDEO));
                    break;
                case "cmd_close_srs_video":
                    runOnListenerThread(() -> mMzRtcEngineListener.onReceivedRequest(RequestType.CLOSE_VIDEO));
                    break;
                case "cmd_leave_srs_room":
                    hangup(false);
                    break;
                default:
                    break;
            }
        });
    }

    @Subscribe
    public void onOpenWhiteboardAnswer(OpenWhiteboardEntity entity) {
        runOnListenerThread(() -> mMzRtcEngineListener.onOpenWhiteboardResult(entity.return_code));
    }

    @Subscribe
    public void onReceiveRoomInvite(ResponseCmdInviteRoomBody body) {
        Log.e("MzRtcEngine", "onReceiveRoomInvite " + body);
        // Only P2P-flagged invites act here, switching the current call into the named room with
        // isSwitchToMeeting false.
        runOnWorkThread(() -> {
            if (body.isP2P()) {
                switchToMeetingInternal(body.getRoomId(), false, false);
            }
        });
    }

    @Subscribe
    public void onMeetingTimeTip(MeetingTimeTipEntity entity) {
        runOnListenerThread(() -> mMzRtcEngineListener.onMeetingTimeTip(entity.getRemainingMinutes()));
    }

    @Subscribe
    public void onMeetingClosed(ResponseCloseRoom closeRoom) {
        Log.e("MzRtcEngine", "onReceiveMeetingClosed " + closeRoom);
        // Only the current room counts. A duration limit is told apart by member level, and the
        // server is not notified because the room is already closed.
        runOnWorkThread(() -> {
            if (!TextUtils.equals(closeRoom.getRoomId(), mRoomId)) {
                return;
            }
            CallEndReason reason;
            if (TextUtils.equals(closeRoom.getCloseReasonCode(), "DURATION_LIMIT")) {
                if (TextUtils.equals(closeRoom.getMemberLevelCode(), "pro")) {
                    reason = CallEndReason.SERVER_TIME_LIMIT_MEMBER;
                } else {
                    reason = CallEndReason.SERVER_TIME_LIMIT_NON_MEMBER;
                }
            } else {
                reason = CallEndReason.SERVER_ROOM_CLOSED;
            }
            hangup(false, false, reason);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteResult(ResponseActInviteBody responseActInviteBody) {
        Log.e("MzRtcEngine", "onInviteResult " + responseActInviteBody);
        // Only failed invitees are reported, their status mapped through parseInviteResult with
        // fixed online values.
        List<ResponseActInvitees> invitees = responseActInviteBody.getInvitees();
        for (ResponseActInvitees info : invitees) {
            boolean returnCode = info.getReturn_code();
            if (!returnCode) {
                InviteFailCode failCode = parseInviteResult("1", info.getStatus(),
                        "1", "");
                if (mMzRtcEngineListener != null)
                    runOnListenerThread(() -> mMzRtcEngineListener.onInviteResult(info.getNumber(), failCode == null, failCode));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSrsRestart(SrsRestartEntity srsRestartEntity) {
        ViiRTCLog.i("MzRtcEngine", "onReceiveSrsRestart");
        // When the restarted server is the publish target, publishing moves to the new address and
        // restarts. Play entries on it lose video, which stays off until the listener
        // resubscribes, and audio entries are toggled off and on by two submissions.
        runOnWorkThread(() -> {
            if (mGallaVo == null) return;
            String ip = srsRestartEntity.getSrsIp();
            int port = Integer.parseInt(srsRestartEntity.getSrsPort());
            String publicIp = mGallaVo.getSrsRoomInfo().getPublishSRSIP();
            int publicPort = mGallaVo.getSrsRoomInfo().getPublishSRSPort();
            ViiRTCLog.i("MzRtcEngine", "publishIp " + publicIp + " publicPort " + publicPort +
                    " ip " + ip + " port ");
            if (TextUtils.equals(publicIp, ip) && publicPort == port) {
                mGallaVo.stopSrsPublish();
                int newPort = Integer.parseInt(srsRestartEntity.getSrsPortNew());
                mGallaVo.updatePublishSRS(srsRestartEntity.getSrsIpNew(), newPort);
                startPublishStream();
            }
            List<SRSPlayInfo> audioList = new ArrayList<>();
            for (SRSPlayInfo playInfo : mSubscribeVideoInfoList) {
                ViiRTCLog.i("MzRtcEngine", "ip " + ip + " port " + port +
                        " VideoSrsIp " + playInfo.getVideoSrsIp() + " AudioSrsPort " + playInfo.getAudioSrsPort());
                if (TextUtils.equals(playInfo.getVideoSrsIp(), ip) && playInfo.getVideoSrsPort() == port) {
                    playInfo.setVideoHeight(0);
                    playInfo.setVideoWidth(0);
                }
                if (TextUtils.equals(playInfo.getAudioSrsIp(), ip) && playInfo.getAudioSrsPort() == port) {
                    if (playInfo.isAudio()) {
                        audioList.add(playInfo);
                    }
                    playInfo.setAudio(false);
                }
            }
            mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
            for (SRSPlayInfo info : audioList) {
                info.setAudio(true);
            }
            mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
            runOnListenerThread(() -> mMzRtcEngineListener.onReSubscribeVideoStream());
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceToTextResult(SpeechContentEntity speechContentEntity) {
        // Type 0 is final and everything else is partial; results arrive only while local
        // recognition is on.
        if (mEnabledSpeechRecognition) {
            runOnListenerThread(() -> {
                AudioRecognizeType type = speechContentEntity.getType() == 0 ? AudioRecognizeType.FINAL : AudioRecognizeType.PARTIAL;
                mMzRtcEngineListener.onAudioRecognizeResult(speechContentEntity.getNumber(),
                        type, speechContentEntity.getText(), speechContentEntity.getStash(), speechContentEntity.getItemId());
            });
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserNetworkError(NetworkErrorEntity entity) {
        Log.e("MzRtcEngine", "onUserNetworkError " + entity.from + " " +entity.stream);
        Log.e("MzRtcEngine", "onUserNetworkError " + mNetworkQualityMap.keySet());
        String number = entity.from;
        if (entity.type != 1) {
            number = entity.stream.split("/")[0];
        }
        ArrayList<NetworkQuality> qualityArrayList = new ArrayList<>();
        qualityArrayList.add(new NetworkQuality(number, entity.stream, entity.type));
        mMzRtcEngineListener.onNetworkQuality(qualityArrayList);
    }

    @Override
    public void onMessage(int infoType, String info, String errInfo) {
        // Statistics and cursor messages are too frequent to log.
        if (infoType != GallaVoObserver.MSG_RTC_STATS_INFO && infoType != 3002) {
            ViiRTCLog.i("MzRtcEngine","onMessage " + infoType + " info " + info + " errInfo " + errInfo);
        }
        // Arrow cases do not fall through, so each message type runs one block.
        runOnWorkThreadNotPrint(() -> {
            if (mClosing) {
                return;
            }
            switch (infoType) {
                case GallaVoObserver.MSG_CAMERA_ERROR -> {
                    // A camera error is reported and a restart marked, except when the message
                    // contains both "ViiScreen GH" and "Not Exist".
                    if (TextUtils.isEmpty(errInfo) || (!errInfo.contains("ViiScreen GH") || !errInfo.contains("Not Exist"))) {
                        // 发布端摄像头异常 , 反复重启
                        mReStartCamera = true;
                        runOnListenerThread(() -> mMzRtcEngineListener.onVideoError(VideoErrorType.CAMERA_ERROR));
                    }
                }

                case GallaVoObserver.MSG_UVC_CAMERA_START -> {
                    runOnListenerThread(() -> mMzRtcEngineListener.onSwitchDeviceResult(true, MediaDevice.CAMERA));
                }

                case GallaVoObserver.MSG_RTC_STATS_INFO -> {
                    if (isRoomCall()) {
                        handleMediaStatistics(info);
                    } else {
                        handleP2PMediaStatistics(info);
                    }
                }

                case GallaVoObserver.MSG_UVC_CAMERA_PERMISSION_REQUEST -> {
                    Log.e("MzRtcEngine", "Info " + info);
                    if (errInfo != null && errInfo.contains("Permission") && errInfo.contains("false")) {
                        runOnListenerThread(() -> mMzRtcEngineListener.onVideoError(VideoErrorType.CAMERA_ERROR));
                    } else {
                        // 重启初始摄像头
                        if (mReStartCamera) {
                            if (isRoomCall()) {
                                mReStartCamera = false;
                                mGallaVo.setUVCCaptureFormatList(mGallaVo.getUVCCaptureFormatList(), null);
                                mGallaVo.setSrsPublishInfo(mGallaVo.getSrsPublishInfo());
                            } else {
                                mGallaVo.setUVCCaptureFormatList(mGallaVo.getUVCCaptureFormatList(), null);
                                mGallaVo.updateP2PInfo(mP2PInfo);
                            }
                        }
                        // In P2P calls the camera details in errInfo are cached under product name
                        // plus device name, single-stream cameras under product id 0, and the
                        // settings service refreshes that profile.
                        if (!isRoomCall()) {
                            JSONObject connectInfo;
                            try {
                                connectInfo = new JSONObject(errInfo);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            int productId = 0;
                            String productName = connectInfo.optString("ProductName");
                            String deviceName = connectInfo.optString("DeviceName");
                            int streamCount = connectInfo.optInt("StreamCount");// 流的数量 1单流 2又流 ... n 多流
                            int id = connectInfo.optInt("ProductId"); // uvc 亮流产品id
                            if (streamCount == 1) {
                                productId = 0;
                            } else {
                                productId = id;
                            }
                            String deviceUuid = productName + deviceName;
                            UVCCameraManager.CameraInfo cameraInfo = new UVCCameraManager.CameraInfo(productId, "", streamCount);
                            UVCCameraManager.getInstance(mContext).addCameraInfo(deviceUuid, cameraInfo);
                            AudioVideoSettingService.getInstance().update(String.valueOf(productId));
                        }
                    }
                }

                case GallaVoObserver.MSG_SRS_START_PUBLISH -> {
                    if (mVideoInfo != null) {
                        List<VideoFormat> encodeVideoFormats = mVideoInfo.getEncodeVideoFormats();
                        // Once publishing starts the layers are advertised: one 1080p layer in
                        // share mode, the encode formats otherwise.
                        if (mShareMode) {
                            reportDeviceScreenInfo();
                        } else {
                            reportVideoInfo(encodeVideoFormats);
                        }
                    }
                }

                case GallaVoObserver.MSG_RTC_ERROR -> {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(info);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    String type = jsonObject.optString("Type");
                    String event = jsonObject.optString("Event");
                    // Only ConnectSRSFailed is handled; an Event of "PlayVideo" marks a video
                    // stream, anything else audio or the local publish.
                    if (TextUtils.equals(type, "ConnectSRSFailed")) {
                        // "Stream"  推送的编号
                        String stream = jsonObject.optString("Stream");
                        boolean video = TextUtils.equals("PlayVideo", event);
                        handleConnectError(stream, video);
                    }
                }

                case GallaVoObserver.MSG_UVC_CAMERA_EXCEPTION ->{
                    runOnListenerThread(() -> mMzRtcEngineListener.onVideoError(VideoErrorType.VIDEO_STREAM_EXCEPTION));
                }
                case GallaVoObserver.MSG_UVC_CAMERA_TIMEOUT -> {
                    runOnListenerThread(() -> mMzRtcEngineListener.onVideoError(VideoErrorType.CAMERA_TIMEOUT));
                }
                case 3002 -> {
                    JSONObject cursorJsonInfo;
                    try {
                        cursorJsonInfo = new JSONObject(info);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    int buildImage = cursorJsonInfo.optInt("ImageData");
                    int imageSize = cursorJsonInfo.optInt("ImageSize");
                    int cursorShow = cursorJsonInfo.optInt("ShowCursor");
                    boolean showCursor = cursorShow == 1;
                    Bitmap bitmap = null;
                    int screenW = 0;
                    int screenH = 0;
                    // A cursor image is read into a 64 KiB buffer only when ImageData is 1, which
                    // also updates the stored hotspot.
                    if (buildImage == 1) {
                        byte[] cursor = new byte[64 * 1024];
                        int cursorLength = mGallaVo.readCursorData(cursor, imageSize);

                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;

                        bitmap = BitmapFactory.decodeByteArray(cursor, 0, cursorLength);
                        // 热点坐标 相对视频流
                        mHotspotX = cursorJsonInfo.optInt("HotspotX");
                        mHotspotY = cursorJsonInfo.optInt("HotspotY");
                        // 屏幕的宽和高
                        screenW = cursorJsonInfo.optInt("ScreenW");
                        screenH = cursorJsonInfo.optInt("ScreenH");
                    }
                    // 坐标 是相对于源视频流坐标(即分辨率)
                    int x = cursorJsonInfo.optInt("X");
                    int y = cursorJsonInfo.optInt("Y");
                    // 当前视频流的宽和高
                    int encodeW = cursorJsonInfo.optInt("EncodeWidth");
                    int encodeH = cursorJsonInfo.optInt("EncodeHeight");

                    Bitmap finalBitmap = bitmap;
                    int finalScreenW = screenW;
                    int finalScreenH = screenH;
                    boolean finalShowCursor = showCursor;
                    // The position is shifted by the hotspot: X 500 with hotspot 4 gives 496.
                    runOnListenerThread(() -> mMzRtcEngineListener.onCursorInfo(finalBitmap, x - mHotspotX, y - mHotspotY,
                            encodeW, encodeH, finalScreenW, finalScreenH, finalShowCursor));
                }
                default -> {
                }
            }
        });
    }

    @Override
    public void onVideoFrame(String number, String userNumber, VideoFrame videoFrame) {
        if (mClosing) {
            return;
        }
        checkScreenVideoFrame(number);
        // P2P frames named "Local" go to the local renderer and all others to the remote one; the
        // local background is cleared on the first local frame.
        if (!isRoomCall()) {
            if (TextUtils.equals("Local", number)) {
                if (mIsLocalFirstFrame) {
                    mIsLocalFirstFrame = false;
                    runOnListenerThread(() -> mLocalSurfaceViewRenderer.setBackgroundResource(0));
                }
                mLocalSurfaceViewRenderer.onFrame(videoFrame);
            } else {
                mRemoteSurfaceViewRenderer.onFrame(videoFrame);
            }
        } else {
            boolean local = TextUtils.equals(number, "Local");

            if (local) {
                number = mLocalNumber;
            }
            // In rooms local frames are renamed to the local number. They are dropped before
            // posting while local rendering is off; the others are posted to EventBus and,
            // retained, to the listener.
            WrapperVideoFrame wrapperVideoFrame = new WrapperVideoFrame(number, "", videoFrame, userNumber);

            if (local && !mLocalRenderEnabled) {
                return;

            }
            EventBus.getDefault().post(wrapperVideoFrame);

            String finalNumber = number;
            videoFrame.retain();
            runOnListenerThread(() -> {
                MzRtcEngineListener listener = this.mMzRtcEngineListener;
                if (listener != null) {
                    listener.onFrame(finalNumber, videoFrame);
                }
                videoFrame.release();
            });
        }
    }

    @Override
    public void onLocalSDP(String number, String sdp, String id) {
        Log.e("MzRtcEngine", "onLocalSDP");
        runOnWorkThread(() -> {
            if (mClosing) {
                return;
            }
            // The caller takes the session id from GallaVo and builds the offer from the stored
            // answers of the own and the peer user query.
            if (mIsInitiator) {
                mSessionId = id;
                ResponseQueryUserInfo responseQueryUserInfo = ParseXmppRecvUserInfo.saveQueryOwenInfo;
                ResponseQueryUserInfo otherQueryResponse = ParseXmppRecvUserInfo.saveQueryOtherInfo;
                CallVideoRequestContent callVideoRequestContent = new CallVideoRequestContent(responseQueryUserInfo.getNickName(),
                        responseQueryUserInfo.getMzNum(), responseQueryUserInfo.getMobile(), otherQueryResponse.getStun2(),
                        otherQueryResponse.getTurn2(), otherQueryResponse.getP2p_A(), otherQueryResponse.getP2p_B(), "0",
                        "stream", sdp, otherQueryResponse.getAvatarID(), otherQueryResponse.getP2pA(), otherQueryResponse.getP2pB());
                CallVideoRequest callVideoRequest = new CallVideoRequest(mRemoteUserInfo.mJid, id, mRemoteUserInfo.mVersion, callVideoRequestContent);
                XmppManager.callVideoOffer(callVideoRequest);
            } else {
                // 应答时使用已保存的会话 id , 而不是 onLocalSDP 的 id 参数
                CallVideoResponeContent callVideoResponeContent = new CallVideoResponeContent("stream", sdp);
                CallVideoRespone callVideoRespone = new CallVideoRespone(mRemoteUserInfo.mJid, mSessionId, mRemoteUserInfo.mVersion, callVideoResponeContent);
                XmppManager.callVideoAnswer(callVideoRespone);
            }
        });
    }

    @Override
    public void onLocalCandidate(int index, String sdpMid, String candidate) {
        // Candidates are sent at once, without queueing, and dropped when no peer is known.
        if (mRemoteUserInfo != null) {
            CallVideoCandidatesContent callVideoCandidatesContent = new CallVideoCandidatesContent(sdpMid, candidate, index);
            CallVideoCandidates callVideoCandidates = new CallVideoCandidates(mRemoteUserInfo.mJid, mSessionId, mRemoteUserInfo.mVersion, callVideoCandidatesContent);
            XmppManager.callVideoCandidates(callVideoCandidates);
        }
    }

    @Override
    public void enableLocalAudio(boolean enabled) {

    }

    @Override
    public void rejectCall() {

    }

    @Override
    public void switchCamera() {

    }

    @Override
    public void onAudioLevel(String number, int volume) {
        if (mMzRtcEngineListener != null) {
            // "Local" and "Remote" are replaced by the real numbers before the listener is called
            // on the current thread.
            if (TextUtils.equals(number, "Local")) {
                number = mLocalNumber;
            } else if (TextUtils.equals(number, "Remote")) {
                number = getRemoteUserNumber();
            }
            mMzRtcEngineListener.onUserVoiceVolume(number, volume);
        }
    }

    @Override
    public void onConnectionChange(String state, ConnectionInfo connectionInfo) {
        ViiRTCLog.i("MzRtcEngine", "onConnectionChange state: " + state + " connectionInfo " + connectionInfo);
        runOnWorkThread(() -> {
            if (mClosing) {
                return;
            }
            mConnected = TextUtils.equals(state, "Connected");
            String streamNumber = connectionInfo.getStreamNumber();
            boolean video = connectionInfo.isVideo();
            // Connected removes the stream from the disconnected list, reapplies the remote audio
            // mute and reports the call connected. Recovery is reported only when no streams
            // remain disconnected. Failed goes to handleConnectError.
            switch (state) {
                case "Connected" -> {
                    mReconnectionNumeberList.remove(streamNumber);
                    muteRemoteAudio(mRemoteAudioMuted);
                    if (mMzRtcEngineListener != null) {
                        runOnListenerThread(() -> mMzRtcEngineListener.onCallConnected());

                        if (mReconnectionNumeberList.isEmpty()) {
                            runOnListenerThread(() -> {
                                mMzRtcEngineListener.onConnectionRecovery();
                                mMzRtcEngineListener.onUserMediaStreamStateChanged(streamNumber, video ? MediaDevice.CAMERA : MediaDevice.MICROPHONE, MediaStreamState.CONNECTED);
                            });
                        }
                    }
                }
                case "Closed" -> {
                    mReconnectionNumeberList.remove(connectionInfo.getStreamNumber());
                    if (mReconnectionNumeberList.isEmpty()) {
                        runOnListenerThread(() -> mMzRtcEngineListener.onConnectionRecovery());
                    }
                }
                case "Disconnected" -> {
                    mReconnectionNumeberList.add(streamNumber);
                    runOnListenerThread(() -> {
                        mMzRtcEngineListener.onTryToReconnect();
                        mMzRtcEngineListener.onUserMediaStreamStateChanged(streamNumber, video ? MediaDevice.CAMERA : MediaDevice.MICROPHONE, MediaStreamState.DISCONNECTED);
                    });
                }
                case "Failed" -> handleConnectError(streamNumber, connectionInfo.isVideo());
                default -> {
                }
            }
        });
    }

    @Override
    public void onProcessedAudioBuffer(ByteBuffer buffer, int len) {
        runOnWorkThreadNotPrint(() -> {
            // The absolute get(i) leaves the buffer's position unchanged. After ten chunks the
            // shared array goes to the recogniser and is overwritten from the start, so the
            // recogniser must have consumed it before the next fill.
            for (int i = 0; i < len; i++) {
                data[count * 320 + i] = buffer.get(i);
            }
            count++;
            if (count == 10) {
                mSpeechRecognitionController.recognition(data);
                count = 0;
            }
        });

    }

    @Override
    public void onConnected(List<String> number) {
        // Only a connection that includes the local user is reported.
        if (number.contains(mLocalNumber)) {
            runOnListenerThread(() -> mMzRtcEngineListener.onAudioRecognizeConnected());
        }
    }

    @Override
    public void onResult(List<String> number, String recognitionText, String messageId, int type, String translateText) {
        Log.e("MzRtcEngine", "number" + number + " type " + type + " onResult " + recognitionText);
        runOnWorkThread(() -> {
            if (mClosing) {
                return;
            }
            if (number.contains(mLocalNumber)) {
                AudioRecognizeType audioRecognizeType;
                // Type 0 is final, 1 partial, any other value a translation.
                if (type == 0) {
                    audioRecognizeType = AudioRecognizeType.FINAL;
                } else if (type == 1) {
                    audioRecognizeType = AudioRecognizeType.PARTIAL;
                } else {
                    audioRecognizeType = AudioRecognizeType.TRANSLATE;
                }
                runOnListenerThread(() -> mMzRtcEngineListener.onAudioRecognizeResult(mLocalNumber, audioRecognizeType, recognitionText, messageId, translateText));
            }
            // Results for anyone other than the local user alone are passed on to the room or
            // peer.
            if (number.size() != 1 || !number.contains(mLocalNumber)) {
                sendVoiceTextToRemote(number, recognitionText, messageId, type, translateText);
            }
        });
    }

    @Override
    public void onError(List<String> number, int errorCode) {
        ViiRTCLog.i("MzRtcEngine","Speech onError " + errorCode);
        runOnWorkThread(() -> {
            // Only errors for the local user count. Code 0 is reported as LIMIT and stops
            // recognition; any other code is reported as FAIL.
            if (!number.contains(mLocalNumber)) {
                return;
            }
            if (mEnabledSpeechRecognition) {
                AudioRecognizeError error = errorCode == 0 ? AudioRecognizeError.LIMIT : AudioRecognizeError.FAIL;
                runOnListenerThread(() -> mMzRtcEngineListener.onAudioRecognizeError(error));
            }

            if (errorCode == 0) {
                stopSpeechRecognize();
            }
        });
    }

    @Override
    public void onStopRender(String userNumber) {

    }
}
