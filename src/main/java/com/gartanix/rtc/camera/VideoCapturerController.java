/*
 * Builds and runs the local video capture pipeline: it picks a screen, V4L2/UVC or WebRTC camera
 * capturer, and routes each captured stream either to registered CapturerObservers for sending or
 * to a local preview sink. createVideoCapture must run after init(), because the capturer and the
 * MJPEG decode path use the handlers that init() creates, and before startVideoCapturer. Frames
 * arrive through VideoCapturerCallbackImp, which dispatches on camera type. H264 streams are
 * decoded locally only for the stream chosen by mPreviewIndex, and MJPEG streams are converted to
 * I420 on a separate handler thread. Send, preview and release flags shared by these paths decide
 * whether a frame is forwarded at all.
 */
package com.gartanix.rtc.camera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.gartanix.GartanixCameraVideoEncoder;
import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.rtc.MzRtcManager;
import com.gartanix.rtc.debug.FileLog;
import com.gartanix.rtc.test.VideoFormatUtil;
import com.gartanix.rtc.test.VideoInfo;
import com.gartanix.rtc.utils.SystemUtil;
import com.gartanix.rtc.video.FFMpegDecoder;
import com.gartanix.rtc.video.MzVideoDecoderFactory;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nullable;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CapturerObserver;
import org.webrtc.EglBase;
import org.webrtc.EncodedImage;
import org.webrtc.HardwareVideoDecoderFactory;
import org.webrtc.JavaEncodedBuffer;
import org.webrtc.Logging;
import org.webrtc.MJPEGBuffer;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class VideoCapturerController implements GartanixCameraVideoEncoder.VideoEncodeEvent {
    private static final String TAG = "VideoCapturerController";
    private static final boolean DEBUG = true;

    private static final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Object mStateLock = new Object();
    /**
     * Set once the preview decoder has been initialised from the first decoded frame; release()
     * clears it so the next decodeH264 call initialises again.
     */
    boolean isInit;
    private VideoCapturer mVideoCapturer;
    private SurfaceTextureHelper mSurfaceTextureHelper;
    /**
     * Indexed by stream: sendVideoData(i, ...) delivers to the i-th registered observer, so
     * registration order decides which stream each observer receives.
     */
    private final List<CapturerObserver> mCapturerObservers = new ArrayList<>();
    private List<VideoFormat> mEncodeVideoFormats = new ArrayList<>();
    /**
     * Last format requested through changeCaptureFormat; startVideoCapturer puts it in slot 0 so
     * the change survives a restart.
     */
    private VideoFormat mResetVideoFormat;
    private Handler mCameraHandler;
    private Handler mMJPEGDecodeThread;
    private Context mContext;
    private EglBase mEglBase;
    private CameraType mCameraType;
    private VideoInfo mVideoInfo;
    private VideoDecoder mVideoDecoder;
    private VideoSink mVideoSink;
    private boolean mForceSoftwareDecode;
    private PreviewMode mPreviewMode;
    private VideoMode mVideoMode;
    private VideoSourceType mVideoSourceType = VideoSourceType.CAMERA;
    /**
     * Blocks sending only. mSendAndPreviewStoped below drops every callback frame before preview
     * as well.
     */
    private boolean mSendStoped;
    private boolean mSendAndPreviewStoped;
    private boolean mReleased;
    /**
     * Index of the capture stream shown in local preview; it is compared against the stream index
     * of every incoming frame.
     */
    private int mPreviewIndex = 0;
    private final Object frameLock = new Object();
    /**
     * Latest MJPEG frame waiting for the decode thread, guarded by frameLock; at most one is held.
     */
    private VideoFrame pendingFrame;
    private CameraApi mCaptureApi = CameraApi.V4L2;

    public VideoCapturerController(EglBase eglBase, Context context) {
        mEglBase = eglBase;
        mContext = context;
    }

    /**
     * Must be called before createVideoCapture and release. The camera handler is passed to
     * V4L2/UVC capturers, and the MJPEG handler runs renderFrameOnRenderThread.
     */
    public void init() {
        mReleased = false;

        HandlerThread mMJPEGDecodeThreadInit = new HandlerThread("MJPEGDecode");
        mMJPEGDecodeThreadInit.start();
        mMJPEGDecodeThread = new Handler(mMJPEGDecodeThreadInit.getLooper());

        HandlerThread mCameraThread = new HandlerThread(TAG);
        mCameraThread.start();
        mCameraHandler = new Handler(mCameraThread.getLooper());
    }

    public VideoCapturer createVideoCapture(VideoMode videoMode, Intent resultData, boolean isForceSoftwareDecode, String cameraDeviceName) {
        return createVideoCapture(videoMode, resultData, isForceSoftwareDecode, cameraDeviceName, null);
    }

    public VideoCapturer createVideoCapture(VideoMode videoMode, Intent resultData, boolean isForceSoftwareDecode, String cameraDeviceName, VideoFormat captureVideoFormat) {
        // Tears down any previous capturer and SurfaceTextureHelper, so calling this again
        // replaces the capture source.
        stopVideoCapturer();

        mSurfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", mEglBase.getEglBaseContext());
        mVideoMode = videoMode;
        boolean isP2P = videoMode == VideoMode.VIDEO_P2P;
        // The decoder is created only once per controller, so its type follows the video mode of
        // the first call.
        if (mVideoDecoder == null) mVideoDecoder = createDecoder();

        MzCameraEnumerator cameraEnumerator = new V4L2Enumerator();
        MzCameraEnumerator uvcCameraEnumerator = new UVCCameraEnumerator(mContext);
        // The name is resolved against the UVC device list. If the built-in V4L2 list does not
        // contain it, the USB enumerator is used instead.
        String name = VideoFormatUtil.getCameraName(uvcCameraEnumerator.getDeviceNames(), cameraDeviceName);

        //如果用户设置摄像头是内置摄像头，则规则不变
        //如果用户设置的摄像头不是内置摄像头，则使用的USB摄像头
        if (!VideoFormatUtil.isContain(cameraEnumerator.getDeviceNames(), name)) {
            cameraEnumerator = uvcCameraEnumerator;
        }
        mCaptureApi = MzRtcManager.isUVCCapture() ? CameraApi.UVC : CameraApi.V4L2;
        Log.d(TAG, "createVideoCapture mCaptureApi " + mCaptureApi);
        int cameraDevices = cameraEnumerator.getDeviceNames().length;
        Log.d(TAG, "createVideoCapture cameraDevices " + cameraDevices);

        // Screen capture is created only on API 21 and above. Below that mVideoCapturer stays null
        // and the null checks later skip initialisation.
        if (videoMode == VideoMode.SCREEN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                mVideoCapturer = new ScreenCapturerAndroid(resultData, new MediaProjection.Callback() {
                    @Override
                    public void onStop() {
                        super.onStop();
                    }
                });
        } else if (cameraDevices > 0 && MzRtcManager.mHardCodeed) {
            int pid = cameraEnumerator.getPid(name);
            int vid = cameraEnumerator.getVid(name);
            mCameraType = VideoFormatUtil.getCameraType(pid, vid);
            mVideoCapturer = cameraEnumerator.createCapturer(name, mCameraHandler);

            // Non-OTHER_USB vendor cameras preview stream 1 by default, while a generic USB camera
            // has only stream 0.
            mPreviewIndex = mCameraType == CameraType.OTHER_USB ? 0 : 1;
            Log.d(TAG, "name " + name + " pid " + pid + " vid " + vid);
        } else {
            mCameraType = CameraType.OTHER_CAMERA;
            mVideoCapturer = createVideoCapturer();
        }
        Log.d(TAG, "createVideoCapture " + mVideoCapturer + "Set cameraName " + cameraDeviceName + " CameraType " + mCameraType);
        Log.d(TAG, "VideoMode " + videoMode);
        MzRtcEngine.ChatType isChatType = isP2P ? MzRtcEngine.ChatType.P2P : MzRtcEngine.ChatType.Meeting;

        mVideoSourceType = videoMode == VideoMode.SCREEN ? VideoSourceType.SCREEN : VideoSourceType.CAMERA;
        // Capture and encode formats come from a table keyed by camera type, chat type and source
        // type; slot 0 is the primary capture format.
        mVideoInfo = VideoFormatUtil.getVideoVideoInfo(mCameraType, isChatType, mVideoSourceType, null, null);
        VideoFormat sourceVideoFormat = (VideoFormat) mVideoInfo.getCaptureVideoFormats().get(0);

        // The requested format replaces slot 0 only when it is strictly smaller in both
        // dimensions. With a 1920x1080 source, 1280x720 is applied, but 1920x720 or 2560x1440 is
        // ignored.
        if (captureVideoFormat != null && captureVideoFormat.getWidth() < sourceVideoFormat.getWidth() && captureVideoFormat.getHeight() < sourceVideoFormat.getHeight()) {
            ((VideoFormat) mVideoInfo.getCaptureVideoFormats().get(0)).resetFormat(captureVideoFormat.getWidth(), captureVideoFormat.getHeight(), captureVideoFormat.getFPS());
        }

        if (mVideoCapturer != null)
            mVideoCapturer.initialize(mSurfaceTextureHelper, mContext, new VideoCapturerCallbackImp(mCameraType));
        // Camera test mode starts with sending off, previews stream 0, and captures one max-size
        // format for the camera type.
        if (videoMode == VideoMode.CAMERA_TEST) {
            mSendStoped = true;
            mPreviewIndex = 0;
            List<VideoFormat> videoFormat = new ArrayList<>();
            videoFormat.add(VideoFormatUtil.getMaxSizeVideoFormat(mCameraType));
            mVideoInfo.setmCaptureVideoFormats(videoFormat);
        }
        return mVideoCapturer;
    }

    public void addCapturerObserver(CapturerObserver capturerObserver) {
        mCapturerObservers.add(capturerObserver);
        Log.d(TAG, "addCapturerObserver " + mCapturerObservers.size());
    }

    /**
     * Requires createVideoCapture to have set mVideoInfo. The capturer is initialised again here
     * with a fresh callback, so a restart picks up the current camera type.
     */
    public void startVideoCapturer() {
        Log.d(TAG, "startVideoCapturer start");
        if (mVideoCapturer != null) {
            if (mResetVideoFormat != null) {
                mVideoInfo.getCaptureVideoFormats().remove(0);
                mVideoInfo.getCaptureVideoFormats().add(0, mResetVideoFormat);
            }
            mVideoCapturer.initialize(mSurfaceTextureHelper, mContext, new VideoCapturerCallbackImp(mCameraType));
            mVideoCapturer.startCapture(mVideoInfo.getCaptureVideoFormats());
            Log.d(TAG, "startVideoCapturer end");
            printVideoFormatInfo(mVideoInfo.getCaptureVideoFormats());
        }
    }

    public void startVideoSend(int[] rids) {
        mSendStoped = false;
    }

    public void stopVideoSend(int[] rids) {
        mSendStoped = true;
    }

    /**
     * Builds a single H264 format with id 1. It is applied live if a capturer exists and is always
     * stored for the next startVideoCapturer.
     */
    public void changeCaptureFormat(int width, int height, int fps, int maxBps, int minBps) {
        if (mVideoCapturer != null) {
            VideoFormat videoFormat = new VideoFormat(1, VideoFormat.VideoType.H264, width, height, fps, minBps, maxBps);
            List<VideoFormat> videoFormats = new ArrayList<>();
            videoFormats.add(videoFormat);
            mVideoCapturer.changeCaptureFormat(videoFormats);
        }
        mResetVideoFormat = new VideoFormat(1, VideoFormat.VideoType.H264, width, height, fps, minBps, maxBps);
    }

    /**
     * videoFormats must be non-empty, because its first entry is stored as the restart format and
     * get(0) throws on an empty list.
     */
    public void changeCaptureFormat(List<VideoFormat> videoFormats) {
        if (mVideoCapturer != null) {
            mVideoCapturer.changeCaptureFormat(videoFormats);
        }
        mResetVideoFormat = videoFormats.get(0);
    }

    // true MaxSize false 720P
    public void setMaxSizeVideoFormat(boolean value) {
        // The ordinal check relies on the CameraType declaration order: ordinals 0 to 3 are the
        // vendor node types, so OTHER_USB (4) and OTHER_CAMERA (5) return early. mCameraType must
        // already be set by createVideoCapture.
        if (mCameraType.ordinal() > 3) return;
        List<VideoFormat> maxSizeVideoFormats = new ArrayList<>();
        if (value) {
            maxSizeVideoFormats.add(VideoFormatUtil.getMaxSizeVideoFormat(mCameraType));
        } else {
            maxSizeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264));
        }
        changeCaptureFormat(maxSizeVideoFormats);
    }

    public void setPreviewMode(PreviewMode previewMode) {
        if (mVideoCapturer == null) return;
        // With 3 capture formats, HIGH gives 0, MIDDLE gives 1, and LOW or NONE gives 2. With 1
        // format all three give 0, and with none LOW gives -1.
        int encodeSize = mVideoInfo.getCaptureVideoFormats().size();
        if (previewMode == PreviewMode.HIGH) {
            mPreviewIndex = 0;
        } else if (previewMode == PreviewMode.MIDDLE) {
            mPreviewIndex = encodeSize > 1 ? 1 : 0;
        } else {
            mPreviewIndex = encodeSize - 1;
        }
        // A key frame on the newly chosen stream lets the preview decoder start from a decodable
        // frame right away.
        if (mVideoCapturer instanceof MzCameraVideoCapturer) {
            ((MzCameraVideoCapturer) mVideoCapturer).requestKeyFrame(mPreviewIndex);
        }
        Log.d(TAG, "PreviewMode " + previewMode + " PreviewIndex " + mPreviewIndex);
    }

    public void setLocalPreview(VideoSink videoSink) {
        mVideoSink = videoSink;
    }

    public void setUVCCapture(boolean uvc) {
        mCaptureApi = uvc ? CameraApi.UVC : CameraApi.V4L2;
    }

    public boolean isScreencast() {
        return mVideoCapturer != null && mVideoCapturer.isScreencast();
    }

    /**
     * Also clears the observers, so isVideoCallEnabled turns false until observers are added
     * again.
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

    public List<VideoFormat> getEncodeVideoFormat() {
        printVideoFormatInfo(mEncodeVideoFormats);
        return mVideoInfo.getEncodeVideoFormats();
    }

    public String getSendResolutionInfo() {
        return mVideoInfo.getVideoReportInfo();
    }

    public void autoSwitch() {
    }

    /**
     * Can be called repeatedly, because both resources are nulled after disposal. An interrupted
     * stop is logged and disposal still goes ahead.
     */
    public void stopVideoCapturer() {
        Log.d(TAG, "stopVideoCapturer");
        if (mVideoCapturer != null) {
            Log.d(TAG, "stopVideoCapturer 222");
            try {
                mVideoCapturer.stopCapture(-1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mVideoCapturer.dispose();
            mVideoCapturer = null;
        }
        if (mSurfaceTextureHelper != null) {
            mSurfaceTextureHelper.dispose();
            mSurfaceTextureHelper = null;
        }
    }

    public void release() {
        Log.d(TAG, "release");
        // Set first so that frames still arriving during teardown are dropped by onFrameCaptured
        // and sendVideoData.
        mReleased = true;
        stopVideoCapturer();
        if (mSurfaceTextureHelper != null) {
            mSurfaceTextureHelper.dispose();
            mSurfaceTextureHelper = null;
        }
        // Requires init() to have run; quitting the loopers ends both handler threads.
        mMJPEGDecodeThread.getLooper().quit();
        mCameraHandler.getLooper().quit();
        if (mVideoDecoder != null) mVideoDecoder.release();
        isInit = false;
    }

    public boolean isForceSoftwareDecode() {
        return mForceSoftwareDecode;
    }

    public boolean isForceSoftwareEncode() {
        return mVideoInfo.isForceSoftwareEncode();
    }

    public boolean isVideoCallEnabled() {
        return !mCapturerObservers.isEmpty();
    }

    public CameraType getCameraType() {
        return mCameraType;
    }

    private void printVideoFormatInfo(List<VideoFormat> videoFormats) {
        String log = "";
        for (int i = 0; i < videoFormats.size(); i++) {
            log += i + "：" + videoFormats.get(i).toString();
        }
        Log.d(TAG, "startVideoCapturer VideoFormat " + log);
    }

    /**
     * Vendor single-node cameras: the preview stream is decoded locally, and every stream is sent
     * to the observer with the same index. In P2P mode only stream 0 is sent, so stream 2 may
     * still be previewed but is never sent.
     */
    private void dataForSingleEndpoint(VideoFrame frame, int index) {
        if (index == mPreviewIndex) {
            decodeH264(frame);
        }
        if (mVideoMode == VideoMode.VIDEO_P2P && index > 0) return;
        sendVideoData(index, frame);
    }

    // Stream 1 is MJPEG; the others are H264 and always go to the first observer
    private void dataForMultiEndpoint(VideoFrame frame, int index) {
        if (index == 1) {
            decodeMJPEG(frame);
        } else {
            sendVideoData(0, frame);
            // H264 streams other than the MJPEG one are decoded only when they are the chosen
            // preview stream.
            if (mPreviewIndex == index) {
                decodeH264(frame);
            }
        }
    }

    private void sendVideoData(int index, VideoFrame frame) {
        // Needs at least index+1 registered observers, otherwise List.get throws
        // IndexOutOfBoundsException.
        if (!mSendStoped && !mReleased) mCapturerObservers.get(index).onFrameCaptured(frame);
    }

    @Nullable
    private VideoCapturer createVideoCapturer() {
        VideoCapturer videoCapturer = null;

        boolean permission = true;
        // The runtime camera permission is checked only on API 23+ and off the mHardCodeed path.
        // Without it no capturer is created and null is returned.
        if (Build.VERSION.SDK_INT >= 23 && !MzRtcManager.mHardCodeed) {
            permission = mContext.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            FileLog.writeLog("No permission.CAMERA");
            if (!permission) return null;
        }
        // Device type 4, or devices without Camera2 support, use Camera1 with capture to texture.
        if (SystemUtil.getDeviceType() == 4 || !useCamera2()) {
            FileLog.writeLog("useCamera1");
            Log.d(TAG, "Creating capturer using camera1 API.");
            videoCapturer = createCameraCapturer(new Camera1Enumerator(true));
        } else {
            FileLog.writeLog("useCamera2");
            Log.d(TAG, "Creating capturer using camera2 API.");
            videoCapturer = createCameraCapturer(new Camera2Enumerator(mContext));
        }
        if (videoCapturer == null) return null;
        return videoCapturer;
    }

    @Nullable
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        Logging.d(TAG, "devices size " + deviceNames.length);

        // First, try to find front facing camera
        Logging.d(TAG, "Looking for front facing cameras.");
        // On the mHardCodeed path facing is ignored: the first device that yields a capturer wins,
        // and null is returned if none does.
        if (MzRtcManager.mHardCodeed) {
            for (String deviceName : deviceNames) {
                {
                    Logging.d(TAG, "1 Creating front facing camera capturer.");
                    final VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }
            return null;
        } else
            for (String deviceName : deviceNames) {
                if (enumerator.isFrontFacing(deviceName)) {
                    Logging.d(TAG, "2 Creating front facing camera capturer.");
                    final VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }

        // Front facing camera not found, try something else
        Logging.d(TAG, "Looking for other cameras.");
        // Reached only when no front-facing camera yields a capturer; back-facing devices are then
        // tried in order.
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating other camera capturer.");
                final VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    private boolean useCamera2() {
        return Camera2Enumerator.isSupported(mContext);
    }

    @Override
    public void onRequestKeyFrame(int stream) {
        if (mVideoCapturer instanceof MzCameraVideoCapturer) {
            ((MzCameraVideoCapturer) mVideoCapturer).requestKeyFrame(stream);
        }
    }

    @Override
    public void onSetBitrate(int bitrateKbps) {

    }

    void decodeH264(VideoFrame frame) {
        // The decoder is initialised lazily from the first frame's rotated size. Later frames of
        // another size do not reinitialise it.
        if (!isInit) {
            isInit = true;
            VideoDecoder.Settings settings = new VideoDecoder.Settings(1, frame.getRotatedWidth(), frame.getRotatedHeight());
            mVideoDecoder.initDecode(settings, new VideoDecoder.Callback() {
                @Override
                public void onDecodedFrame(VideoFrame frame, Integer decodeTimeMs, Integer qp) {
                    // Decoded frames go straight to mVideoSink, so setLocalPreview must be called
                    // before the first preview frame.
                    mVideoSink.onFrame(frame);
                }
            });
        }
        // The FFmpeg decoder takes the VideoFrame as is, while other decoders need the encoded
        // bytes wrapped as an EncodedImage.
        if (mVideoDecoder instanceof FFMpegDecoder) {
            ((FFMpegDecoder) mVideoDecoder).decode(frame);
        } else {
            EncodedImage encodedImage = convertDataType(frame);
            VideoDecoder.DecodeInfo decodeInfo = new VideoDecoder.DecodeInfo(false, 0);
            mVideoDecoder.decode(encodedImage, decodeInfo);
        }
    }

    /**
     * Latest-frame-wins handoff. If a frame is already pending it is released and replaced, and no
     * new task is posted, because the task already queued will pick up the newest frame. retain
     * keeps the frame alive until the decode thread releases it.
     */
    void decodeMJPEG(VideoFrame newPendingFrame) {
        synchronized (frameLock) {
            final boolean dropOldFrame = pendingFrame != null;
            if (dropOldFrame) {
                pendingFrame.release();
            }
            pendingFrame = newPendingFrame;
            pendingFrame.retain();
            if (dropOldFrame) {
                return;
            }
            mMJPEGDecodeThread.post(this::renderFrameOnRenderThread);
        }
    }

    void renderFrameOnRenderThread() {
        // Fetch and render |pendingFrame|.
        final VideoFrame frame;
        // Taking the frame and clearing pendingFrame under the lock lets the next capture callback
        // post a new task.
        synchronized (frameLock) {
            if (pendingFrame == null) {
                return;
            }
            frame = pendingFrame;
            pendingFrame = null;
        }
        MJPEGBuffer mjpegBuffer = (MJPEGBuffer) frame.getBuffer();
        // The MJPEG buffer is converted to an I420 frame with rotation 0 and timestamp 0.
        VideoFrame videoFrame = new VideoFrame(mjpegBuffer.toI420(), 0, 0);

        // A generic USB camera sends its only stream as observer 0. On vendor multi-node cameras
        // the MJPEG stream is sent as observer 1, and only in meeting mode.
        if (mCameraType == CameraType.OTHER_USB) {
            sendVideoData(0, videoFrame);
        } else if (mVideoMode == VideoMode.VIDEO_MEETING) {
            sendVideoData(1, videoFrame);
        }
        if ((mCameraType == CameraType.OTHER_USB) || (mPreviewIndex == 1)) {
            mVideoSink.onFrame(videoFrame);
        }
        // Both the retained source frame and the converted frame are released here, since each
        // carries its own reference.
        frame.release();
        videoFrame.release();
    }

    /**
     * Holds the camera type captured when the capturer was initialised; a new instance is made on
     * every initialize call.
     */
    class VideoCapturerCallbackImp implements VideoCapturerCallback {
        private CameraType mCameraType;

        VideoCapturerCallbackImp(CameraType cameraType) {
            mCameraType = cameraType;
        }

        @Override
        public void onFrameCaptured(VideoFrame frame, int index) {
            // Checked before any routing, so stopSend or release drops frames before they reach
            // both preview and sending.
            if (mSendAndPreviewStoped || mReleased) return;
            if (mVideoSourceType == VideoSourceType.SCREEN) {
                sendVideoData(0, frame);
            } else if (mCameraType == CameraType.MZ_MULTI_NODE) {
                dataForMultiEndpoint(frame, index);
            } else if (mCameraType == CameraType.MZ_SINGLE_NODE || mCameraType == CameraType.MZ_SINGLE_NODE_4K || mCameraType == CameraType.MZ_SINGLE_NODE_333) {
                dataForSingleEndpoint(frame, index);
            } else if (mCameraType == CameraType.OTHER_CAMERA) {
                // Generic built-in cameras deliver raw frames, which are sent and shown directly
                // without decoding.
                sendVideoData(0, frame);
                mVideoSink.onFrame(frame);
            } else if (mCameraType == CameraType.OTHER_USB) {
                decodeMJPEG(frame);
            }
        }

        @Override
        public void onCapturerStarted(boolean success) {
        }

        @Override
        public void onCapturerStopped() {
        }

        @Override
        public void onError(int error) {

        }
    }

    @Nullable
    private final VideoSink mDecodeVideoSink = new VideoSink() {
        @Override
        public void onFrame(VideoFrame videoFrame) {
            mVideoSink.onFrame(videoFrame);
        }
    };

    /**
     * Device type 9, or type 10 in P2P mode, uses FFmpeg outside camera test mode. Type 2 uses the
     * vendor hardware factory, and all other devices use WebRTC's hardware factory. If a factory
     * returns null, FFmpeg is used as the fallback.
     */
    private VideoDecoder createDecoder() {
        boolean isP2P = mVideoMode == VideoMode.VIDEO_P2P;
        Log.d(TAG, "name " + (isP2P ? "H265" : "H264") + " VideoMode " + mVideoMode);
        VideoCodecInfo videoCodecInfo = new VideoCodecInfo("H264", null);

        VideoDecoder videoDecoder;
        if (mVideoMode != VideoMode.CAMERA_TEST && (SystemUtil.getDeviceType() == 9 || (SystemUtil.getDeviceType() == 10 && mVideoMode == VideoMode.VIDEO_P2P))) {
            videoDecoder = new FFMpegDecoder(mDecodeVideoSink);
        } else if (SystemUtil.getDeviceType() == 2) {
            videoDecoder = new MzVideoDecoderFactory(mEglBase.getEglBaseContext(), new VideoSink() {
                @Override
                public void onFrame(VideoFrame videoFrame) {
                    mVideoSink.onFrame(videoFrame);
                }
            }).createHardDecoder(videoCodecInfo);
        } else {
            videoDecoder = new HardwareVideoDecoderFactory(mEglBase.getEglBaseContext()).createDecoder(videoCodecInfo);
        }

        if (videoDecoder == null) {
            videoDecoder = new FFMpegDecoder(mDecodeVideoSink);
        }
        Log.d(TAG, "videoDecoder " + videoDecoder);
        return videoDecoder;
    }

    /**
     * Expects a JavaEncodedBuffer, and marks every frame as a key frame sized by the frame's
     * rotated dimensions.
     */
    EncodedImage convertDataType(VideoFrame frame) {
        ByteBuffer mapdata = ((JavaEncodedBuffer) frame.getBuffer()).getData();
        int width = frame.getRotatedWidth();
        int height = frame.getRotatedHeight();
        EncodedImage encodedImage = new EncodedImage(mapdata, width, height, 0, EncodedImage.FrameType.VideoFrameKey, 0, true, 0, 0);
        return encodedImage;
    }

    private boolean isJRXCamera(int pid, int vid) {
        return pid == 258 || vid == 7531;
    }

    public enum PreviewMode {
        HIGH,   // 第一路
        MIDDLE, // 第二路
        LOW,    // 最后一路
        NONE
    }

    public enum VideoMode {
        SCREEN,       // 屏幕共享
        VIDEO_P2P,
        VIDEO_MEETING,// 会议
        CAMERA_TEST   // 摄像头测试
    }

    public enum VideoSourceType {
        NONE,
        CAMERA,
        SCREEN,
        CUSTOM
    }

    /**
     * Declaration order matters: setMaxSizeVideoFormat compares ordinals, so inserting or
     * reordering constants changes which types it skips.
     */
    public enum CameraType {
        MZ_SINGLE_NODE,
        MZ_SINGLE_NODE_4K,
        MZ_SINGLE_NODE_333,
        MZ_MULTI_NODE,
        OTHER_USB,          // 其他厂商，使用的USB摄像头
        OTHER_CAMERA        // 其他厂商，使用的摄像头
    }

    /**
     * Reset on each createVideoCapture from MzRtcManager; setUVCCapture overrides it until the
     * next call.
     */
    public enum CameraApi {
        V4L2,
        UVC
    }

}
