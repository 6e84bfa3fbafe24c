/*
 * Captures video from a UVC camera and delivers it as H264 bytes through OnVideoFrameListener.
 * Capture callbacks run on the SurfaceTextureHelper's handler thread. Frames that are already H264
 * or H265 are copied and delivered directly. Any other frame goes to decodeMJPEG, which keeps only
 * the newest frame in pendingFrame and posts work to the MJPEGDecode thread. That thread converts
 * the frame to I420 and feeds a hardware H264 encoder, whose output also passes through
 * deliverData. release must follow stopVideoCapture so that the encoder and EGL teardown queue
 * behind any pending decode work.
 */
package com.gartanix.viiscreen.cast;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.VideoFormatUtil;
import com.gartanix.rtc.test2.codec.GartanixCameraVideoEncoder;
import com.gartanix.sdk.factory.codec.GartanixHardwareVideoEncoderFactory;
import com.gartanix.rtc.test2.video.EncodedBuffer;
import com.gartanix.rtc.test2.video.MJPEGBuffer;
import com.gartanix.rtc.test2.video.MzCameraEnumerator;
import com.gartanix.rtc.test2.video.MzCameraVideoCapturer;
import com.gartanix.rtc.test2.video.UVCCameraEnumerator;
import com.gartanix.rtc.test2.video.VideoCapturer;
import com.gartanix.rtc.test2.video.VideoCapturerCallback;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.EncodedImage;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoCodecMimeType;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoFrame;

