/*
 * Creates one video capturer (screen capture, a UVC or V4L2 camera, or the Android camera API),
 * chooses its capture formats, and routes every captured channel to local preview and to senders.
 * Formats come from the P2P server setting, then the room setting keyed by camera PID, then local
 * defaults, and a peer's decode format can narrow the first entry. Frames arrive through
 * VideoCapturerCallbackImp on the capture thread and follow one of three paths: H264/H265 go
 * through a hardware decoder for preview, MJPEG goes through a single-slot hand-off to the MJPEG
 * thread, and raw frames are rendered directly; frames are then sent to the CapturerObserver whose
 * list position matches the channel. Calls run init (the boolean constructor does it),
 * createVideoCapture, addCapturerObserver, then startVideoCapturer, and release ends it. The flags
 * mRenderStopped, mSendStopped and mStopSendMax are shared across threads and gate all of this
 * work.
 */
package com.gartanix.rtc.test2.video;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.vellavio.mvccamerabase.CameraAttributes;
import com.gartanix.rtc.VideoManager;
import com.gartanix.rtc.config.AudioVideoSettingService;
import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.VideoFormatUtil;
import com.gartanix.rtc.test2.codec.GartanixCameraVideoEncoder;
import com.gartanix.rtc.test2.codec.MzVideoDecoderFactory;
import com.gartanix.rtc.test2.codec.P2PMzVideoDecoderFactory;
import com.gartanix.rtc.test2.log.ViiRTCLog;
import com.gartanix.rtc.utils.PTZManager;
import com.gartanix.rtc.utils.SystemUtil;
import com.gartanix.util.SharePerferencesHandleUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import org.webrtc.CapturerObserver;
import org.webrtc.EglBase;
import org.webrtc.EncodedImage;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Implements the encoder events so that key-frame requests from encoding reach the camera
 * capturer.
 */
public class VideoCapturerController implements GartanixCameraVideoEncoder.VideoEncodeEvent {

    private static final String TAG = "VideoCapturerController";
    private static final boolean DEBUG = true;

    public static BlockingDeque<VideoFrame> mVideoFrames = new LinkedBlockingDeque<>();
    private final List<CapturerObserver> mCapturerObservers = new ArrayList<>();
    private int mMJPEGIndex = 0;
    private VideoCapturer mVideoCapturer;
    private VideoSourceType mVideoSourceType = VideoSourceType.CAMERA;
    private final Context mContext;
    private Handler mCameraHandler;
    private Handler mMJPEGDecodeThread;
    /**
     * Written by muteLocalPreview and read on the capture thread, the MJPEG thread and the decoder
     * callback, so it is volatile.
     */
    private volatile boolean mRenderStopped;
    /**
     * Serializes stopVideoCapturer so that two stops, for example one from the camera error
     * callback and one from release, cannot dispose the same capturer twice.
     */
    private final Object lockStopVideo = new Object();
    private boolean mSendStopped;
    /**
     * Set by setMaxSizeVideoFormat while the enlarged formats run with H264/H265. It blocks
     * channel 0 in sendVideoData and blocks the VideoManager path, and it makes isSendStopped
     * return true.
     */
    private boolean mStopSendMax;
    private boolean mSendAndPreviewStoped;
    private CameraType mCameraType;
    private PreviewMode mPreviewMode;
    private MzVideoDecoderFactory mVideoDecoderFactory;
    private EglBase mEglBase;
    private VideoDecoder mVideoDecoder;
    private boolean mIsMobileDevice;
    private VideoEvent mVideoEvent;
    /**
     * While true, decodeH264AndH265 drops frames until a key frame arrives. It starts true and is
     * set again on mute changes and format changes, because the decoder cannot start in the middle
     * of a group of frames.
     */
    private boolean mNeedKeyFrame = true;
    /**
     * Formats from the last changeCaptureFormat. The next startVideoCapturer uses them once and
     * then clears this field; stopVideoCapturer also clears it.
     */
    private List<VideoFormat> mResetVideoFormatList;
    /**
     * Formats last started or changed; the getter hands out this same list, not a copy.
     */
    private final List<VideoFormat> mCurrentVideoFormatList = new ArrayList<>();
    /**
     * Stays -1 until a UVC/V4L2 camera is picked; getVideoInfo uses it as text for the
     * room-setting lookup.
     */
    private int mCameraPid = -1;

    public enum VideoSourceType {
        NONE,
        CAMERA,
        SCREEN,
        CUSTOM;
    }

    public enum VideoMode {
        SCREEN, VIDEO_P2P, VIDEO_MEETING, CAMERA_TEST
    }

    public enum PreviewMode {
        HIGH, MIDDLE, LOW, NONE
    }

    public enum CameraType {
        MZ_SINGLE_NODE,
        MZ_SINGLE_NODE_4K,
        MZ_SINGLE_NODE_333,
        MZ_MULTI_NODE,
        OTHER_USB,
        OTHER_CAMERA;
    }

    public enum CameraApi {
        V4L2, UVC
    }

    private CameraApi mCaptureApi = CameraApi.V4L2;
    private SurfaceTextureHelper mSurfaceTextureHelper;
    /**
     * Single slot for the newest MJPEG frame waiting to be decoded, guarded by frameLock; a newer
     * frame releases and replaces an older one that has not been decoded yet.
     */
    private volatile VideoFrame pendingFrame;
    /**
     * Channel of pendingFrame, stored under the same lock so the frame and its channel always
     * match.
     */
    private int mPendingMJPEGIndex;
    private final Object frameLock = new Object();
    private VideoInfo mVideoInfo;
    private VideoMode mVideoMode;
    /**
     * Set once a camera error happens. From then on createVideoCapture skips UVC/V4L2 and does not
     * report NO_CAMERA; nothing here sets it back to false.
     */
    private boolean mForceAndroidApi = false;
    private VideoSink mVideoSink;
    private final VideoSink mDecodeVideoSink = this::renderLocalVideo;
    private final AudioVideoSettingService mAudioVideoSettingService;
    private final String mLocalNumber;

