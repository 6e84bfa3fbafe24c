package com.gartanix.rtc;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import com.gartanix.media.aitranslate.SpeechRecognitionController;
import com.gartanix.rtc.config.AudioVideoSettingService;
import com.gartanix.rtc.config.P2PAudioVideoSetting;
import com.gartanix.rtc.test2.VideoFormatUtil;
import com.gartanix.rtc.test2.log.ViiRTCLog;
import com.gartanix.rtc.test2.video.MzCameraEnumerator;
import com.gartanix.rtc.test2.video.UVCCameraEnumerator;
import com.gartanix.rtc.test2.video.VideoCapturerController;
import com.gartanix.rtc.test2.video.VideoInfo;
import com.gartanix.sdk.gallavo.AudioDevice;
import com.gartanix.sdk.gallavo.P2PInfo;
import com.gartanix.sdk.gallavo.SRSPlayInfo;
import com.gartanix.sdk.gallavo.TalvoToMicrophone;
import com.gartanix.sdk.gallavo.TalvoToSpeaker;
import com.gartanix.sdk.gallavo.GallaVo;
import com.gartanix.sdk.gallavo.GallaVoObserver;
import com.gartanix.xmpp.callback.ParseXmppRecvCallInfo;
import com.gartanix.xmpp.control.XmppManager;
import com.gartanix.xmpp.entity.CallInfo.content.CallVideoCandidatesContent;
import com.gartanix.xmpp.entity.CallInfo.content.CallVideoRequestContent;
import com.gartanix.xmpp.entity.CallInfo.content.CallVideoResponeContent;
import com.gartanix.xmpp.entity.CallInfo.response.ResponeCallVideo;
import com.gartanix.xmpp.entity.CallInfo.response.ResponeCallVideoAnswer;
import com.gartanix.xmpp.entity.CallInfo.response.ResponseCallVideoCandidates;
import com.gartanix.xmpp.entity.SRS.ResponeSRSMemberInfo;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseQueryUserInfo;
import com.gartanix.xmpp.entity.eventbus.LoginStateInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.webrtc.SurfaceViewRenderer;

