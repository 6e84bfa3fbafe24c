package com.gartanix.rtc;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import com.vellavio.mvccamera.CameraControl;
import com.gartanix.media.aitranslate.SpeechRecognitionController;
import com.gartanix.rtc.config.AudioVideoSettingService;
import com.gartanix.rtc.config.P2PAudioVideoSetting;
import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.log.ViiRTCLog;
import com.gartanix.rtc.test2.video.UVCCameraManager;
import com.gartanix.rtc.test2.video.VideoInfo;
import com.gartanix.rtc.utils.RtcUtil;
import com.gartanix.rtc.utils.SystemUtil;
import com.gartanix.sdk.gallavo.AudioDevice;
import com.gartanix.sdk.gallavo.P2PInfo;
import com.gartanix.sdk.gallavo.SRSPublishInfo;
import com.gartanix.sdk.gallavo.UVCCameraCaptureFormat;
import com.gartanix.sdk.gallavo.VideoEncodingInfo;
import com.gartanix.sdk.gallavo.TalvoToCamera;
import com.gartanix.sdk.gallavo.TalvoToCameraCaptureFormat;
import com.gartanix.sdk.gallavo.GallaVo;
import com.gartanix.sdk.gallavo.GallaVoObserver;
import com.gartanix.xmpp.callback.ParseXmppRecvCallInfo;
import com.gartanix.xmpp.control.XmppManager;
import com.gartanix.xmpp.entity.SRS.ResponeSRSMemberInfo;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.webrtc.VideoFrame;

public class MzRtcEngineImpl extends MzRtcEngine implements  GallaVoObserver , SpeechRecognitionController.RecognitionListener, ParseXmppRecvCallInfo.P2PXmppListener {

    private final Context mContext;

    private final Map<String, ResponeSRSMemberInfo> mRoomUserInfoMap = new LinkedHashMap<>();

    private SRSPublishInfo mSRSPublishInfo;

    private List<VideoEncodingInfo> mVideoEncodingInfoList;
    private boolean mLocalVideoEnabled = true;
    private boolean mLocalAudioMuted;
    private boolean mLocalWindowsMax = false;
    private boolean mVideoSizeMax = false;


    private VideoInfo mVideoInfo;
    private GallaVo mGallaVo;
    private MzRtcEngine.CameraDevice mCameraDevice;
    private String mLocalNumber;
    private MzRtcEngineListener mMzRtcEngineListener;

    private P2PInfo mP2PInfo;

    private P2PAudioVideoSetting mRemoteVideoSetting;
    private RemoteUserInfo mRemoteUserInfo;
    private boolean mShareMode;
    private RtcAudioDevice mSpeakerAudioDevice;
    private boolean mEnabledSpeechRecognition;
    private SpeechRecognizeLanguage mLocalSpeechRecognizeLanguage = SpeechRecognizeLanguage.AUTO;
    private SpeechRecognizeLanguage mRemoteSpeechRecognizeLanguage = SpeechRecognizeLanguage.AUTO;
    private SpeechRecognizeEngine mLocalEngine = SpeechRecognizeEngine.AUTO;
    private SpeechRecognizeEngine mRemoteEngine = SpeechRecognizeEngine.AUTO;


    @Override
    public void setSpeechRecognizeEngine(SpeechRecognizeEngine localEngine, SpeechRecognizeEngine remoteEngine) {
        ViiRTCLog.i("MzRtcEngine", "Local " + localEngine + " Remote " + remoteEngine);
        runOnWorkThread(() -> {
            mLocalEngine = localEngine;
            mRemoteEngine = remoteEngine;
            // The new engines are only recorded while recognition is off. When it is on, local
            // recognition is recreated and the translation request is resent.
            if (mEnabledSpeechRecognition) {
                createSpeechRecognitionEngine(mLocalNumber, localEngine, mLocalSpeechRecognizeLanguage);
                if (isRoomCall()) {
                    XmppManager.openAiTranslation(mLocalSpeechRecognizeLanguage.getShortCode(), mRemoteSpeechRecognizeLanguage.getShortCode(), remoteEngine.getValue());
                } else {
                    // The P2P branch needs mRemoteUserInfo, which is set for an active call.
                    XmppManager.openAiTranslation(mRemoteUserInfo.mJid, getSessionId(), true, mLocalSpeechRecognizeLanguage.getShortCode(), mRemoteSpeechRecognizeLanguage.getShortCode(), mRemoteEngine.getValue());
                }
            }
        });
    }