    /**
     * Does not call init, so the caller must call init before createVideoCapture, because the
     * camera handler, the MJPEG thread and the SurfaceTextureHelper are created there.
     */
    public VideoCapturerController(EglBase eglBase, Context context, MzVideoDecoderFactory
            videoDecoderFactory) {
        this.mEglBase = eglBase;
        mContext = context;
        this.mVideoDecoderFactory = videoDecoderFactory;
        mAudioVideoSettingService = AudioVideoSettingService.getInstance();
        mLocalNumber = SharePerferencesHandleUtil.getLocalMzNumber();
    }

    /**
     * useMzDecoder picks the base factory or the P2P one; VIDEO_P2P mode needs the P2P factory,
     * because createVideoCapture casts to it.
     */
    public VideoCapturerController(EglBase eglBase, Context context, boolean useMzDecoder) {
        this.mEglBase = eglBase;
        mContext = context;
        if (useMzDecoder)
            mVideoDecoderFactory = new MzVideoDecoderFactory(this.mEglBase.getEglBaseContext(),
                    null);
        else
            mVideoDecoderFactory = new P2PMzVideoDecoderFactory(this.mEglBase.getEglBaseContext(),
                    null);
        mAudioVideoSettingService = AudioVideoSettingService.getInstance();
        mLocalNumber = SharePerferencesHandleUtil.getLocalMzNumber();
        init();
    }

    /**
     * Clears the released flag so the controller can be used again after release. It then starts
     * the MJPEG decode thread and creates the SurfaceTextureHelper whose handler thread carries
     * camera callbacks and, later, the sending of decoded MJPEG frames.
     */
    public void init() {
        mReleased = false;
        //MJPEG解码线程
        HandlerThread mHandlerThread = new HandlerThread("MJPEGDecode");
        mHandlerThread.start();
        mMJPEGDecodeThread = new Handler(mHandlerThread.getLooper());

        //用于摄像头回调线程
        SurfaceTextureHelper surfaceTextureHelper = mSurfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", this.mEglBase.getEglBaseContext());
        mCameraHandler = surfaceTextureHelper.getHandler();
    }

    public void setVideoEvent(VideoEvent videoEvent) {
        this.mVideoEvent = videoEvent;
    }

    /**
     * Passes no P2P server info, so the format choice starts from the room setting.
     */
    public VideoCapturer createVideoCapture(VideoMode videoMode, Intent data, boolean enableH265Encode, String cameraName) {
        return createVideoCapture(videoMode, data, enableH265Encode, cameraName, null);
    }

