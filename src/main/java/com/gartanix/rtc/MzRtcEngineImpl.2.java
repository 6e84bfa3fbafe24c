package com.gartanix.rtc;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import com.gartanix.media.aitranslate.SpeechRecognitionController;
import com.gartanix.media.render.TextuerViewRender;
import com.gartanix.rtc.screen.ScreenPermissionActivity;
import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.log.ViiRTCLog;
import com.gartanix.rtc.test2.video.VideoInfo;
import com.gartanix.rtc.utils.RtcUtil;
import com.gartanix.sdk.gallavo.P2PInfo;
import com.gartanix.sdk.gallavo.SRSPublishInfo;
import com.gartanix.sdk.gallavo.ScreenPermissionInfo;
import com.gartanix.sdk.gallavo.UVCCameraCaptureFormat;
import com.gartanix.sdk.gallavo.VideoEncodingInfo;
import com.gartanix.sdk.gallavo.TalvoToCamera;
import com.gartanix.sdk.gallavo.TalvoToCameraCaptureFormat;
import com.gartanix.sdk.gallavo.GallaVo;
import com.gartanix.sdk.gallavo.GallaVoObserver;
import com.gartanix.util.CpuUtils;
import com.gartanix.util.SharePerferencesHandleUtil;
import com.gartanix.xmpp.callback.ParseXmppRecvCallInfo;
import com.gartanix.xmpp.control.XmppManager;
import com.gartanix.xmpp.entity.CallInfo.request.CallMediaDeviceState;
import com.gartanix.xmpp.entity.CallInfo.response.ResponeCallVideo;
import com.gartanix.xmpp.entity.CallInfo.response.ResponseCallVideoCandidates;
import com.gartanix.xmpp.entity.Many.room.joinroom.InvitationNumber;
import com.gartanix.xmpp.entity.Many.room.joinroom.RequestCliInfs;
import com.gartanix.xmpp.entity.SRS.RequestJoinSRSRoomBody;
import com.gartanix.xmpp.entity.SRS.ResponeSRSMemberInfo;
import com.gartanix.xmpp.entity.SRS.SRSRoomStatus;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseQueryUserInfo;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSink;