public class MzRtcEngineImpl extends MzRtcEngine implements GallaVoObserver, SpeechRecognitionController.RecognitionListener,
        ParseXmppRecvCallInfo.P2PXmppListener {
    private static class RemoteUserInfo {
        String mVersion;
        String mNickName;
        String mAvatarUrl;
        String mNumber;
        String mJid;      // 对方的jid (私聊使用)
        public RemoteUserInfo(String number, String jid, String nickName, String version, String avatarUrl) {
            mNumber = number;
            mJid = jid;
            mVersion = version;
            mNickName = nickName;
            mAvatarUrl = avatarUrl;
        }
        /**
         * For an incoming call the jid is the sender of the request.
         */
        public RemoteUserInfo(ResponeCallVideo responeCallVideo) {
            this(responeCallVideo.getContent().getMzNumber(), responeCallVideo.getFrom(), responeCallVideo.getContent().getNickName(),
                    responeCallVideo.getVersion(), responeCallVideo.getContent().getAvatarID());
        }
        public RemoteUserInfo(ResponseQueryUserInfo responeCallVideo) {
            this(responeCallVideo.getMzNum(), responeCallVideo.getJid(), responeCallVideo.getNickName(),
                    responeCallVideo.getXmpp_ver(), responeCallVideo.getAvatarID());
        }
    }

    /**
     * Static, so every engine instance shares one work executor.
     */
    protected static final ExecutorServiceWrapper mExecutor = new ExecutorServiceWrapper();
    private final Context mContext;
    private final List<ResponseCallVideoCandidates> mResponseCallVideoCandidatesList = new ArrayList<>();
    private final List<ResponeSRSMemberInfo> mResponeSRSMemberInfoList = new ArrayList<>();
    /**
     * Insertion order is kept, so members come out in the order they were added.
     */
    private final Map<String, ResponeSRSMemberInfo> mRoomUserInfoMap = new LinkedHashMap<>();
    private final Map<String, SubscribeVideoInfo> mPendingSubscribeVideoMap = new HashMap<>();
    private final List<SRSPlayInfo> mSubscribeVideoInfoList = new ArrayList<>();
    private final List<String> mReconnectionNumeberList = new ArrayList<>();

    private boolean mClosing;  // 挂断、退出了会议
    private String mSessionId;  // P2P 和多人 唯一 SessionId
    private GallaVo mGallaVo;
    private RemoteUserInfo mRemoteUserInfo;
    private String mLocalNumber; // p2p 和 多人共用
    private boolean mSetRemoteSDPSuccess;
    private boolean mIsInitiator;

    private ResponeCallVideo mResponeCallVideo;
    private boolean mIsP2PToMeetingInitiator;
    private boolean mP2PToMeeting;


    // 字段说明 mRoomCall 类型为 true时，视频会议模式，否则为p2p模式
    private boolean mRoomCall;
    private boolean mLocalVideoEnabled = true;
    private boolean mLocalWindowsMax = false;  // 本地视频 是否是大窗口
    private boolean mVideoSizeMax = false;  // 远端视频 是否是大分辨率
    private boolean mLocalVideoDisabled = false;  // 是否禁止本地视频

    private String mScreenNumber;  // 屏幕共享者 number
    private String mScreenNickName;  // 屏幕共享者昵称
    private ScreenStatus mScreenStatus;  // 屏幕共享状态
    private boolean mLocalAudioMuted;  // 本地静音
    private boolean mRemoteAudioMuted;  // 远端静音
    private boolean mLocalVideoMuted;  // 本地视频静音
    private boolean mReStartCamera;  // 重启相机

    private SurfaceViewRenderer mLocalSurfaceViewRenderer;
    private SurfaceViewRenderer mRemoteSurfaceViewRenderer;  // 远端渲染窗口


    private boolean mEnabledSpeechRecognition;
    private boolean mP2PRemoteEnabledSpeechRecognition;


    private MzRtcEngine.SpeechRecognizeEngine mToRemoteEngine = MzRtcEngine.SpeechRecognizeEngine.AUTO;

    // 重连相关
    private final HashMap<String, Integer> mReconnectionMap = new HashMap<>();
    private final HashMap<String, Integer> mAudioReconnectionMap = new HashMap<>();
    private Timer mReconnectTimer; // 80S 定时器

    private String mPreferredSpeakerName;
    private MzRtcEngine.RtcAudioDevice mMicAudioDevice;


    private Handler mListenerHandler;
    private MzRtcEngineListener mMzRtcEngineListener;
    private P2PInfo mP2PInfo;
    private VideoInfo mVideoInfo;
    private ResponseQueryUserInfo mRemoteUserInfo1;
    private P2PAudioVideoSetting mRemoteVideoSetting;

    private AudioDevice createAudioDevice(RtcAudioDevice audioDevice) {
        if (audioDevice == null) return null;
        // A UAC device is built without a type. Other devices carry audioDevice.type.
        return audioDevice.useUac ?
                new AudioDevice(audioDevice.deviceName, audioDevice.isMic) :
                new AudioDevice(audioDevice.deviceName, audioDevice.type, audioDevice.isMic);
    }

    /**
     * Returns the first microphone's name, or "" when there is none.
     */
    private String getMicName() {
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
    /**
     * The preferred speaker is used when present by name. Otherwise the first speaker is used, or
     * "" when the list is empty.
     */
    private String getSpeakerName() {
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
        // Returns null only when the callee can be called: state "1", a non-zero ol, a cflag
        // without "second" and pst "online". Every other combination maps to a fail code, and
        // unknown states or pst values give UNKNOWN. Integer.parseInt throws when ol is not
        // numeric, and the switch throws when state is null.
        switch (state) {
            case "-1" : return InviteFailCode.NOT_EXIST;
            case "1":
                // The ol check runs before cflag and pst, so an offline flag wins even if pst says
                // "online".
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
    private void screenStatusMessage(ScreenStatus status, String nickName, String source) {
        Log.e("MzRtcEngine", "MZRTC screenStatusMessage " + status + " " + nickName);
        mScreenStatus = status;
        mScreenNickName = nickName;


        // FINISH clears the sharer's number and nickname, so the next screen user reported by
        // checkScreenUser is treated as a new sharer.
        if (mScreenStatus == ScreenStatus.FINISH) {
            mScreenNumber = "";
            mScreenNickName = "";
        }
        if (mMzRtcEngineListener != null) {
            // The lambda reads mScreenNumber when it runs, not when it is posted. For FINISH it
            // therefore reports an empty number.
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
     * Returns true for any screen user, whether the sharer is new or already known.
     */
    private boolean checkScreenUser(ResponeSRSMemberInfo srsMemberInfo) {
        if (srsMemberInfo.isScreenUser()) {  // 屏幕共享用户
            if (TextUtils.equals(mScreenNumber, srsMemberInfo.getNumber())) {  // 已记录的屏幕共享者
                final boolean screenPausing = srsMemberInfo.isScreenPausing();  // 暂停
                // For the known sharer, a message is sent only when the pause state flips. START,
                // CONTINUE and CONNECTED all count as not paused.
                if (screenPausing != (mScreenStatus == ScreenStatus.PAUSE)) {
                    screenStatusMessage(screenPausing ? ScreenStatus.PAUSE : ScreenStatus.CONTINUE, srsMemberInfo.getNickName());
                }
            } else {   // 新的屏幕共享者
                // The fields are set before screenStatusMessage, so the listener sees the new
                // sharer's number. Only this path forwards the member's source.
                mScreenStatus = srsMemberInfo.isScreenPausing() ? ScreenStatus.PAUSE : ScreenStatus.START;
                mScreenNickName = srsMemberInfo.getNickName();
                mScreenNumber = srsMemberInfo.getNumber();
                screenStatusMessage(mScreenStatus, srsMemberInfo.getNickName(), srsMemberInfo.getSource());

            }
            return true;
        }
        return false;
    }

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
     * Moves START to CONNECTED on the first frame, once. In a meeting the frame must come from the
     * sharer's number, while in P2P any remote frame counts.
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
     * In a meeting, text goes to the numbers in list. In P2P, list is ignored and the text goes to
     * the remote jid.
     */
    private void sendVoiceTextToRemote(List<String> list, String voiceId, String text, int step, String language) {
        // Nothing is sent after hang-up, or in P2P before the remote user is known, because the
        // P2P path needs its jid.
        if (mClosing || (!isRoomCall() && (mRemoteUserInfo == null))) return;

        if (isRoomCall()) {
            XmppManager.sendText(getSessionId(), list, voiceId, text, step, language);
        } else {
            XmppManager.sendTextInfo(mRemoteUserInfo.mJid, mLocalNumber, getSessionId(), voiceId, text, step, language);
        }

    }


    private void startReconnectTimer() {
        // Only one countdown exists at a time. Repeated disconnect events do not restart it, so
        // the call ends 80 s (80000 ms) after the first disconnect unless a reconnect calls
        // stopReconnectTimer() first.
        if (mReconnectTimer == null) {
            mReconnectTimer = new Timer();
            mReconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not on the work thread or the listener
                    // thread.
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
     * Resets per-call state for the next call, including the screen-share, mute, reconnection and
     * subscription state, and stops speech recognition.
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
     * Runs inline when already on the listener looper, otherwise posts to it, so listener
     * callbacks always run on that looper. mListenerHandler must be set before any callback fires.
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
        // Remembers whether the remote side wants translation, and with which engine. The
        // recognition engine is created and destroyed under the remote user's number.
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
        ViiRTCLog.i("MzRtcEngine", "onLoginState " + loginStateInfo);
        // After the login connection returns with an engine still alive, only a meeting re-enters
        // its room. A P2P call just has its hang-up countdown cancelled.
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

            // When the queried user is this account, no call is started and no invite result is
            // reported.
            if (!"1".equals(responseQueryUserInfo.getMyself())) {  // 对方不是本人
                final InviteFailCode inviteResult = parseInviteResult(responseQueryUserInfo.getState(), responseQueryUserInfo.getPst(),
                        responseQueryUserInfo.getOl(), responseQueryUserInfo.getCflag());

                final String mzNum = responseQueryUserInfo.getMzNum();
                if (inviteResult == null) {  // 可以呼叫
                    // A result of -1 means the local version is too old, and 1 means the remote
                    // version is too old. Either one reports a failure and starts no call.
                    int result = XmppManager.isSupportCall(responseQueryUserInfo.getXmpp_ver());
                    if (result == -1) {
                        runOnListenerThread(() -> mMzRtcEngineListener.onInviteResult(mzNum, false, InviteFailCode.LOCAL_VERSION_LOW));
                        return;
                    } else if (result == 1) {
                        runOnListenerThread(() -> mMzRtcEngineListener.onInviteResult(mzNum, false, InviteFailCode.REMOTE_VERSION_LOW));
                        return;
                    }
                    mRemoteVideoSetting = responseQueryUserInfo.getP2p_B();
                    // Video settings are combined from the p2p_A and p2p_B values. The default
                    // video info is used when they produce none.
                    mVideoInfo = P2PAudioVideoSetting.createVideoInfo(responseQueryUserInfo.getP2p_A(),
                            responseQueryUserInfo.getP2p_B());
                    if(mVideoInfo == null){
                        mVideoInfo = VideoFormatUtil.getDefaultVideoInfo(false);
                    }
                    mRemoteUserInfo1 = responseQueryUserInfo;
                    mP2PInfo = new P2PInfo(true,mzNum,responseQueryUserInfo.getTurn(),responseQueryUserInfo.getStun());
                    configP2PInfo(mP2PInfo);
                    mGallaVo.startP2PCall(mP2PInfo);

                }
                // Reported after startP2PCall on success. On failure, the fail code from
                // parseInviteResult is passed with false.
                if (mMzRtcEngineListener != null)
                    runOnListenerThread(() -> mMzRtcEngineListener.onInviteResult(mzNum, inviteResult == null, inviteResult));
            }
        });
    }

    @Subscribe
    public void onReceiveRemoteSdp(ResponeCallVideoAnswer responeCallVideoAnswer) {
        ViiRTCLog.i("MzRtcEngine", "onReceiveRemoteSdp");
        if (responeCallVideoAnswer == null) return;
        // An answer with return_code set is ignored, and the remote SDP is not applied.
        if (responeCallVideoAnswer.isReturn_code()) {
            return;
        }

        if (mGallaVo == null) return;
        // The jid is taken from the sender of the answer, so later private messages, such as voice
        // text, go to the device that answered.
        if (mRemoteUserInfo != null)
            mRemoteUserInfo.mJid = responeCallVideoAnswer.getFrom();
        // The flag is set before the SDP is applied and the buffer is flushed, so candidates that
        // arrive after this point go straight to setP2PRemoteCandidate instead of into the list.
        mSetRemoteSDPSuccess = true;
        final CallVideoResponeContent content = responeCallVideoAnswer.getContent();
        mGallaVo.setP2PAnswerSDP(content.getSdpType(), content.getSdp());
        setRemoteCandidates();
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
        // Applies the SDP carried in the request itself. A request with return_code set, or one
        // arriving with no engine, is dropped.
        mGallaVo.setP2PAnswerSDP(callVideoRequestContent.getSdpType(), callVideoRequestContent.getSdp());

    }

}