    /**
     * Returns the new capturer, or null when none could be made (NO_CAMERA is reported in that
     * case). The chosen formats are left in mVideoInfo for startVideoCapturer,
     * getEncodeVideoFormat and the decoder.
     */
    public VideoCapturer createVideoCapture(VideoMode videoMode, Intent data, boolean enableH265Encode, String setCameraName, VideoInfo videoInfo) {
        // Disposes the previous capturer and stops the shared SurfaceTextureHelper from listening
        // before a new capturer is bound to it.
        stopVideoCapturer();
        mVideoMode = videoMode;
        // Both enumerators are built; the V4L2 one is kept only when the device type is 2.
        MzCameraEnumerator cameraEnumerator = new V4L2Enumerator();
        MzCameraEnumerator uvcCameraEnumerator = new UVCCameraEnumerator(mContext);
        //设备类型不是2时使用UVC
        if (SystemUtil.getDeviceType() != 2) {
            //支持图像设置，使用UVC
            PTZManager.isSupportImageSet = true;
            cameraEnumerator = uvcCameraEnumerator;
        }
        String[] cameraDevices = cameraEnumerator.getDeviceNames();
        String cameraName = VideoFormatUtil.getCameraName(cameraDevices, setCameraName);

        int cameraCount = cameraDevices.length;
        Log.d(TAG, "createVideoCapture cameraDevices cameraName " + setCameraName);
        Log.d(TAG, "createVideoCapture cameraDevices " + cameraCount);
        Log.d(TAG, "createVideoCapture cameraDevices " + Arrays.toString(cameraDevices) + " " + "select " + cameraName);
        ViiRTCLog.e(TAG, "getDeviceType " + SystemUtil.getDeviceType());

        if (videoMode == VideoMode.SCREEN) {
            //如果是屏幕采集，使用安卓的方式获取屏幕
            mVideoCapturer = AndroidVideoCapture.createAndroidVideoCapture(mContext, mIsMobileDevice, false, data);
        } else {
            // The camera path needs at least one device, a non-mobile device and no earlier camera
            // error; otherwise the Android camera API is used.
            if (cameraCount > 0 && !mIsMobileDevice && !mForceAndroidApi) {
                //UVC或V4L2采集
                int chooseCameraPid = cameraEnumerator.getPid(cameraName);
                // Kept so that getVideoInfo can look up the room setting for this exact camera.
                mCameraPid = cameraEnumerator.getPid(cameraName);
                int chooseCameraVid = cameraEnumerator.getVid(cameraName);
                // The type derived from the PID drives the default formats and the CAMERA_TEST
                // maximum format.
                mCameraType = VideoFormatUtil.getCameraType(chooseCameraPid);
                MzCameraVideoCapturer.CameraEventsHandler cameraEventsHandler = mCameraEventsHandler;
                mVideoCapturer = cameraEnumerator.createCapturer(cameraName, mCameraHandler, cameraEventsHandler);
                Log.d(TAG, "name " + cameraName + " pid " + chooseCameraPid + " vid " + chooseCameraVid);
            } else {
                //Android采集
                mCameraType = CameraType.OTHER_CAMERA;
                mVideoCapturer = AndroidVideoCapture.createAndroidVideoCapture(mContext, mIsMobileDevice, enableH265Encode, null);
            }
        }

        // Not reported during the fallback after a camera error, because CAMERA_ERROR is reported
        // for that case.
        if (mVideoCapturer == null && mVideoEvent != null && !mForceAndroidApi) {
            mVideoEvent.onVideoError(VideoErrorType.NO_CAMERA);
        }
        Log.d(TAG, "createVideoCapture " + mVideoCapturer + "Set cameraName " + setCameraName + " CameraType " + mCameraType + " VideoMode " + videoMode);
        // Only SCREEN or CAMERA are set here; the SCREEN value makes the frame callback send
        // channel 0 only.
        mVideoSourceType = mVideoMode == VideoMode.SCREEN ? VideoSourceType.SCREEN : VideoSourceType.CAMERA;

        // Cleared so that info from an earlier call cannot carry over.
        mVideoInfo = null;
        //点对点服务器有设置
        if (!mIsMobileDevice && mVideoMode == VideoMode.VIDEO_P2P) {
            Log.e(TAG, "使用服务器P2P配置");
            // The given info may be null, and the room lookup below then runs instead.
            mVideoInfo = videoInfo;
        }
        //会议支持后台会议室配置
        if (!mIsMobileDevice && mVideoMode != VideoMode.SCREEN && mVideoInfo == null) {
            // getVideoInfo falls back to the same local defaults itself, so the block below mainly
            // serves mobile devices and screen capture.
            mVideoInfo = getVideoInfo();
        }
        //没有服务器配置或无后台会议室配置，使用本地配置
        if (mVideoInfo == null) {
            Log.e(TAG, "使用本地默认配置");
            //配置分辨率，帧率， 码率等
            mVideoInfo = VideoFormatUtil.getVideoVideoInfo(mCameraType, mVideoMode, mIsMobileDevice);
        }

        //如果有远端配置则按远端配置调整
        VideoFormat localVideoFormat = mVideoInfo.getCaptureVideoFormats().get(0);
        // The first capture format must exist; when the info carries the peer's decode format,
        // that first entry is rewritten by updateP2PVideoInfo.
        VideoFormat remoteVideoFormat = mVideoInfo.getRemoteVideoFormat();
        if (remoteVideoFormat != null) {
            updateP2PVideoInfo(localVideoFormat, remoteVideoFormat);
        }
        //会议预览最清晰，其它模式最小
        mPreviewIndex = mVideoMode == VideoMode.VIDEO_MEETING ? 0 : mVideoInfo.getCaptureVideoFormats().size() - 1;

        if (mVideoCapturer != null) {
            // The callback is created again in startVideoCapturer, so each start gets a fresh
            // VideoCapturerCallbackImp.
            mVideoCapturer.initialize(mSurfaceTextureHelper, mContext, new VideoCapturerCallbackImp());
        }

        // mSendStopped set here is not cleared by later createVideoCapture calls; only
        // stopVideoSend(false) clears it.
        if (mVideoMode == VideoMode.CAMERA_TEST) {
            //摄像头测试，不发送数据，只采集最大分辨率
            mSendStopped = true;
            mPreviewIndex = 0;
            List<VideoFormat> videoFormats = new ArrayList<>();
            videoFormats.add(VideoFormatUtil.getMaxSizeVideoFormat(mCameraType));
            mVideoInfo.setCaptureVideoFormats(videoFormats);
        }
        // The cast needs the P2P factory from the boolean constructor or from the caller.
        if (mVideoMode == VideoMode.VIDEO_P2P) {
            ((P2PMzVideoDecoderFactory) mVideoDecoderFactory).setEncodeVideoFormats(
                    mVideoInfo.getEncodeVideoFormats(), mVideoInfo.isRemoteDecodeH265Enable());
        }
        return mVideoCapturer;
    }

    /**
     * Queries the room setting keyed by the camera PID as text ("-1" before any UVC/V4L2 camera
     * was chosen). When that gives null, it falls back to the local defaults for the current
     * camera type, mode and device kind.
     */
    public VideoInfo getVideoInfo() {
        Log.e(TAG, "服务器适配摄像头默认配置");
        VideoInfo videoInfo = mAudioVideoSettingService.getRoomVideoInfo("" + mCameraPid);
        if (videoInfo == null) {
            Log.e(TAG, "本地默认配置");
            videoInfo = mAudioVideoSettingService.getRoomVideoInfo("" + mCameraPid);
        }
        if (videoInfo == null) {
            videoInfo = VideoFormatUtil.getVideoVideoInfo(mCameraType, mVideoMode, mIsMobileDevice);
        }
        return videoInfo;
    }

    /**
     * Replaces the list instead of adding to it; the position of an observer in the list is the
     * channel index that sendVideoData delivers to it.
     */
    public void addCapturerObserver(List<CapturerObserver> capturerObserver) {
        mCapturerObservers.clear();
        mCapturerObservers.addAll(capturerObserver);
        Log.d(TAG, "addCapturerObserver " + mCapturerObservers.size());
    }

