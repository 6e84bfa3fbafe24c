package com.gartanix.rtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.vellavio.mvcaudio.MvcAudioDeviceChangeListener;
import com.vellavio.mvcaudio.MvcAudioDeviceInfo;
import com.vellavio.mvcaudio.MvcAudioDeviceManager;
import com.vellavio.utils.USBUtils;
import com.gartanix.media.FileLog;
import com.gartanix.media.MediaManager;
import com.gartanix.media.aitranslate.SpeechRecognitionController;
import com.gartanix.rtc.config.AudioVideoSettingService;
import com.gartanix.rtc.config.P2PAudioVideoSetting;
import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.VideoFormatUtil;
import com.gartanix.rtc.test2.log.ViiRTCLog;
import com.gartanix.rtc.test2.video.UVCCameraManager;
import com.gartanix.rtc.test2.video.VideoInfo;
import com.gartanix.rtc.utils.RtcUtil;
import com.gartanix.sdk.gallavo.AudioDevice;
import com.gartanix.sdk.gallavo.P2PInfo;
import com.gartanix.sdk.gallavo.SRSPlayInfo;
import com.gartanix.sdk.gallavo.SRSPublishInfo;
import com.gartanix.sdk.gallavo.UVCCameraCaptureFormat;
import com.gartanix.sdk.gallavo.VideoEncodingInfo;
import com.gartanix.sdk.gallavo.TalvoToCamera;
import com.gartanix.sdk.gallavo.TalvoToCameraCaptureFormat;
import com.gartanix.sdk.gallavo.GallaVo;
import com.gartanix.sdk.gallavo.GallaVoObserver;
import com.gartanix.util.SharePerferencesHandleUtil;
import com.gartanix.xmpp.callback.ParseXmppRecvCallInfo;
import com.gartanix.xmpp.control.XmppManager;
import com.gartanix.xmpp.entity.CallInfo.content.CallVideoCandidatesContent;
import com.gartanix.xmpp.entity.CallInfo.content.CallVideoRequestContent;
import com.gartanix.xmpp.entity.CallInfo.response.ResponeCallVideo;
import com.gartanix.xmpp.entity.CallInfo.response.ResponseCallVideoCandidates;
import com.gartanix.xmpp.entity.Many.room.actinviteroom.RequestActInvite;
import com.gartanix.xmpp.entity.Many.room.actinviteroom.RequestActInviteBody;
import com.gartanix.xmpp.entity.Many.room.actinviteroom.RequestActInviteRoom;
import com.gartanix.xmpp.entity.SRS.ResponeSRSMemberInfo;
import com.gartanix.xmpp.entity.SRS.SRSRoomStatus;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseQueryUserInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;

public class MzRtcEngineImpl extends MzRtcEngine implements GallaVoObserver, SpeechRecognitionController.RecognitionListener, ParseXmppRecvCallInfo.P2PXmppListener {
    protected static final ExecutorServiceWrapper mExecutor = new ExecutorServiceWrapper();

    private static final String TAG = "MzRtcEngine";

    private final Context mContext;
    private final MediaManager mMediaManager;

