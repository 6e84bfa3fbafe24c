package com.gartanix.rtc;
import android.text.TextUtils;
import android.util.Log;
import com.gartanix.media.aitranslate.SpeechRecognitionController;
import com.gartanix.rtc.test2.log.ViiRTCLog;
import com.gartanix.rtc.test2.video.VideoInfo;
import com.gartanix.rtc.utils.RtcUtil;
import com.gartanix.sdk.gallavo.SRSPlayInfo;
import com.gartanix.sdk.gallavo.UVCCameraCaptureFormat;
import com.gartanix.sdk.gallavo.TalvoToCamera;
import com.gartanix.sdk.gallavo.GallaVo;
import com.gartanix.sdk.gallavo.GallaVoObserver;
import com.gartanix.xmpp.callback.ParseXmppRecvCallInfo;
import com.gartanix.xmpp.control.XmppManager;
import com.gartanix.xmpp.entity.CallInfo.request.CallVideoHangUp;
import com.gartanix.xmpp.entity.CallInfo.response.ResponeCallVideo;
import com.gartanix.xmpp.entity.SRS.ResponeSRSMemberInfo;
import com.gartanix.xmpp.entity.SRS.SRSRoomStatus;
import com.gartanix.xmpp.entity.SRS.notify.VStreamProperty;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseQueryUserInfo;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MzRtcEngineImpl extends MzRtcEngine implements GallaVoObserver, SpeechRecognitionController.RecognitionListener, ParseXmppRecvCallInfo.P2PXmppListener {
    /**
     * Set once by hangup; later work-thread tasks that check it return early.
     */
    private boolean mClosing;

    private boolean mRoomCall;

    private VideoInfo mVideoInfo;

    private String mSessionId;

    private RemoteUserInfo mRemoteUserInfo;

    private GallaVo mGallaVo;

    private MzRtcEngineListener mMzRtcEngineListener;


    private boolean mShareMode;
    private SRSRoomStatus mRoomStatus;

    private boolean mLocalWindowsMax = false;
    private boolean mVideoSizeMax = false;

    private boolean mLocalVideoDisabled = false;

    private boolean mLocalAudioMuted;

    private boolean mLocalRenderEnabled = true;

    private SpeechRecognizeLanguage mLocalSpeechRecognizeLanguage = SpeechRecognizeLanguage.AUTO;
    private SpeechRecognizeLanguage mRemoteSpeechRecognizeLanguage = SpeechRecognizeLanguage.AUTO;

    private SpeechRecognizeEngine mLocalEngine = SpeechRecognizeEngine.AUTO;
    private SpeechRecognizeEngine mRemoteEngine = SpeechRecognizeEngine.AUTO;

    private SpeechRecognizeEngine mToRemoteEngine = SpeechRecognizeEngine.AUTO;

    private boolean mEnabledSpeechRecognition;
    private boolean mP2PRemoteEnabledSpeechRecognition;

    private final HashMap<String, NetworkQuality> mNetworkQualityMap = new HashMap<>();

    private String mLocalNumber;

    private int mVideoCount;

    private final Map<String, ResponeSRSMemberInfo> mRoomUserInfoMap = new LinkedHashMap<>();
    /**
     * Holds audio and video subscriptions together and is always sent to the engine as a whole.
     */
    private final List<SRSPlayInfo> mSubscribeVideoInfoList = new ArrayList<>();

    private final SpeechRecognitionController mSpeechRecognitionController;

    /**
     * Width and height are kept as strings so they compare directly with VStreamProperty values.
     */
    private static class SubscribeVideoInfo {
        String mNumber;
        String mWidth;
        String mHeight;
        boolean mUserMediacodec;

        public SubscribeVideoInfo(String number, String width, String height, boolean useMediacodec) {
            mNumber = number;
            mWidth = width;
            mHeight = height;
            mUserMediacodec = useMediacodec;
        }
    }

    private static class RemoteUserInfo {
        String mNumber;
        String mJid;
        String mVersion;
        String mNickName;
        String mAvatarUrl;

        public RemoteUserInfo(String number, String jid, String nickName, String version, String avatarUrl) {
            mNumber = number;
            mJid = jid;
            mVersion = version;
            mNickName = nickName;
            mAvatarUrl = avatarUrl;
        }

        public RemoteUserInfo(ResponeCallVideo responeCallVideo) {
            this(responeCallVideo.getContent().getMzNumber(), responeCallVideo.getFrom(), responeCallVideo.getContent().getNickName(),
                    responeCallVideo.getVersion(), responeCallVideo.getContent().getAvatarID());
        }

        public RemoteUserInfo(ResponseQueryUserInfo responseQueryUserInfo) {
            this(responseQueryUserInfo.getMzNum(), responseQueryUserInfo.getJid(), responseQueryUserInfo.getNickName(),
                    responseQueryUserInfo.getXmpp_ver(), responseQueryUserInfo.getAvatarID());
        }
    }

    /**
     * mRoomStatus must be set before this is called. Share mode alone forces the local window to
     * maximum.
     */
    private boolean isLocalForceMaxWindows() {
        return mShareMode || TextUtils.equals(mRoomStatus.getPresenter(), mLocalNumber);
    }

    /**
     * If there are several entries for the local number, the last one wins. When there is none,
     * local rendering is switched off at 0x0.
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
            // Local video is turned back on only when the capture formats include H264.
            if (mLocalVideoDisabled && RtcUtil.containsH264(mVideoInfo.getCaptureVideoFormats())) {
                mLocalVideoDisabled = false;
                XmppManager.actOpenSrsVideo();
                runOnListenerThread(() -> mMzRtcEngineListener.onLocalVideoHighestResolution(mLocalVideoDisabled));
            }
            // The count includes the local entry.
            mVideoCount = subscribeVideoInfoList.size();
            mLocalWindowsMax = false;
            mVideoSizeMax = false;
            startLocalPreview(null);
        }
    }

    /**
     * Does nothing until mVideoInfo is set. A null camera is passed when only the formats change.
     */
    private void startLocalPreview(TalvoToCamera talvoToCamera) {
        if (mVideoInfo == null) {
            return;
        }
        // The enlarged formats are used when the video size is maximised, or when the local window
        // is maximised and the camera type is "0".
        boolean changeUseEnlarge = mVideoSizeMax
                || (mLocalWindowsMax && TextUtils.equals("0", mVideoInfo.getCameraType()));
        String videoSize;
        // Five or more videos use the size for four, two to four use the size for two, and zero or
        // one uses the largest size; for example, a count of 3 picks getLocalVideoSizeFor2.
        if (mVideoCount > 4) {
            videoSize = mVideoInfo.getLocalVideoSizeFor4();
        } else if (mVideoCount > 1) {
            videoSize = mVideoInfo.getLocalVideoSizeFor2();
        } else {
            videoSize = mVideoInfo.getLocalMaxVideoSize();
        }
        List<UVCCameraCaptureFormat> uvcCameraCaptureFormatList = RtcUtil.conversionParameter(changeUseEnlarge ?
                mVideoInfo.getEnlargeCaptureVideoFormats() : mVideoInfo.getCaptureVideoFormats(), !mVideoSizeMax);

        // The index is looked up in the plain capture formats, even when the list above was built
        // from the enlarged formats; a maximised local window always takes entry 0.
        int localPreview = mLocalWindowsMax ? 0 : getPreviewVideoFormatIndex(videoSize, mVideoInfo.getCaptureVideoFormats());
        // Only this entry is flagged for local rendering, and the flag must be set before the list
        // is handed to the engine on the next line.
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
        hangup(closeRoom, true, CallEndReason.LOCAL_HANGUP);
    }

    @Override
    public String getRemoteUserNumber() {
        // Returns an empty string, not null, until the remote user is known.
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

    /**
     * This runs on the work thread, and mClosing makes it run only once, so later hangups of any
     * kind do nothing. When notify is set, signalling goes out first, then the engine is stopped,
     * disposed and cleared, and only then is onCallEnd posted.
     */
    private void hangup(boolean closeRoom, boolean notify, CallEndReason callEndReason) {
        ViiRTCLog.i("MzRtcEngine", "hangup " + notify);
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
                    // A P2P call whose engine was never created, or is already gone, is reported
                    // as "decline"; otherwise it is reported as "success".
                    XmppManager.callVideoHangUp(mGallaVo == null ? new CallVideoHangUp(mRemoteUserInfo.mJid, mSessionId, mRemoteUserInfo.mVersion, "decline")
                            : new CallVideoHangUp(mRemoteUserInfo.mJid, mSessionId, mRemoteUserInfo.mVersion, "success"));
                }
            }
            if (mGallaVo != null) {
                ViiRTCLog.i("MzRtcEngine", "hangup Start");
                mGallaVo.stopRTCCall();
                mGallaVo.dispose();
                // Clearing the engine makes the null guards elsewhere, such as in
                // subscribeRemoteAudio, skip their work after hangup.
                mGallaVo = null;
                ViiRTCLog.i("MzRtcEngine", "hangup end");
            }
            stopReconnectTimer();
            runOnListenerThread(() -> mMzRtcEngineListener.onCallEnd(callEndReason));
        });
    }

    @Override
    public List<ResponeSRSMemberInfo> getResponeSRSMemberInfoList() {
        // Returns a copy in join order.
        return new ArrayList<>(mRoomUserInfoMap.values());
    }

    /**
     * Members that are not playing or have the mic closed lose audio on their existing entry,
     * which keeps its other settings. Playing members get a new entry or have audio switched on.
     * The whole list is pushed to the engine on every call.
     */
    private void subscribeRemoteAudio(List<ResponeSRSMemberInfo> responeSRSMemberInfoList) {
        if (mGallaVo == null) return;
        for (ResponeSRSMemberInfo responeSRSMemberInfo : responeSRSMemberInfoList) {
            ViiRTCLog.i("MzRtcEngine", "subscribeRemoteAudio " + responeSRSMemberInfo.getNumber());
            // Only the first entry with this number is looked at, so other entries for the same
            // number, at different heights, are left unchanged.
            SRSPlayInfo videoInfo = getSubscribeInfo(mSubscribeVideoInfoList, responeSRSMemberInfo.getNumber());
            if (!responeSRSMemberInfo.isPlay() || responeSRSMemberInfo.isCloseMic()) {
                if (videoInfo != null && videoInfo.isAudio()) {
                    videoInfo.setAudio(false);
                }
            } else {
                String host = responeSRSMemberInfo.getPullStreamIp();
                int port = responeSRSMemberInfo.getPullStreamPort();
                if (videoInfo == null) {
                    // A member with no entry yet gets one built from its pull host and port alone.
                    videoInfo = new SRSPlayInfo(responeSRSMemberInfo.getNumber(),
                            host, port, true,
                            "Camera", 0, 0,
                            host, port, false);
                    mSubscribeVideoInfoList.add(videoInfo);
                } else {
                    // An entry that already has audio keeps its current address.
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
     * Width and height are compared as strings, so an SRSPlayInfo of 720 matches "720" but not
     * "0720". getStreamProperty must not return null.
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
     * The member is looked up by the pending entry's number, not by the loop entry. If that number
     * is not in the room map, the result is false for the whole list.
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
        // Two nulls count as equal, so two triples with null width and height match each other.
        return TextUtils.equals(number1, number2)
                && TextUtils.equals(width1, width2)
                && TextUtils.equals(height1, height2);
    }

    /**
     * Putting the same number again replaces its info and resets its network quality. Its position
     * in the join-ordered map does not change.
     */
    private void newUserEnterRoom(ResponeSRSMemberInfo responeSRSMemberInfo) {
        Log.e("MzRtcEngine", "newUser " + responeSRSMemberInfo.getNumber());
        mRoomUserInfoMap.put(responeSRSMemberInfo.getNumber(), responeSRSMemberInfo);
        NetworkQuality networkQuality = new NetworkQuality(responeSRSMemberInfo.getNumber());
        mNetworkQualityMap.put(responeSRSMemberInfo.getNumber(), networkQuality);
    }

    /**
     * Nothing is created while the local mic is muted. Every member flagged for AI translation
     * gets an engine of its declared type, except the local number, which uses mLocalEngine. The
     * P2P fallbacks apply only when no member is translating; the remote request wins over the
     * local one, and at most one of them runs.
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
            // A P2P call needs mRemoteUserInfo to be set here.
            createSpeechRecognitionEngine(mRemoteUserInfo.mNumber, mToRemoteEngine, SpeechRecognizeLanguage.AUTO);
        } else if (!isRoomCall() && mEnabledSpeechRecognition) {
            createSpeechRecognitionEngine(mLocalNumber, mLocalEngine, SpeechRecognizeLanguage.AUTO);
        }
    }

    private SpeechRecognizeLanguage getSpeechRecognizeLanguage(String shortCode) {
        return SpeechRecognizeLanguage.fromCode(shortCode);
    }

    /**
     * Any value other than Z1, ignoring case and including null, maps to QWEN1.
     */
    private SpeechRecognizeEngine getSpeechRecognizeEngine(String engine) {
        if (SpeechRecognizeEngine.Z1.getValue().equalsIgnoreCase(engine)) {
            return SpeechRecognizeEngine.Z1;
        } else {
            return SpeechRecognizeEngine.QWEN1;
        }
    }

    /**
     * The mute check is repeated because this is also called directly. Processed audio is started
     * before the engine is created.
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

    /**
     * Ignored once closing starts. The remote engine choice is signalled to the others, while the
     * local engine is used here. In a P2P call mRemoteUserInfo must be set.
     */
    @Override
    public void startSpeechRecognize(SpeechRecognizeLanguage local, SpeechRecognizeLanguage remote, SpeechRecognizeEngine localRecognizeEngine, SpeechRecognizeEngine remoteRecognizeEngine) {
        ViiRTCLog.i("MzRtcEngine", "startSpeechRecognize");
        runOnWorkThread(() -> {
            if (mClosing) return;
            mEnabledSpeechRecognition = true;
            mLocalSpeechRecognizeLanguage = local;
            mRemoteSpeechRecognizeLanguage = remote;
            mLocalEngine = localRecognizeEngine;
            mRemoteEngine = remoteRecognizeEngine;
            ResponeSRSMemberInfo userInfo = mRoomUserInfoMap.get(mLocalNumber);
            // Marking the local member keeps the member list in step with local translation.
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

    /**
     * Only the local number's engine is destroyed; engines for remote members stay.
     */
    @Override
    public void stopSpeechRecognize() {
        ViiRTCLog.i("MzRtcEngine", "stopSpeechRecognize");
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

    /**
     * The languages are always stored, but the engine is re-created and signalling resent only
     * while recognition is enabled.
     */
    @Override
    public void setSpeechRecognizeLanguage(SpeechRecognizeLanguage local, SpeechRecognizeLanguage remote) {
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


}