    /**
     * Does nothing without a capturer. It uses the formats from changeCaptureFormat once if they
     * are set, and otherwise the configured capture formats; both are copied before the capturer
     * and mCurrentVideoFormatList receive them.
     */
    public void startVideoCapturer() {
        Log.d(TAG, "startVideoCapturer start");
        if (mVideoCapturer != null && (mIsOpenCamera || mVideoCapturer instanceof ScreenCapturerAndroid)) {
            List<VideoFormat> currentVideoFormat;
            if (mResetVideoFormatList != null) {
                currentVideoFormat = new ArrayList<>(mResetVideoFormatList);
                mResetVideoFormatList = null;
            } else {
                currentVideoFormat = new ArrayList<>(mVideoInfo.getCaptureVideoFormats());
            }
            mVideoCapturer.initialize(mSurfaceTextureHelper, mContext, new VideoCapturerCallbackImp());
            mVideoCapturer.startCapture(currentVideoFormat);
            mCurrentVideoFormatList.clear();
            mCurrentVideoFormatList.addAll(currentVideoFormat);
            Log.d(TAG, "startVideoCapturer end");

            printVideoFormatInfo(currentVideoFormat, "Capture");
        }
    }

    /**
     * Live internal list; callers that keep it see later changes.
     */
    public List<VideoFormat> getCurrentVideoFormatList() {
        return mCurrentVideoFormatList;
    }

    /**
     * Besides blocking observers, this also stops MJPEG decoding for every channel except the one
     * being previewed.
     */
    public void stopVideoSend(boolean stopSend) {
        mSendStopped = stopSend;
    }

    /**
     * 判断是否暂停发送
     *
     * @return true暂停发送
     */
    public boolean isSendStopped() {
        return mSendStopped || mStopSendMax;
    }

    /**
     * Muting releases the decoder, so after unmuting the first H264/H265 frame builds a new
     * decoder and waits for a key frame.
     */
    public void muteLocalPreview(boolean mute) {
        Log.e(TAG, "muteLocalPreview " + mute);
        mRenderStopped = mute;
        mNeedKeyFrame = true;
        if (mute) {
            releaseDecoder();
        }
    }

    /**
     * The stored list both applies now and survives into the next startVideoCapturer. A key frame
     * is needed because the stream resolution may change.
     */
    public void changeCaptureFormat(List<VideoFormat> videoFormats) {
        Log.e(TAG, "changeCaptureFormat " + (mVideoCapturer != null));
        Log.e(TAG, "changeCaptureFormat " + videoFormats);
        if (mVideoCapturer != null) {
            mVideoCapturer.changeCaptureFormat(videoFormats);
        }
        mResetVideoFormatList = videoFormats;
        mCurrentVideoFormatList.clear();
        mCurrentVideoFormatList.addAll(videoFormats);
        mNeedKeyFrame = true;
    }

    /**
     * Switches between the enlarged and the normal capture formats and does nothing on the Android
     * camera. Enabling with a null enlarged list falls back to the normal formats and leaves
     * mStopSendMax as it was.
     */
    public void setMaxSizeVideoFormat(boolean enable) {
        Log.e(TAG, "setMaxSizeVideoFormat");
        if (mCameraType == CameraType.OTHER_CAMERA) {
            return;
        }
        if (!enable) {
            mResetVideoFormatList = null;
            mStopSendMax = false;
        }

        VideoInfo videoInfo = getVideoInfo();
        if (videoInfo != null) {
            List<VideoFormat> videoFormatList;
            if (enable && videoInfo.getEnlargeCaptureVideoFormats() != null) {

                // During enlarged capture with an encoded first format, channel 0 and the
                // VideoManager path are paused; see sendVideoData and the frame callback.
                if (hasH264OrH265()) {
                    mStopSendMax = true;
                }
                videoFormatList = videoInfo.getEnlargeCaptureVideoFormats();
            } else {
                videoFormatList = new ArrayList<>(videoInfo.getCaptureVideoFormats());
            }
            changeCaptureFormat(videoFormatList);
        }
        Log.e(TAG, "setMaxSizeVideoFormat " + mStopSendMax);
    }

    /**
     * Capture channel that feeds local preview; 0 is the HIGH choice and the last index is LOW.
     */
    private int mPreviewIndex = 0;

    /**
     * Example: with three formats, MIDDLE gives index 1, or 0 when the report info contains
     * "0:360"; LOW gives 2. A key frame is then requested on that channel so its decoder can
     * begin.
     */
    public void setPreviewMode(PreviewMode previewMode) {
        if (mVideoCapturer == null)
            return;
        if (DEBUG) {
            Log.d(TAG, "PreviewMode " + previewMode + " PreviewIndex " + mPreviewIndex);
        }
        if (previewMode == PreviewMode.HIGH) {
            mPreviewIndex = 0;
        } else if (previewMode == PreviewMode.MIDDLE) {
            mPreviewIndex = mVideoInfo.getCaptureVideoFormats().size() >= 2
                    && !mVideoInfo.getVideoReportInfo().contains("0:360") ? 1 : 0;
        } else {
            mPreviewIndex = mVideoInfo.getCaptureVideoFormats().size() - 1;
        }

        if (mVideoCapturer instanceof MzCameraVideoCapturer) {
            ((MzCameraVideoCapturer) mVideoCapturer).requestKeyFrame(mPreviewIndex);
        }
    }

    /**
     * Writes the same field as setLocalPreview, so the sink set last wins.
     */
    public void setLocalMax(VideoSink localMax) {
        mVideoSink = localMax;
    }