public class H264VideoCapture implements GartanixCameraVideoEncoder.VideoEncodeEvent {
    private static final String TAG = "VideoCapturerController";
    private static final boolean DEBUG = true;
    private VideoCapturer mVideoCapturer;
    private SurfaceTextureHelper mSurfaceTextureHelper;
    private VideoEncoder mVideoEncoder;
    private Handler mCameraHandler;
    private Handler mMJPEGDecodeThread;
    private OnVideoFrameListener mOnVideoFrameListener;
    private VideoEvent mVideoEvent;
    private final Context mContext;
    private EglBase mEglBase;
    /**
     * Read on the capture thread and written by release, hence volatile; once true,
     * onFrameCaptured drops every frame.
     */
    private volatile boolean mReleased;
    private final Object lockStopVideo = new Object();
    /**
     * Holds at most one retained frame awaiting decode; a newer frame replaces and releases an
     * older one.
     */
    private volatile VideoFrame pendingFrame;
    private final Object frameLock = new Object();
    /**
     * Maps each camera callback to a VideoErrorType and reports it only when mVideoEvent is set.
     */
    private final MzCameraVideoCapturer.CameraEventsHandler mCameraEventsHandler = new MzCameraVideoCapturer.CameraEventsHandler() {
        @Override
        public void onCameraError() {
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
     * The SurfaceTextureHelper owns the "CaptureThread" looper, and its handler becomes
     * mCameraHandler, so capturer callbacks run on that thread while decoding runs on the separate
     * MJPEGDecode thread.
     */
    public H264VideoCapture(Context context) {
        mContext = context;
        mEglBase = EglBase.create();
        mReleased = false;
        HandlerThread handlerThread = new HandlerThread("MJPEGDecode");
        handlerThread.start();
        mMJPEGDecodeThread = new Handler(handlerThread.getLooper());
        mSurfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", mEglBase.getEglBaseContext());
        mCameraHandler = mSurfaceTextureHelper.getHandler();
    }

    public void setOnVideoFrameListener(OnVideoFrameListener onVideoFrameListener) {
        mOnVideoFrameListener = onVideoFrameListener;
    }

    /**
     * Resolves the requested name against the listed devices with VideoFormatUtil.getCameraName
     * and reports NO_CAMERA when no capturer results. Unlike startVideoCapture, it passes the
     * SurfaceTextureHelper to initialize and does not start capture.
     */
    public VideoCapturer createVideoCapture(String cameraName) {
        MzCameraEnumerator enumerator = new UVCCameraEnumerator(mContext);
        String[] cameraDevices = enumerator.getDeviceNames();
        cameraName = VideoFormatUtil.getCameraName(cameraDevices,cameraName);
        if (cameraDevices.length > 0) {
            mVideoCapturer = enumerator.createCapturer(cameraName, mCameraHandler, mCameraEventsHandler);
        }
        if (mVideoCapturer == null) {
            if (mVideoEvent != null) {
                mVideoEvent.onVideoError(VideoErrorType.NO_CAMERA);
            }
        }

        if (mVideoCapturer != null) {
            mVideoCapturer.initialize(mSurfaceTextureHelper, mContext, new VideoCapturerCallbackImp());
        }
        return mVideoCapturer;
    }

    /**
     * Does nothing while a capturer exists, so callers must stop capture before switching cameras,
     * or while no camera is listed.
     * Requests a single 1920x1080 H264 format at 4800000.
     */
    public void startVideoCapture(String cameraName){
        if (mVideoCapturer != null) {
            return;
        }
        MzCameraEnumerator enumerator = new UVCCameraEnumerator(mContext);
        String[] cameraDevices = enumerator.getDeviceNames();
        cameraName = VideoFormatUtil.getCameraName(cameraDevices,cameraName);
        if (cameraDevices.length > 0) {
            mVideoCapturer = enumerator.createCapturer(cameraName, mCameraHandler, mCameraEventsHandler);
        }
        if (mVideoCapturer != null) {
            // Initialized with a null SurfaceTextureHelper, unlike createVideoCapture.
            mVideoCapturer.initialize(null, mContext, new VideoCapturerCallbackImp());
            List<VideoFormat> videoFormats = new ArrayList<>();
            videoFormats.add(new VideoFormat(0, VideoFormat.VideoType.H264,1920,1080 ,4800000));
            mVideoCapturer.startCapture(videoFormats);
        }
    }

    /**
     * stopCapture then dispose, then clearing the field, lets a later startVideoCapture build a
     * new capturer instead of returning early.
     */
    public void stopVideoCapture(){
        Log.d(TAG, "stopVideoCapture");
        if (mVideoCapturer != null) {
            mVideoCapturer.stopCapture(-1);
            mVideoCapturer.dispose();
            mVideoCapturer = null;
        }
       if (mSurfaceTextureHelper != null) {
           Log.e(TAG, "stopListening mCameraHandler ID "
                   + mCameraHandler.getLooper().getThread().getId()
                   + " currentThread ID " + Thread.currentThread().getId());
           mSurfaceTextureHelper.stopListening();
           Log.e(TAG, "stopListening Finish");
        }
    }

    public void release() {
        if (mReleased) {
            return;
        }
        // Stopping capture first means no new frames are posted to the decode thread during
        // teardown.
        stopVideoCapture();
        Log.e(TAG, "release");
        mReleased = true;
        // releaseEncoder, the EGL release and quitSafely are all queued on the MJPEGDecode looper
        // in that order. quitSafely still runs messages already due, so queued render work
        // finishes before the encoder and EGL are freed.
        releaseEncoder();

        if (mSurfaceTextureHelper != null) {
            mSurfaceTextureHelper.dispose();
            mSurfaceTextureHelper = null;
        }
        final EglBase eglBase = mEglBase;
        mMJPEGDecodeThread.post(eglBase::release);
        mMJPEGDecodeThread.getLooper().quitSafely();
    }

    @Override
    public void onSetBitrate(int bitrate) {
    }

    @Override
    public void onRequestKeyFrame(int reason) {
        if (mVideoCapturer instanceof MzCameraVideoCapturer) {
            ((MzCameraVideoCapturer) mVideoCapturer).requestKeyFrame(reason);
        }
    }

    /**
     * Runs on the capture thread. The frame is retained because it must outlive this callback. One
     * task is posted per frame, so if frames A and B arrive before the decode thread runs, A is
     * released, B stays pending, the first task encodes B and the second finds null and returns.
     */
    void decodeMJPEG(VideoFrame videoFrame) {
        synchronized (frameLock) {
            if (pendingFrame != null) {
                Log.d(TAG, "decode drop");
                pendingFrame.release();
            }
            pendingFrame = videoFrame;
            pendingFrame.retain();
            mMJPEGDecodeThread.post(this::renderFrameOnRenderThread);
        }
    }

    /**
     * The frame is taken under frameLock, but decoding happens outside it so the capture thread is
     * never blocked by a slow decode.
     */
    void renderFrameOnRenderThread() {
        VideoFrame videoFrame;

        // Take the pending frame, then decode and encode it.
        synchronized (frameLock) {
            if (pendingFrame == null) {
                return;
            }
            videoFrame = pendingFrame;
            pendingFrame = null;
        }

        VideoFrame.Buffer buffer = videoFrame.getBuffer();
        // The cast holds because onFrameCaptured routes only non-H264/H265 frames here; toI420
        // returning null is logged and the frame is skipped.
        VideoFrame.I420Buffer i420Buffer = ((MJPEGBuffer) buffer).toI420();
        if (i420Buffer != null) {
            VideoFrame videoFrame1 = new VideoFrame(i420Buffer, 0, 0);
            // The encoder is created lazily on the first decoded frame, always at 1920x1080
            // whatever the frame size.
            if (mVideoEncoder == null) {
                initEncoder(1920, 1080);
            }
            // An empty FrameType array requests no specific frame type, so key frames come only
            // from the encoder or from onRequestKeyFrame.
            mVideoEncoder.encode(videoFrame1, new VideoEncoder.EncodeInfo(new EncodedImage.FrameType[0]));
            videoFrame1.release();
        } else {
            Log.e(TAG, "MJPEGBuffer Error");
        }
        // Releases the reference taken in decodeMJPEG; the temporary I420 frame was released
        // separately above.
        videoFrame.release();
    }

    private void initEncoder(int width, int height) {
        mVideoEncoder = new GartanixHardwareVideoEncoderFactory(mEglBase.getEglBaseContext(), false, false)
                .createEncoder(new VideoCodecInfo(VideoCodecMimeType.H264.name(), new HashMap<>()));
        // The start bitrate is 100 * 64 = 6400 (kbps in WebRTC's Settings), with a 30 fps maximum
        // and a single stream.
        VideoEncoder.Settings settings = new VideoEncoder.Settings(8, width, height, 100 * 64,
                30, 1, 100, true, null);
        mVideoEncoder.initEncode(settings, new VideoEncoder.Callback() {
            @Override
            public void onEncodedFrame(EncodedImage frame, VideoEncoder.CodecSpecificInfo info) {
                deliverData(frame.buffer, frame.encodedWidth, frame.encodedHeight);
            }
        });
    }

    /**
     * Posted to the MJPEGDecode thread, the only thread that calls encode, so an encode in
     * progress is never torn down under it.
     */
    private void releaseEncoder() {
        Log.e(TAG, "releaseDecoder");
        mMJPEGDecodeThread.post(() -> {
            if (mVideoEncoder != null) {
                mVideoEncoder.release();
                mVideoEncoder = null;
            }
        });
    }

    /**
     * Copies capacity bytes, so the buffer must have position 0 and limit equal to capacity or get
     * throws BufferUnderflowException. The listener must be set before any data arrives, or the
     * call throws NullPointerException.
     */
    private void deliverData(ByteBuffer buffer, int width, int height) {
        byte[] data = new byte[buffer.capacity()];
        buffer.get(data);
        mOnVideoFrameListener.onVideoFrame(data, width, height);
    }

    interface OnVideoFrameListener {
        void onVideoFrame(byte[] data, int width, int height);
    }

    public enum VideoErrorType {
        // 没有摄像头设备
        NO_CAMERA,
        // 摄像头错误
        CAMERA_ERROR,
        // 摄像头超时
        CAMERA_TIMEOUT,
        // 视频流异常
        VIDEO_STREAM_EXCEPTION
    }

    public interface VideoEvent {
        void onVideoError(VideoErrorType errorType);
    }

    /**
     * Dispatches on the frame's buffer type: encoded H264/H265 is passed straight through, and
     * everything else is decoded and re-encoded.
     */
    private class VideoCapturerCallbackImp implements VideoCapturerCallback {
        @Override
        public void onFrameCaptured(VideoFrame videoFrame, int rotation) {
            if (mReleased) {
                return;
            }
            // videoType stays null for buffers that are not EncodedBuffer, which sends them down
            // the MJPEG path.
            VideoFormat.VideoType videoType = null;
            if (videoFrame.getBuffer() instanceof EncodedBuffer) {
                videoType = ((EncodedBuffer) videoFrame.getBuffer()).getVideoType();
            }
            if (videoType == VideoFormat.VideoType.H264 || videoType == VideoFormat.VideoType.H265) {
                ByteBuffer byteBuffer = ((EncodedBuffer) videoFrame.getBuffer()).getByteBuffer();
                // Uses the rotated dimensions, and the compressed bytes are delivered without
                // re-encoding.
                deliverData(byteBuffer, videoFrame.getRotatedWidth(), videoFrame.getRotatedHeight());
            } else {
                decodeMJPEG(videoFrame);
            }
        }

        /**
         * Errors and start or stop notices are ignored; camera failures reach the caller only
         * through mCameraEventsHandler.
         */
        @Override
        public void onError(int errorCode) {
        }

        @Override
        public void onCapturerStarted(boolean success) {
        }

        @Override
        public void onCapturerStopped() {
        }
    }
}