    @Override
    public void closeRemoteUserMediaStream(String uid, MediaStream stream) {
        // Any stream other than VIDEO is treated as the microphone.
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
        // Any stream other than VIDEO is treated as the microphone.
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
        // Returns null before the engine exists or when it exposes no camera control.
        if (mGallaVo == null) {
            return null;
        }
        Object cameraControl = mGallaVo.getCameraControl();
        return cameraControl == null ? null : (CameraControl) cameraControl;
    }

    @Override
    public void enableCustomVideo(boolean enable) {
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
                    // The track count still comes from the camera capture formats, so mVideoInfo
                    // must already be loaded.
                    mSRSPublishInfo.setCameraTrackCount(mVideoInfo.getCaptureVideoFormats().size());
                    mGallaVo.setSrsPublishInfo(mSRSPublishInfo);
                } else {
                    // In P2P mode, decoding is paused and the encoder is switched to H264 before
                    // wrapped frames arrive.
                    mGallaVo.pauseDecoder(true, true);
                    mP2PInfo.setTalvoToCamera(wrapCamera);
                    mP2PInfo.setEnableH265Encode(false);//TODO 自定义数据暂时只支持H264
                    mGallaVo.updateP2PInfo(mP2PInfo);
                    mGallaVo.setP2PEncoder(1, 0);
                    mGallaVo.switchP2PSendCodec("H264");
                }
            } else {
                // Disabling custom video rebuilds the real camera setup for the current call type.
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
        // Retained here because the frame is consumed later on the work thread; the matching
        // release follows the hand-off to the wrap camera, so the buffer stays valid across the
        // thread hop.
        videoFrame.retain();
        runOnWorkThread(() -> {
            if (null == mGallaVo) {
                return;
            }
            mGallaVo.addVideoFrameToWrapCamera(videoFrame);
            videoFrame.release();
        });
    }

    private boolean isLocalWindowsMax() {
        // True when the room has zero or one member.
        return mRoomUserInfoMap.size() < 2;
    }

    private void updateVideoInfo(boolean openCamera) {
        if (mCameraDevice == null) {
            return;
        }
        ViiRTCLog.i("MzRtcEngine", "updateVideoInfo");
        UVCCameraManager.getInstance(mContext).getCameraInfo(mCameraDevice.productName, mCameraDevice.usbDeviceName, openCamera, new UVCCameraManager.CameraInfoListener() {
            @Override
            public void onDeviceIno(UVCCameraManager.CameraInfo cameraInfo) {
                ViiRTCLog.i("MzRtcEngine", "onDeviceIno " + cameraInfo);
                // A null camera info is dropped silently, without calling onVideoError.
                if (cameraInfo == null) {
                    return;
                }
                // A camera reporting a single stream is looked up under "0" instead of its PID, so
                // every single-stream camera shares one setting.
                AudioVideoSettingService.getInstance().getVideoInfo(String.valueOf(cameraInfo.getStreamCount() == 1 ? 0 : cameraInfo.getPid()), isRoomCall(), mRemoteVideoSetting, videoInfo -> {
                    ViiRTCLog.i("MzRtcEngine", "getVideoInfo " + videoInfo.getCaptureVideoFormats());
                    runOnWorkThread(() -> {
                        // The new info is stored even when the camera is not being opened, so a
                        // later publish picks it up.
                        mVideoInfo = videoInfo;
                        if (mGallaVo == null || !openCamera) {
                            return;
                        }
                        if (isRoomCall()) {
                            // In a room, the parameters are applied only once publishing has
                            // created the publish info.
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

    private void startPublishStream() {
        ViiRTCLog.i("MzRtcEngine", "startPublishStream");
        TalvoToCamera talvoToCamera = null;

        if (mLocalVideoEnabled) {
            talvoToCamera = getTalvoToCamera();
        }

        mGallaVo.getTalvoToMicrophones();
        mGallaVo.getTalvoToSpeakers();
        mSRSPublishInfo = new SRSPublishInfo();
        // 0 publishes no audio while muted, 1 publishes it.
        mSRSPublishInfo.setAudioPublishType(mLocalAudioMuted ? 0 : 1);

        // The track count is 0 when video is off, no camera was found or the video info is not
        // loaded yet.
        mSRSPublishInfo.setCameraTrackCount(talvoToCamera == null || mVideoInfo == null ? 0 : mVideoInfo.getCaptureVideoFormats().size());
        if (talvoToCamera != null) {
            Log.e("TimTestTemp", "setTalvoToCamera " + talvoToCamera);
            mSRSPublishInfo.setTalvoToCamera(talvoToCamera);
        } else {
            // NO_CAMERA is reported only when video was requested but no camera matched.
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
        // A USB speaker device goes through the same permission request as the microphone.
        if (mSpeakerAudioDevice != null && mSpeakerAudioDevice.useUac) {
            mGallaVo.tryRequestUsbMicrophonePermission(mSpeakerAudioDevice.deviceName);
        }
        Log.e("MzRtcEngine", "startPublishStream VideoInfo " + mVideoInfo);
        if (mVideoInfo != null) {
            Log.e("MzRtcEngine", "startPublishStream VideoInfo EncodeVideoFormats " + mVideoInfo.getEncodeVideoFormats());
            // The first entry of the chosen list is the primary capture size, so the list must not
            // be empty.
            List<VideoFormat> captureFormatList = mVideoSizeMax ? mVideoInfo.getEnlargeCaptureVideoFormats() : mVideoInfo.getCaptureVideoFormats();
            VideoFormat videoFormat = captureFormatList.get(0);
            mSRSPublishInfo.setCaptureFormat(new TalvoToCameraCaptureFormat(videoFormat.getWidth(), videoFormat.getHeight(), videoFormat.getFPS()));
            mVideoEncodingInfoList = new ArrayList<>();
            for (VideoFormat videoFormat1 : mVideoInfo.getEncodeVideoFormats()) {
                VideoEncodingInfo mVideoEncoderInfo = new VideoEncodingInfo("Camera", "Camera", videoFormat1.getWidth(), videoFormat1.getHeight(), videoFormat1.getFPS(), videoFormat1.getBPS());
                mVideoEncoderInfo.setUseMediaCodec(!videoFormat1.isSoftEncode());
                // The minimum bitrate is set equal to the target bitrate.
                mVideoEncoderInfo.setMinBitrateBps(videoFormat1.getBPS());
                mVideoEncodingInfoList.add(mVideoEncoderInfo);
            }
            mSRSPublishInfo.setCameraEncodingInfoList(mVideoEncodingInfoList);
            // The flag is true once the room has more than one member.
            List<UVCCameraCaptureFormat> uvcCaptureFormats = RtcUtil.conversionParameter(captureFormatList, mRoomUserInfoMap.size() > 1);

            // The last converted format is the one rendered locally.
            uvcCaptureFormats.get(uvcCaptureFormats.size() - 1).setRenderToLocal(true);
            mGallaVo.setUVCCaptureFormatList(uvcCaptureFormats, talvoToCamera);
            ViiRTCLog.i("MzRtcEngine", "startPublishStream captureFormatList " + uvcCaptureFormats);
        }
        mGallaVo.setSrsPublishInfo(mSRSPublishInfo);
        mGallaVo.setSRSAudioTrackDevice(createAudioDevice(mSpeakerAudioDevice));
    }

    private void setRoomCameraParameter() {
        Log.e("MzRtcEngine", "setCameraParameter");
        if (mVideoInfo != null) {
            TalvoToCamera talvoToCamera = getTalvoToCamera();
            if (talvoToCamera != null) {
                Log.e("TimTestTemp", "setTalvoToCamera " + talvoToCamera);
                mSRSPublishInfo.setTalvoToCamera(talvoToCamera);
            }
            mSRSPublishInfo.setCameraTrackCount(talvoToCamera == null ? 0 : mVideoInfo.getCaptureVideoFormats().size());
            // Enlarged formats are used when video size is maximized, or when the local window is
            // maximized and the camera type is "0".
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

            // The preview starts before the updated publish info is handed to the engine. The
            // encode sizes are then announced to the room.
            startLocalPreview(talvoToCamera);

            mGallaVo.setSrsPublishInfo(mSRSPublishInfo);
            Log.e("MzRtcEngine", "setCameraParameter VideoEncodingInfoList " + mVideoEncodingInfoList);
            Log.e("MzRtcEngine", "setCameraParameter ShareMode " + mShareMode);
            reportVideoInfo(mVideoInfo.getEncodeVideoFormats());
        }
    }

    private void updateShareModeEncodeInfo() {
        List<VideoEncodingInfo> videoEncodingInfoList = new ArrayList<>();
        // A fixed single 1920x1080 layer at 30 fps replaces the camera-derived list; 1638400 bps
        // is 1600 x 1024, about 1.6 Mbps. Only the publish info object changes, so it takes effect
        // once passed to setSrsPublishInfo.
        VideoEncodingInfo videoEncodingInfo1 = new VideoEncodingInfo("Camera", "Camera", 1920, 1080, 30, 1638400);
        videoEncodingInfoList.add(videoEncodingInfo1);
        mSRSPublishInfo.setCameraEncodingInfoList(videoEncodingInfoList);
        ViiRTCLog.i("MzRtcEngine", " updateShareModeEncodeInfo " + videoEncodingInfo1);
    }

    private void reportVideoInfo(List<VideoFormat> videoFormatList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (VideoFormat videoFormat : videoFormatList) {
            // Each format becomes "width:height:Camera" with a leading comma. For 1280x720 and
            // 640x360 this builds ",1280:720:Camera,640:360:Camera", and substring(1) drops the
            // first comma.
            stringBuilder.append(",").append(videoFormat.getWidth()).append(":").append(videoFormat.getHeight()).append(":").append("Camera");
        }
        // An empty format list sends nothing.
        if (stringBuilder.length() > 0) {
            XmppManager.actSrsPlay(stringBuilder.substring(1));
        }
    }


    private void reportScreenInfo() {
        XmppManager.actSrsPlay("1920:1080:Camera,640:360:Camera");
    }

    private void reportDeviceScreenInfo() {
        XmppManager.actSrsPlay("1920:1080:Camera");
    }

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

                // H.265 encoding is enabled only when the remote can decode it and the first
                // encode format is H.265.
                p2PInfo.setEnableH265Encode(mVideoInfo.isRemoteDecodeH265Enable() && hasH265(mVideoInfo.getEncodeVideoFormats()));
                List<VideoFormat> captureVideoFormats = mVideoInfo.getCaptureVideoFormats();
                List<UVCCameraCaptureFormat> uvcCaptureFormats = RtcUtil.conversionParameter(captureVideoFormats);
                // The last capture format feeds the local preview without MediaCodec, and the
                // first is sent to the remote. With a single format, both roles fall on the same
                // entry.
                uvcCaptureFormats.get(uvcCaptureFormats.size() - 1).setRenderToLocal(true);
                uvcCaptureFormats.get(uvcCaptureFormats.size() - 1).setLocalUseMediaCodec(false);
                uvcCaptureFormats.get(0).setSendToRemote(true);
                mGallaVo.setUVCCaptureFormatList(uvcCaptureFormats, camera);
                // The encoder type follows the first encode format: 0 when it is soft-encoded,
                // otherwise 1.
                int cpuCodecType = mVideoInfo.getEncodeVideoFormats().get(0).isSoftEncode() ? 0 : 1;
                mGallaVo.setP2PEncoder(cpuCodecType, 0);
            }
        } else {
            // In screen-share mode, audio is turned off and the camera, devices and capture
            // formats are left unchanged. The codec flags below are set in both modes.
            p2PInfo.setEnableAudio(false);
        }
        p2PInfo.setUseH264_640c2a(true);
        p2PInfo.setEnableH265Decode(true, SystemUtil.getDeviceType() == 2);
    }

    private static boolean hasH265(List<VideoFormat> videoFormats) {
        // Only the first format decides, and a null or empty list counts as no H.265.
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
                // The name-only fallback accepts USB cameras only.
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
        // Returns null when no cameras are listed; otherwise it falls back to the first camera
        // even if it is not USB.
        return talvoToCameras.isEmpty() ? null : talvoToCameras.get(0);
    }
}