    @Override
    public void onRequestKeyFrame(int channelIndex) {
        if (mVideoCapturer instanceof MzCameraVideoCapturer) {
            ((MzCameraVideoCapturer) mVideoCapturer).requestKeyFrame(channelIndex);
        }
    }

    @Override
    public void onSetBitrate(int bitrate) {

    }

    /**
     * Single render gate used by raw frames, MJPEG output and hardware-decoder output alike.
     */
    private void renderLocalVideo(VideoFrame frame) {
        if (!mRenderStopped && mVideoSink != null) {
            mVideoSink.onFrame(frame);
        }
    }

    public void switchCamera() {
    }

    /**
     * This and the camera-control methods below act only on an MzCameraVideoCapturer. With any
     * other capturer they do nothing and return false, or -1 for getGraphics.
     */
    public void ptzCaller(PTZManager.PTZParam ptzParam) {
        if (mVideoCapturer != null) {
            if (mVideoCapturer instanceof MzCameraVideoCapturer) {
                ((MzCameraVideoCapturer) mVideoCapturer).ptzCaller(ptzParam);
            }
        }
    }

    public void ptzFaceTrace(boolean enable) {
        if (mVideoCapturer != null) {
            if (mVideoCapturer instanceof MzCameraVideoCapturer) {
                ((MzCameraVideoCapturer) mVideoCapturer).ptzFaceTrace(enable);
            }
        }
    }

    public void ptzMicTrace(boolean enable) {
        if (mVideoCapturer != null) {
            if (mVideoCapturer instanceof MzCameraVideoCapturer) {
                ((MzCameraVideoCapturer) mVideoCapturer).ptzMicTrace(enable);
            }
        }
    }

    public boolean isOpenPtzMicTrace() {
        if (mVideoCapturer != null) {
            if (mVideoCapturer instanceof MzCameraVideoCapturer) {
                return ((MzCameraVideoCapturer) mVideoCapturer).isOpenPtzMicTrace();
            }
        }
        return false;
    }

    public boolean isOpenPtzFaceTrace() {
        if (mVideoCapturer != null) {
            if (mVideoCapturer instanceof MzCameraVideoCapturer) {
                return ((MzCameraVideoCapturer) mVideoCapturer).isOpenPtzFaceTrace();
            }
        }
        return false;
    }

    public boolean isSupportPtz() {
        if (mVideoCapturer != null) {
            if (mVideoCapturer instanceof MzCameraVideoCapturer) {
                return ((MzCameraVideoCapturer) mVideoCapturer).isSupportPtz();
            }
        }
        return false;
    }

    public boolean isSupportFlip() {
        if (mVideoCapturer != null) {
            if (mVideoCapturer instanceof MzCameraVideoCapturer) {
                return ((MzCameraVideoCapturer) mVideoCapturer).isSupportFlip();
            }
        }
        return false;
    }

    public boolean isSupportPtzMicTrace() {
        if (mVideoCapturer != null) {
            if (mVideoCapturer instanceof MzCameraVideoCapturer) {
                return ((MzCameraVideoCapturer) mVideoCapturer).isSupportMicTrace();
            }
        }
        return false;
    }

    public boolean isSupportMirrorVideo() {
        if (mVideoCapturer != null) {
            if (mVideoCapturer instanceof MzCameraVideoCapturer) {
                return ((MzCameraVideoCapturer) mVideoCapturer).isSupportMirrorVideo();
            }
        }
        return false;
    }

    public boolean isSupportPtzFaceTrace() {
        if (mVideoCapturer != null) {
            if (mVideoCapturer instanceof MzCameraVideoCapturer) {
                return ((MzCameraVideoCapturer) mVideoCapturer).isSupportFaceTrace();
            }
        }
        return false;
    }

    public boolean setPtzMirrorHorizontally(boolean open) {
        if (mVideoCapturer != null) {
            if (mVideoCapturer instanceof MzCameraVideoCapturer) {
                return ((MzCameraVideoCapturer) mVideoCapturer).setPtzMirrorHorizontally(open);
            }
        }
        return false;
    }

    public boolean setPtzFlipVertical(boolean open) {
        if (mVideoCapturer != null) {
            if (mVideoCapturer instanceof MzCameraVideoCapturer) {
                return ((MzCameraVideoCapturer) mVideoCapturer).setPtzFlipVertical(open);
            }
        }
        return false;
    }

    public boolean getPtzMirrorHorizontally() {
        if (mVideoCapturer != null) {
            if (mVideoCapturer instanceof MzCameraVideoCapturer) {
                return ((MzCameraVideoCapturer) mVideoCapturer).getPtzMirrorHorizontally();
            }
        }
        return false;
    }

    public boolean getPtzFlipVertical() {
        if (mVideoCapturer != null) {
            if (mVideoCapturer instanceof MzCameraVideoCapturer) {
                return ((MzCameraVideoCapturer) mVideoCapturer).getPtzFlipVertical();
            }
        }
        return false;
    }

    public boolean isSupportCameraAttributes(CameraAttributes cameraAttributes) {
        if (mVideoCapturer != null) {
            if (mVideoCapturer instanceof MzCameraVideoCapturer) {
                return ((MzCameraVideoCapturer) mVideoCapturer).isSupportCameraAttributes(cameraAttributes);
            }
        }
        return false;
    }

    public boolean setGraphics(PTZManager.PTZParam ptzParam, int value) {
        if (mVideoCapturer != null) {
            if (mVideoCapturer instanceof MzCameraVideoCapturer) {
                return ((MzCameraVideoCapturer) mVideoCapturer).setGraphics(ptzParam, value);
            }
        }
        return false;
    }