    private GallaVo mGallaVo;
    private P2PInfo mP2PInfo;
    private String mPreferredSpeakerName;
    private String mLocalNumber;
    private boolean mConnected;
    private CameraDevice mCameraDevice;
    private boolean mLocalVideoMuted;
    private boolean mRemoteAudioMuted;
    private static final String MEDIA_TYPE = "sharescreen";
    private boolean mIsInitiator;
    private ResponeCallVideo mResponeCallVideo;
    private P2PAudioVideoSetting mRemoteVideoSetting;
    private boolean mSetRemoteSDPSuccess;
    private SRSPublishInfo mSRSPublishInfo;
    private final List<ResponseCallVideoCandidates> mResponseCallVideoCandidatesList = new ArrayList<>();
    private VideoInfo mVideoInfo;
    private RemoteUserInfo mRemoteUserInfo;
    private final List<ResponeSRSMemberInfo> mResponeSRSMemberInfoList = new ArrayList<>();
    private final Map<String, ResponeSRSMemberInfo> mRoomUserInfoMap = new LinkedHashMap<>();
    private final Map<String, RoomUserInfo> mRoomUserInfoMap1 = new LinkedHashMap<>();
    private SurfaceViewRenderer mLocalSurfaceViewRenderer;
    private SurfaceViewRenderer mRemoteSurfaceViewRenderer;
    private final Map<String, SubscribeVideoInfo> mPendingSubscribeVideoMap = new HashMap<>();
    private final List<SRSPlayInfo> mSubscribeVideoInfoList = new ArrayList<>();
    private final EglBase mEglBase;
    private MzRtcEngineListener mMzRtcEngineListener;
    private boolean mLocalAudioMuted;
    private RtcAudioDevice mMicAudioDevice;
    private RtcAudioDevice mSpeakerAudioDevice;
    private Handler mListenerHandler;
    private boolean mClosing;
    private ScreenStatus mScreenStatus;
    private String mScreenNumber;
    private String mScreenNickName;
    private List<String> mSecondScreenList;
    private final List<String> mReconnectionNumeberList = new ArrayList<>();
    private long mReportCount;
    private boolean mIsP2PToMeetingInitiator;
    private boolean mShareMode;
    private ResponseQueryUserInfo mRemoteUserInfo1;
    private boolean mRoomCall;
    private boolean mIsRoomScreen;
    private boolean mEnabledSpeechRecognition;
    private String mSource = "PC";
    private String mSessionId;
    private SRSRoomStatus mRoomStatus;
    private boolean mP2PRemoteEnabledSpeechRecognition;
    private boolean mP2PToMeeting;
    private String mRoomId = "";
    private boolean mLocalVideoEnabled = true;
    private boolean mLocalWindowsMax = false;
    private boolean mVideoSizeMax = false;
    private boolean mLocalVideoDisabled = false;
    private boolean mLocalRenderEnabled = true;
    private SpeechRecognizeLanguage mLocalSpeechRecognizeLanguage = SpeechRecognizeLanguage.AUTO;
    private SpeechRecognizeLanguage mRemoteSpeechRecognizeLanguage = SpeechRecognizeLanguage.AUTO;
    private SpeechRecognizeEngine mLocalEngine = SpeechRecognizeEngine.AUTO;
    private SpeechRecognizeEngine mRemoteEngine = SpeechRecognizeEngine.AUTO;
    private SpeechRecognizeEngine mToRemoteEngine = SpeechRecognizeEngine.AUTO;
    private final SpeechRecognitionController mSpeechRecognitionController;
    private final HashMap<String, Integer> mReconnectionMap = new HashMap<>();
    private final HashMap<String, Integer> mAudioReconnectionMap = new HashMap<>();
    private final HashMap<String, NetworkQuality> mNetworkQualityMap = new HashMap<>();
    private Timer mReconnectTimer;
    private static final int RECONNECT_TIME = 80000;
    private int mAceMode;
    private int mHotspotX;
    private int mHotspotY;
    private boolean mReStartCamera;
    private int mVideoCount;
    private List<VideoEncodingInfo> mVideoEncodingInfoList;
    private boolean mIsLocalFirstFrame = true;
    byte[] data = new byte[3200];
    int count = 0;

    private static volatile MzRtcEngineImpl mMzRtcEngine;