public class MzRtcEngineImpl extends MzRtcEngine implements GallaVoObserver,
        SpeechRecognitionController.RecognitionListener, ParseXmppRecvCallInfo.P2PXmppListener {
    private final Context mContext;
    private final EglBase mEglBase = EglBase.create();
    private final List<ResponseCallVideoCandidates> mResponseCallVideoCandidatesList = new ArrayList<>();
    private GallaVo mGallaVo;
    private SurfaceViewRenderer mLocalSurfaceViewRenderer;
    private SurfaceViewRenderer mRemoteSurfaceViewRenderer;
    private ScreenStatus mScreenStatus;
    private boolean mRoomCall;
    private String mScreenNumber;
    private ResponeCallVideo mResponeCallVideo;
    private VideoInfo mVideoInfo;
    private List<VideoEncodingInfo> mVideoEncodingInfoList;
    private String mSessionId;
    private boolean mRemoteAudioMuted;
    private boolean mLocalAudioMuted;
    private boolean mLocalVideoMuted;
    private String mLocalNumber;
    private RemoteUserInfo mRemoteUserInfo;
    private boolean mShareMode;
    private MzRtcEngineListener mMzRtcEngineListener;

    private P2PInfo mP2PInfo;
    private SRSPublishInfo mSRSPublishInfo;
    private final Map<String, ResponeSRSMemberInfo> mRoomUserInfoMap = new LinkedHashMap<>();
    private boolean mClosing;

    private SRSRoomStatus mRoomStatus;

    private boolean mIsRoomScreen;

    private CameraDevice mCameraDevice;

    private String mSource = "PC";
    private String mRoomId = "";
    private boolean mLocalWindowsMax = false;
    private boolean mVideoSizeMax = false;

    /**
     * The constructor takes the nickname before the version, but stores them in the opposite field
     * order.
     */
    private static class RemoteUserInfo {
        String mNumber;
        String mJid;
        String mVersion;
        String mNickName;
        String mAvatarUrl;

        public RemoteUserInfo(String number, String jid, String nickName, String version, String avatarUrl) {
            this.mNumber = number;
            this.mJid = jid;
            this.mVersion = version;
            this.mNickName = nickName;
            this.mAvatarUrl = avatarUrl;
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
     * 是否关闭本地音频，true关闭，false打开，默认为false
     */
    @Override
    public void muteLocalAudio(boolean muted) {
        runOnWorkThread(() -> {
            // If the engine is not created yet, the call is dropped and mLocalAudioMuted keeps its
            // old value.
            if (mGallaVo == null)
                return;
            mLocalAudioMuted = muted;
            if (isRoomCall()) {
                // The room publish type is 1 while the mic is open and 0 while it is muted.
                mSRSPublishInfo.setAudioPublishType(!muted ? 1 : 0);
                mGallaVo.setSrsPublishInfo(mSRSPublishInfo);
                if (muted)
                    XmppManager.actCloseSrsMic();
                else
                    XmppManager.actOpenSrsMic();
            } else {
                // P2P signalling reads mRemoteUserInfo, so it must be set before a non-room call
                // gets here.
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

            // Muting drops the speech recognition engine and unmuting rebuilds it for the room
            // members currently in mRoomUserInfoMap. This runs after the signalling above, in both
            // room and P2P calls.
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
        runOnWorkThread(() -> {
            if (mGallaVo == null)
                return;

            mLocalVideoMuted = muted;
            if (isRoomCall()) {
                // Muting removes every camera encoding and unmuting restores
                // mVideoEncodingInfoList. Video-open is only announced when mLocalVideoEnabled is
                // also true, because mute and enable are two separate switches.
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
        runOnWorkThread(() -> {
            if (mGallaVo == null)
                return;

            mRemoteAudioMuted = muted;
            mGallaVo.setRecvAudioEnable(!muted);
        });
    }

    private boolean mLocalVideoEnabled = true;

    @Override
    public void enableLocalVideo(boolean enabled) {
        ViiRTCLog.i("MzRtcEngine", "enableLocalVideo " + enabled);
        runOnWorkThread(() -> {
            if (mGallaVo == null)
                return;

            // The flag is stored before the camera check, so a failed enable still leaves
            // mLocalVideoEnabled true.
            mLocalVideoEnabled = enabled;
            TalvoToCamera videoTALKCamera = getTalvoToCamera();
            // A missing camera is an error only when enabling; disabling goes on with a null
            // camera.
            if (videoTALKCamera == null && enabled) {
                runOnListenerThread(() -> mMzRtcEngineListener.onVideoError(VideoErrorType.NO_CAMERA));
                return;
            }

            if (isRoomCall()) {
                if (enabled) {
                    // On the first enable with no video info, the camera device and formats are
                    // built. Later enables reuse the formats, and the track count equals the
                    // number of capture formats.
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
        runOnWorkThread(() -> {
            // Candidates already parsed are appended to the list, not replaced, so they survive
            // across calls on this engine.
            mResponseCallVideoCandidatesList.addAll(ParseXmppRecvCallInfo.mCandidates);
            mResponeCallVideo = responeCallVideo;
            mSessionId = responeCallVideo.getSid();
            mRemoteUserInfo = new RemoteUserInfo(mResponeCallVideo);
            // For an incoming P2P screen share, the caller's number is recorded as the sharer and
            // START is reported at once.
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
        // Every renderer is initialised with the single mEglBase context so they all share one EGL
        // context.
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
        runOnWorkThread(() -> {
            if (mGallaVo == null)
                return;

            mGallaVo.requestRemoteKeyFrame(false);

            // With no capture formats there is nothing to switch to. aFlag picks the first format,
            // otherwise the last: with 3 formats, false selects index 2.
            final int size = mVideoInfo.getCaptureVideoFormats().size();
            if (size == 0)
                return;
            int position = aFlag ? 0 : size - 1;
            VideoFormat videoFormat = (VideoFormat) mVideoInfo.getCaptureVideoFormats().get(position);
            mGallaVo.pauseDecoder(aFlag, aFlag);
            mGallaVo.setEncodedCameraLocalRender(videoFormat.getWidth(), videoFormat.getHeight(), aFlag, !aFlag);
        });
    }


    /**
     * 获取屏幕录制权限 打开activity处理
     */
    @Override
    public void startScreenCapture() {
        Intent intent = new Intent(mContext, ScreenPermissionActivity.class);
        // NEW_TASK is required because mContext may not be an Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 停止屏幕录制
     */
    @Override
    public void stopScreenCapture() {
        ViiRTCLog.i("MzRtcEngine", "stopScreenCapture");
        runOnWorkThread(() -> {
            // Once closing has begun, restoring camera publishing is skipped.
            if (mClosing) return;
            if (isRoomCall()) {
                // Back in the room, the normal stream is republished, the stream type returns to
                // "normal" and the encode formats are reported. If the camera is disabled, video
                // is announced closed again.
                startPublishStream();

                XmppManager.actChgStType("normal");
                if (mVideoInfo != null) {
                    reportVideoInfo(mVideoInfo.getEncodeVideoFormats());
                }
                if (!mLocalVideoEnabled)
                    XmppManager.actCloseSrsVideo();
            } else {
                // Screen sharing had announced open video, so a disabled camera is re-announced as
                // closed before the screen track is stopped.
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

        // The listener learns the permission result before the work-thread job runs. A null result
        // means it was refused and is reported as false.
        runOnListenerThread(() -> mMzRtcEngineListener.onLocalScreenCaptureResult(result != null));

        runOnWorkThread(() -> {
            if (mClosing || result == null)
                return;

            if (isRoomCall()) {
                // The room screen share publishes one 1920x1080 track at 25 fps with a 4,000,000
                // bps cap and a 3,200,000 bps floor. It also publishes one 640x360 camera track at
                // 15 fps fixed at 480,000 bps, since its floor equals its cap.
                mSRSPublishInfo.setScreenTrackCount(1);
                VideoEncodingInfo screenEncoding = new VideoEncodingInfo("Camera", "Screen", 1920, 1080, 25, 4 * 1000 * 1000);
                screenEncoding.setUseMediaCodec(true);
                screenEncoding.setMinBitrateBps(3200 * 1000);
                mSRSPublishInfo.setScreenEncodingInfo(screenEncoding);
                mSRSPublishInfo.setCameraTrackCount(1);
                TalvoToCamera videoTALKCamera = getTalvoToCamera();
                // Without a camera, the previously set camera in the publish info is left as it
                // was.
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
                // The capture type is copied from the first format only when more than one format
                // exists; otherwise MJPEG is used.
                if (mVideoInfo != null && mVideoInfo.getCaptureVideoFormats().size() > 1) {
                    videoType = ((VideoFormat) mVideoInfo.getCaptureVideoFormats().get(0)).getVideoType();
                }
                VideoFormat videoFormat = VideoFormat.create360VideoFormat(0, videoType);
                videoFormats.add(videoFormat);
                List<UVCCameraCaptureFormat> captureFormatFromVideoInfo = RtcUtil.conversionParameter(videoFormats, true);
                ViiRTCLog.i("MzRtcEngine", "setUVCCaptureFormatList " + videoFormats);
                mGallaVo.setUVCCaptureFormatList(captureFormatFromVideoInfo, getTalvoToCamera());
                mGallaVo.setSrsPublishInfo(mSRSPublishInfo);
                reportScreenInfo();

                XmppManager.actChgStType("scTVX");
            } else {
                ScreenPermissionInfo screenPermissionInfo = new ScreenPermissionInfo(result, Activity.RESULT_OK, 1920, 1080, 25);
                mGallaVo.setScreenPermissionInfo(screenPermissionInfo);
                // In P2P, the screen replaces the camera: the capture format becomes 1920x1080 at
                // 25 fps and the camera is set to null.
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
        // This overload sets the flag at once, even with no engine. The overload taking a type
        // sets it on the work thread and only when the engine exists.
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
        runOnWorkThread(() -> {
            if (mGallaVo == null)
                return;

            mShareMode = true;
            XmppManager.actChgStType(shareType);
            if (isRoomCall()) {
                updateShareModeEncodeInfo();
                mGallaVo.setSrsPublishInfo(mSRSPublishInfo);
                reportDeviceScreenInfo();
                // With the camera disabled, video is still announced open for any share type
                // except "scCamera".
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
        runOnWorkThread(() -> {
            mShareMode = false;
            XmppManager.actChgStType("normal");
            if (isRoomCall()) {
                // The window state is captured as share mode ends. mVideoSizeMax is true only when
                // the local window is maximised without being forced to be.
                mLocalWindowsMax = isLocalWindowsMax();
                mVideoSizeMax = mLocalWindowsMax && !isLocalForceMaxWindows();
                // The camera encodings replaced during share mode are restored from
                // mVideoEncodingInfoList.
                mSRSPublishInfo.setCameraEncodingInfoList(mVideoEncodingInfoList);
                mGallaVo.setSrsPublishInfo(mSRSPublishInfo);
                reportVideoInfo(mVideoInfo.getEncodeVideoFormats());
            }
        });
    }

    @Override
    public void initVideoSink(VideoSink videoSink) {
        // Only these two sink types are initialised; any other sink is left untouched.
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
        // Room calls return "" until a room status arrives. P2P calls return the incoming call's
        // sid, which is null before setResponeCallVideo.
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
        // The fourth boolean is forwarded as the session flag, which becomes mIsRoomScreen and the
        // join request's flag, with an empty extra info.
        enterRoom(roomId, password, cloceMec, closeVideo, "", useCellularNetwork, isOnlyCurrentUser, maxInvitees);
    }

    private void enterRoom(String aRoomId, String aPassword, boolean aCloseMec, boolean aCloseVideo, String aExtraInfo, boolean aSessionFlag, boolean onlyCurrentUser, List<String> maxInvitees) {
        runOnWorkThread(() -> {
            ViiRTCLog.i("MzRtcEngine", "EnterRoom " + aRoomId + " isCloseMic " + aCloseMec + " isCloseVideo " + aCloseVideo);
            // Call state is set before the join request is sent, so callbacks for the join already
            // see a room call with these mute flags.
            mLocalNumber = SharePerferencesHandleUtil.getLocalMzNumber();
            mLocalAudioMuted = aCloseMec;
            mLocalVideoEnabled = !aCloseVideo;
            mRoomId = aRoomId;
            mRoomCall = true;
            mIsRoomScreen = aSessionFlag;
            updateVideoInfo(!aCloseVideo);
            // The casts assume the array holds the model, core count and architecture in that
            // order.
            Object[] cpuInfo = CpuUtils.getCpuInfo();
            String cpuModel = (String) cpuInfo[0];
            int cpuCoreCount = (int) cpuInfo[1];
            String cpuArchitecture = (String) cpuInfo[2];

            XmppManager.roomId = aRoomId;
            RequestCliInfs requestCliInfs = new RequestCliInfs(mSource, cpuModel, cpuCoreCount, cpuArchitecture, null, "1G");

            List<InvitationNumber> numberList = new ArrayList<>();
            // A null or empty invitee list sends an empty list rather than null.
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

}