    public int getGraphics(PTZManager.PTZParam ptzParam) {
        if (mVideoCapturer != null) {
            if (mVideoCapturer instanceof MzCameraVideoCapturer) {
                return ((MzCameraVideoCapturer) mVideoCapturer).getGraphics(ptzParam);
            }
        }
        return -1;
    }

    public void setLocalPreview(VideoSink localRenderer) {
        mVideoSink = localRenderer;
    }

    public void setUVCCapture(boolean enable) {
        mCaptureApi = enable ? CameraApi.UVC : CameraApi.V4L2;
    }

    public boolean isScreencast() {
        return mVideoCapturer != null && mVideoCapturer.isScreencast();
    }

    public boolean isEnableH265() {
        // Needs createVideoCapture to have set mVideoInfo; only the first capture format is
        // checked.
        return mVideoInfo.getCaptureVideoFormats().get(0).getVideoType() == VideoFormat.VideoType.H265;
    }


    /**
     * Emptying the observers makes sendVideoData find no channel and makes isVideoCallEnabled
     * return false.
     */
    public void stopSend() {
        mSendAndPreviewStoped = true;
        mCapturerObservers.clear();
    }

    public int getVideoSourceCount() {
        return mVideoInfo.getVideoSourceCount();
    }

    public int getVideoTrackCount() {
        return mVideoInfo.getVideoTrackCount();
    }

    public MzVideoDecoderFactory getVideoDecoderFactory() {
        return mVideoDecoderFactory;
    }

    private boolean mIsOpenCamera = true;

    public List<VideoFormat> getEncodeVideoFormat() {
        printVideoFormatInfo(mVideoInfo.getEncodeVideoFormats(), "Encode ");
        return mVideoInfo.getEncodeVideoFormats();
    }

    /**
     * The SurfaceTextureHelper only stops listening here; it is kept for the next capturer until
     * release disposes it.
     */
    public void stopVideoCapturer() {
        Log.d(TAG, "stopVideoCapturer");
        synchronized (lockStopVideo) {
            if (mVideoCapturer != null) {
                Log.d(TAG, "stopVideoCapturer 222");
                mVideoCapturer.stopCapture(-1);
                mVideoCapturer.dispose();
                mVideoCapturer = null;
                // Formats from changeCaptureFormat do not carry over to a capturer created later.
                mResetVideoFormatList = null;
            }

            if (mSurfaceTextureHelper != null) {
                Log.e(TAG, "stopListening mCameraHandler ID " + mCameraHandler.getLooper().getThread().getId()
                        + " currentThread ID " + Thread.currentThread().getId());
                mSurfaceTextureHelper.stopListening();
                Log.e(TAG, "stopListening Finish");
            }
        }
    }

    private volatile boolean mReleased;

    /**
     * Repeated calls return early. After release, init must run again before reuse, because the
     * helper is set to null and the MJPEG looper is quit, which drops its queued decode tasks.
     */
    public void release() {
        if (mReleased) {
            return;
        }
        stopVideoCapturer();
        Log.e(TAG, "release");

        // Set before teardown continues so that frames still arriving in the callback and in
        // sendVideoData return early.
        mReleased = true;
        releaseDecoder();
        if (mSurfaceTextureHelper != null) {
            mSurfaceTextureHelper.dispose();
            mSurfaceTextureHelper = null;
        }
        mMJPEGDecodeThread.getLooper().quit();
        mVideoDecoderFactory.close();
    }


    /**
     * True when the type of the first capture format is one of the first two VideoType constants,
     * so this depends on that enum's declaration order.
     */
    public boolean hasH264OrH265() {
        if (mVideoInfo == null) {
            return false;
        }
        VideoFormat firstFormat = mVideoInfo.getCaptureVideoFormats().get(0);
        return firstFormat.getVideoType().ordinal() < 2;
    }

    public boolean isVideoCallEnabled() {
        return !mCapturerObservers.isEmpty();
    }

    /**
     * On a camera error, capture moves to the Android camera API. createVideoCapture disposes the
     * failing capturer, rebuilds capture with H265 allowed and no camera name, restarts it, and
     * only then reports the error.
     */
    private final MzCameraVideoCapturer.CameraEventsHandler mCameraEventsHandler =
            new MzCameraVideoCapturer.CameraEventsHandler() {
                @Override
                public void onCameraError() {
                    //改用安卓方式采集
                    mForceAndroidApi = true;
                    createVideoCapture(mVideoMode, null, true, "");
                    startVideoCapturer();
                    if (mVideoEvent != null) {
                        mVideoEvent.onVideoError(VideoErrorType.CAMERA_ERROR);
                    }
                }

                @Override
                public void onCameraTimeout() {
                    if (mVideoEvent != null) {
                        mVideoEvent.onVideoError(VideoErrorType.CAMERA_TIMEOUT);
                    }
                }

                @Override
                public void onVideoStreamException() {
                    if (mVideoEvent != null) {
                        mVideoEvent.onVideoError(VideoErrorType.VIDEO_STREAM_EXCEPTION);
                    }
                }
            };

    /**
     * Joins formats as index, full-width colon and the format text, for example "0：a1：b".
     */
    private void printVideoFormatInfo(List<VideoFormat> videoFormats, String type) {
        String videoFormatInfo = "";
        for (int i = 0; i < videoFormats.size(); i++) {
            videoFormatInfo = videoFormatInfo + i + "：" + videoFormats.get(i).toString();
        }
        Log.d(TAG, type + " startVideoCapturer VideoFormat " + videoFormatInfo);
    }

    private boolean mH265Enable;