    /**
     * Lazily creates the single shared engine under the MzRtcEngine class lock, so concurrent
     * callers get the same instance. Only the first caller's context is kept; later contexts are
     * ignored. mClosing is cleared on every call, including when an existing instance is returned,
     * so a previous close no longer blocks answerCall.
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

    @Override
    public void destroy() {
        // The static reference is cleared first, so the next create builds a fresh instance
        // instead of returning this one.
        mMzRtcEngine = null;
        mMzRtcEngineListener = null;
        mEglBase.release();
        releaseResources();
        destroyEngine();
        UVCCameraManager.getInstance(mContext).setCameraInfoListener(null);
        AudioVideoSettingService.getInstance().removeListener();
        ParseXmppRecvCallInfo.setXmppListener(null);
        EventBus.getDefault().unregister(this);
        // The engine only exists once a call has been placed or answered, so it may still be null
        // here.
        if (mGallaVo != null) {
            mGallaVo.stopGetProcessedAudio();
        }
    }

    /**
     * Width and height are kept as strings, as they are stored until the subscription is made.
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
     * Identity of the P2P peer. It can be built from an incoming call request or from a user query
     * response.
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
            // The JID is the sender of the call request, not a field of its content.
            this(info.getContent().getMzNumber(), info.getFrom(), info.getContent().getNickName(), info.getVersion(), info.getContent().getAvatarID());
        }

        public RemoteUserInfo(ResponseQueryUserInfo info) {
            this(info.getMzNum(), info.getJid(), info.getNickName(), info.getXmpp_ver(), info.getAvatarID());
        }
    }

    /**
     * The EventBus registration and the XMPP listener set here are undone in destroy. Listener
     * callbacks go to the main looper until setListenerHandler replaces the handler.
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
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                ViiRTCLog.i(TAG, "USB\u8bbe\u5907\u53d8\u5316: " + usbDevice);
                // Attach events are only logged. Only a detach can change the microphone
                // selection.
                boolean detachedAction = TextUtils.equals(UsbManager.ACTION_USB_DEVICE_DETACHED, intent.getAction());
                // The selected UAC microphone was unplugged: fall back to the default microphone
                if (detachedAction
                        && mMicAudioDevice != null
                        && mMicAudioDevice.isMic
                        && mMicAudioDevice.useUac
                        && USBUtils.isUACDevice(usbDevice)
                        && TextUtils.equals(mMicAudioDevice.productName, usbDevice.getProductName())) {
                    ViiRTCLog.i(TAG, "onDeviceChanged: \u5207\u6362\u9ea6\u514b\u98ce\u8bbe\u5907");
                    setMicDevice(null);
                }
            }
        }, intentFilter);

        MvcAudioDeviceManager mvcAudioDeviceManager = MvcAudioDeviceManager.getInstance(context);
        mvcAudioDeviceManager.setOnDeviceChangeListener(0, new MvcAudioDeviceChangeListener() {
            @Override
            public void onDeviceChange(List<MvcAudioDeviceInfo> mvcAudioDeviceInfoList) {
            }
        });
    }

    @Override
    public void setListenerHandler(Handler listenerHandler) {
        mListenerHandler = listenerHandler;
    }

    @Override
    public void setMzRtcEngineListener(MzRtcEngineListener mzRtcEngineListener) {
        mMzRtcEngineListener = mzRtcEngineListener;
    }

    @Override
    public void setAceMode(int aceMode) {
        mAceMode = aceMode;
    }

    @Override
    public void setCameraDevice(CameraDevice cameraDevice) {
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
        ViiRTCLog.i(TAG, "setP2PCameraParameter ");
        TalvoToCamera talvoToCamera = getTalvoToCamera();
        if (talvoToCamera != null) {
            mP2PInfo.setTalvoToCamera(talvoToCamera);
        } else {
            // A missing camera is reported, but configuration carries on, and
            // setUVCCaptureFormatList then receives a null camera.
            runOnListenerThread(() -> mMzRtcEngineListener.onVideoError(VideoErrorType.NO_CAMERA));
        }

        // The capture size and frame rate come from the first encode format, not from the capture
        // list.
        VideoFormat videoEncodingInfo = mVideoInfo.getEncodeVideoFormats().get(0);
        mP2PInfo.setCaptureFormat(new TalvoToCameraCaptureFormat(videoEncodingInfo.getWidth(), videoEncodingInfo.getHeight(), videoEncodingInfo.getFPS()));
        // H.265 encoding is enabled only when the remote side can decode it and an encode format
        // offers it.
        mP2PInfo.setEnableH265Encode(mVideoInfo.isRemoteDecodeH265Enable() && hasH265(mVideoInfo.getEncodeVideoFormats()));
        List<UVCCameraCaptureFormat> uvcCameraCaptureFormatList = RtcUtil.conversionParameter(mVideoInfo.getCaptureVideoFormats());
        // The last capture format is the local preview, rendered without MediaCodec. The first one
        // is sent to the remote side. With a single format, the same entry does both.
        uvcCameraCaptureFormatList.get(uvcCameraCaptureFormatList.size() - 1).setRenderToLocal(true);
        uvcCameraCaptureFormatList.get(uvcCameraCaptureFormatList.size() - 1).setLocalUseMediaCodec(false);
        uvcCameraCaptureFormatList.get(0).setSendToRemote(true);
        mGallaVo.setUVCCaptureFormatList(uvcCameraCaptureFormatList, talvoToCamera);
        // 1 = hardware encoder, 0 = software encoder
        int videoMode = mVideoInfo.getEncodeVideoFormats().get(0).isSoftEncode() ? 0 : 1;
        mGallaVo.setP2PEncoder(videoMode, 0);
        mGallaVo.updateP2PInfo(mP2PInfo);
        // The send codec follows the local encode formats only.
        mGallaVo.switchP2PSendCodec(hasH265(mVideoInfo.getEncodeVideoFormats()) ? "H265" : "H264");
    }

    @Override
    public void setMicDevice(RtcAudioDevice rtcAudioDevice) {
        runOnWorkThread(() -> {
            mMicAudioDevice = rtcAudioDevice;
            if (mGallaVo != null) {
                if (isRoomCall()) {
                    mGallaVo.getTalvoToMicrophones();
                    if (rtcAudioDevice != null && rtcAudioDevice.useUac) {
                        // UAC devices need USB permission before they can be opened, so it is
                        // requested by device name for microphones as well.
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
        runOnWorkThread(() -> {
            Log.e(TAG, "answerCall " + mResponseCallVideoCandidatesList.size());
            if (mClosing) {
                return;
            }
            mLocalNumber = SharePerferencesHandleUtil.getLocalMzNumber();
            mIsInitiator = false;
            createGallaVo();
            mRemoteVideoSetting = mResponeCallVideo.getContent().getVideoParamA();
            // Built from both of the request's video parameter sets. A null result falls back to
            // the default video info.
            mVideoInfo = P2PAudioVideoSetting.createVideoInfo(mResponeCallVideo.getContent().getVideoParamB(), mResponeCallVideo.getContent().getVideoParamA());
            if (mVideoInfo == null) {
                mVideoInfo = VideoFormatUtil.getDefaultVideoInfo(false);
            }
            CallVideoRequestContent content = mResponeCallVideo.getContent();
            mP2PInfo = new P2PInfo(false, content.getMzNumber(), content.getTurn(), content.getStun(), content.getSdpType(), content.getSdp());
            configP2PInfo(mP2PInfo);
            mGallaVo.startP2PCall(mP2PInfo);
            // Candidates that arrived before the answer are applied only after startP2PCall has
            // received the remote SDP.
            setRemoteCandidates();
        });
    }

    @Override
    public void setSecondScreen(List<String> list) {
        mSecondScreenList = list;
    }

    @Override
    public void switchToMeeting(boolean isRoomScreen) {
        mIsP2PToMeetingInitiator = true;
        switchToMeetingInternal(mLocalNumber, true, isRoomScreen);
    }

    /**
     * The buffer is cleared afterwards, so each queued candidate is applied at most once.
     */
    private void setRemoteCandidates() {
        for (ResponseCallVideoCandidates responseCallVideoCandidates : mResponseCallVideoCandidatesList) {
            CallVideoCandidatesContent content = responseCallVideoCandidates.getContent();
            mGallaVo.setP2PRemoteCandidate(content.getIndex(), content.getMid(), content.getSdp());
        }
        mResponseCallVideoCandidatesList.clear();
    }