    /**
     * H265 is kept only when both sides use it; a local H265 facing a non-H265 peer becomes H264.
     * Example: local 1920x1080 and remote 1280x720 give the remote size, fps and bps; remote
     * 1920x720 keeps the local values, because both dimensions must be strictly smaller.
     */
    private void updateP2PVideoInfo(VideoFormat localVideoFormat, VideoFormat remoteVideoFormat) {
        //对方解码信息
        VideoFormat.VideoType remoteVideoType = remoteVideoFormat.getVideoType();
        //本地编码信息
        VideoFormat.VideoType localVideoType = localVideoFormat.getVideoType();
        Log.e(TAG, " remoteVideoType " + remoteVideoType + " localVideoType " + localVideoType);

        if (localVideoType == VideoFormat.VideoType.H265 && remoteVideoType == VideoFormat.VideoType.H265) {
            mH265Enable = true;
            localVideoType = VideoFormat.VideoType.H265;
        } else if (localVideoType == VideoFormat.VideoType.H265) {
            localVideoType = VideoFormat.VideoType.H264;
        }

        int width = localVideoFormat.getWidth();
        int height = localVideoFormat.getHeight();
        int fps = localVideoFormat.getFPS();
        int bps = localVideoFormat.getBPS();
        if (remoteVideoFormat.getWidth() < localVideoFormat.getWidth()
                && remoteVideoFormat.getHeight() < localVideoFormat.getHeight()) {
            width = remoteVideoFormat.getWidth();
            height = remoteVideoFormat.getHeight();
            fps = remoteVideoFormat.getFPS();
            bps = remoteVideoFormat.getBPS();
        }
        VideoFormat videoFormat = new VideoFormat(0, localVideoType, width, height, fps, bps, 100);
        // The first entry is replaced in place, so the capture format list must be mutable and
        // non-empty.
        mVideoInfo.getCaptureVideoFormats().remove(0);
        mVideoInfo.getCaptureVideoFormats().add(0, videoFormat);

        // The remaining H265 entries take the type chosen for the first entry.
        for (VideoFormat format : mVideoInfo.getCaptureVideoFormats()) {
            // 远端不支持H265则改为H264
            if (format.getVideoType() == VideoFormat.VideoType.H265) {
                format.setVideoType(localVideoType);
            }
        }
    }

    private class VideoCapturerCallbackImp implements VideoCapturerCallback {


        /**
         * Runs on the capture thread. Screen frames go to channel 0 only. Camera frames are
         * previewed when their channel equals mPreviewIndex, are sent per channel, and MJPEG is
         * decoded first when it is sent or previewed.
         */
        @Override
        public void onFrameCaptured(VideoFrame frame, int channelIndex) {
            //本地不渲染也不发送的时候为了节省资源直接return掉
            if (mRenderStopped && mSendStopped) {
                return;
            }
            if (mReleased) {
                return;
            }
            // Stays null for raw buffers, which are rendered and sent as they are.
            VideoFormat.VideoType videoType = null;
            if (frame.getBuffer() instanceof EncodedBuffer) {
                videoType = ((EncodedBuffer) frame.getBuffer()).getVideoType();
            }

            if (mVideoSourceType == VideoSourceType.SCREEN) {
                //屏幕共享只发送一路
                sendVideoData(0, frame);
            } else {
                //找出设定的index，对应的帧数据渲染
                if (channelIndex == mPreviewIndex && !mRenderStopped) {
                    if (videoType == VideoFormat.VideoType.H264 || videoType == VideoFormat.VideoType.H265) {
                        decodeH264AndH265(frame);
                    } else if (videoType != VideoFormat.VideoType.MJPEG) {
                        //MJPEG单独有个自己的解码过程
                        renderLocalVideo(frame);
                    }
                }
                //H264和H265发给VideoManager
                if (videoType == VideoFormat.VideoType.H264 || videoType == VideoFormat.VideoType.H265) {
                    //第0路或会议模式下发送H264和H265给VideoManager
                    if ((channelIndex == 0 || mVideoMode == VideoMode.VIDEO_MEETING) && !mSendStopped && !mStopSendMax) {
                        // The extra reference belongs to VideoManager, which keeps the frame
                        // beyond this callback.
                        frame.retain();
                        VideoManager.sVideoManager.addVideoFrame(frame, channelIndex);
                    }
                }

                if (videoType != VideoFormat.VideoType.MJPEG) {
                    sendVideoData(channelIndex, frame);
                } else {
                    // Last channel that delivered MJPEG; decodeMJPEG stores it with the pending
                    // frame to route the decoded frame.
                    mMJPEGIndex = channelIndex;
                    // 解码后回调再发送
                    if (!mSendStopped || (!mRenderStopped && mPreviewIndex == channelIndex)) {
                        decodeMJPEG(frame);
                    }
                }
            }
        }

        @Override
        public void onCapturerStarted(boolean success) {
        }

        @Override
        public void onCapturerStopped() {
        }

        @Override
        public void onError(int Channel) {
        }
    }

    /**
     * A channel with no observer at its position is dropped; for example, with two observers,
     * channel 2 goes nowhere.
     */
    private void sendVideoData(int channelIndex, VideoFrame videoFrame) {
        if (mSendStopped || mReleased) {
            return;
        }
        if (mCapturerObservers.size() > channelIndex) {
            if (mStopSendMax && channelIndex == 0) {
                return;
            }
            mCapturerObservers.get(channelIndex).onFrameCaptured(videoFrame);
        }
    }