    private void switchToMeetingInternal(String mzRoomNumber, boolean isSwitchToMeeting, boolean isRoomScreen) {
        Log.e(TAG, "switchToMeetingInternal" + (mP2PToMeeting || mGallaVo == null));
        // Because && binds tighter than ||, a P2P-to-meeting switch runs at most once and only
        // with a live engine. Calls that are not switches always enter the room.
        if (!mP2PToMeeting && mGallaVo != null || !isSwitchToMeeting) {
            mIsRoomScreen = isRoomScreen;
            mP2PToMeeting = true;
            // Cleared so that the room video parameters are not taken from the P2P call.
            mVideoInfo = null;
            // A room screen joins with audio muted and video off. Both fields keep these values
            // after the switch.
            if (isRoomScreen) {
                mLocalAudioMuted = true;
                mLocalVideoEnabled = false;
            }
            // For a switch, mRemoteUserInfo must be set, because its number is passed to
            // enterRoom.
            enterRoom(mzRoomNumber, "", mLocalAudioMuted, !mLocalVideoEnabled, isSwitchToMeeting ? mRemoteUserInfo.mNumber : "", isRoomScreen, false, mSecondScreenList);
        }
    }

    @Override
    public void p2pInvite(String peerNnumber, String peerJid) {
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
        // Compares against the same literal as MEDIA_TYPE. It is false when no incoming request
        // has been stored.
        return mResponeCallVideo != null && "sharescreen".equals(mResponeCallVideo.getContent().getMediaType());
    }

    @Override
    public boolean hasCamera() {
        // The camera can't be queried without an engine, so true is reported until one exists.
        if (mGallaVo == null) {
            return true;
        }
        return getTalvoToCamera() != null;
    }
}