    /**
     * Called on the capture thread. The slot holds one retained frame, and every call posts a
     * task; a task that finds the slot already empty returns, so frames that are overwritten cost
     * no decode.
     */
    void decodeMJPEG(VideoFrame frame) {
        synchronized (frameLock) {
            if (pendingFrame != null) {
                Log.d(TAG, "decode drop");
                pendingFrame.release();
            }
            pendingFrame = frame;
            mPendingMJPEGIndex = mMJPEGIndex;
            pendingFrame.retain();
            mMJPEGDecodeThread.post(this::renderFrameOnRenderThread);
        }
    }

    /**
     * Runs on the MJPEG thread. The frame is taken under the lock, but the I420 conversion runs
     * outside it so that the capture thread is not blocked.
     */
    void renderFrameOnRenderThread() {
        final VideoFrame frame;
        final int index;
        synchronized (frameLock) {
            if (pendingFrame == null) {
                return;
            }
            frame = pendingFrame;
            index = mPendingMJPEGIndex;
            pendingFrame = null;
        }

        VideoFrame.I420Buffer mjpegBuffer = ((MJPEGBuffer) frame.getBuffer()).toI420();
        if (mjpegBuffer == null) {
            Log.e(TAG, "MJPEGBuffer Error");
        } else {
            // The decoded frame carries rotation 0 and timestamp 0 rather than the source values.
            VideoFrame videoFrame = new VideoFrame(mjpegBuffer, 0, 0);
            if (index == mPreviewIndex) {
                renderLocalVideo(videoFrame);
            }
            // Meeting mode sends every channel, P2P sends channel 0 only, and other modes only
            // preview. Sending is posted to the camera thread, and the frame is released after
            // delivery.
            if (mVideoMode == VideoMode.VIDEO_MEETING || (mVideoMode == VideoMode.VIDEO_P2P && index == 0)) {
                mCameraHandler.post(() -> {
                    sendVideoData(index, videoFrame);
                    videoFrame.release();
                });
            } else {
                videoFrame.release();
            }
        }
        // Drops the reference added in decodeMJPEG.
        frame.release();
    }

    /**
     * The decoder is created lazily at the size of the first frame it sees and is rebuilt only
     * after muteLocalPreview(true) or release.
     */
    private void decodeH264AndH265(VideoFrame frame) {

        if (mVideoDecoder == null) {
            mVideoDecoder = createDecoder();
            initDecode(mVideoDecoder, frame.getRotatedWidth(), frame.getRotatedHeight());
        }
        EncodedImage encodedImage = convertDataType(frame);
        if (mNeedKeyFrame) {
            if (!((EncodedBuffer) frame.getBuffer()).isKeyFrame()) {
                return;
            }
            mNeedKeyFrame = false;
        }

        mVideoDecoder.decode(encodedImage, new VideoDecoder.DecodeInfo(false, 0));
    }


    /**
     * 创建解码器
     */
    private VideoDecoder createDecoder() {
        // The codec follows the first capture format, not the type of the frame being decoded.
        String videoCodecName = isEnableH265() ? "H265" : "H264";
        Log.d(TAG, "name " + videoCodecName + " VideoMode " + mVideoMode);
        VideoCodecInfo videoCodecInfo = new VideoCodecInfo(videoCodecName, null);
        VideoDecoder videoDecoder = mVideoDecoderFactory.createHardwareDecoder(videoCodecInfo);
        Log.d(TAG, "videoDecoder " + videoDecoder);
        return videoDecoder;
    }

    private void releaseDecoder() {
        Log.e(TAG, "releaseDecoder");
        if (mVideoDecoder != null) {
            mVideoDecoder.release();
            mVideoDecoder = null;
        }
    }

    private void initDecode(VideoDecoder videoDecoder, int width, int height) {
        // Decoded frames are tagged with the local number and rendered; a local number that is not
        // numeric makes Long.parseLong throw.
        VideoDecoder.Settings settings = new VideoDecoder.Settings(1, width, height, 0);
        videoDecoder.initDecode(settings, (frame, decodeTimeMs, qp) -> {
            frame.setMediaSourceNumber(Long.parseLong(mLocalNumber));
            renderLocalVideo(frame);
        });
    }


    /**
     * 转换成WebRTC的数据类型@EncodedImage
     */
    private EncodedImage convertDataType(VideoFrame frame) {
        // Wraps the encoded ByteBuffer with a release callback that does nothing, so the frame
        // keeps owning the buffer. Every image is marked as a key frame with rotation 0; the real
        // key-frame check happens in decodeH264AndH265.
        ByteBuffer frameBuffer = ((EncodedBuffer) frame.getBuffer()).getByteBuffer();
        int height = frame.getRotatedHeight();
        int width = frame.getRotatedWidth();
        EncodedImage.FrameType frameType = EncodedImage.FrameType.VideoFrameKey;
        int rotation = 0;
        long mediaSourceNumber = Long.parseLong(mLocalNumber);
        EncodedImage.Builder builder = EncodedImage.builder();
        builder.setCaptureTimeNs(frame.getTimestampNs());
        builder.setEncodedWidth(width);
        builder.setEncodedHeight(height);
        builder.setRotation(rotation);
        builder.setFrameType(frameType);
        builder.setMediaSourceNumber(mediaSourceNumber);
        builder.setBuffer(frameBuffer, () -> {
        });
        return builder.createEncodedImage();
    }

    /**
     * Receives NO_CAMERA from createVideoCapture and the other errors from the camera events
     * handler.
     */
    public interface VideoEvent {
        void onVideoError(VideoErrorType videoErrorType);
    }

    public enum VideoErrorType {
        //没有摄像头
        NO_CAMERA,
        //打开摄像头失败
        CAMERA_ERROR,
        //摄像头超时
        CAMERA_TIMEOUT,
        //视频流异常
        VIDEO_STREAM_EXCEPTION;
    }
}
