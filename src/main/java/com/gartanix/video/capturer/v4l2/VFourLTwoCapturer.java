/*
 * Captures video from a local camera through a native camera binding and hands it to WebRTC. The
 * constructor reads formats through CameraParamsFromService, notes whether any is MJPEG and builds
 * one encoded-frame controller per format. startCapture then opens either one native camera per
 * format (multi-node type) or one camera with substreams, and starts an H264 decode thread or an
 * MJPEG convert thread. Camera callbacks pass H264 frames to controllers and observers, and
 * decoded or converted frames reach the local sink. The disposing and capturing flags are shared
 * with callbacks and worker threads, and key-frame, bitrate and PTZ calls all go to the first
 * camera.
 */
package com.gartanix.video.capturer.v4l2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vellavio.mvccamerabase.CameraAttributes;
import com.gartanix.MzCamera1;
import com.gartanix.mzlogger.MzLogger;
import com.gartanix.util.ThreadUtil;
import com.gartanix.video.adapter.AutoResolutionAdapter;
import com.gartanix.video.camera.MzCameraCallNative;
import com.gartanix.video.camera.MzCameraCommon;
import com.gartanix.video.camera.MzCameraConfigInfo;
import com.gartanix.video.capturer.MzCameraVideoCapturer;
import com.gartanix.video.control.EncodedCameraControllerImple;
import com.gartanix.video.entity.CameraParamsFromService;
import com.gartanix.video.entity.MzCameraInfoEntity;
import com.gartanix.video.entity.PTZManager;
import com.gartanix.video.entity.VideoFormat;
import com.gartanix.video.entity.VideoInfo;
import com.gartanix.video.enums.CameraType;
import com.gartanix.video.enums.PTZParam;
import com.gartanix.video.util.CameraParamsVaild;
import com.gartanix.video.util.ErrorNotify;
import com.gartanix.videocodec.camera.CameraBuffer;
import com.gartanix.videocodec.control.EncodedCameraController;
import com.gartanix.videocodec.convert.H264DecodeThread;
import com.gartanix.videocodec.convert.MJpegConvertThread;
import com.gartanix.videocodec.entity.EncodedFrameInfoEntity;
import com.gartanix.videocodec.frame.EncodedCameraFrame;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoSink;

/**
 * Implements the capturer interface; only PTZ control, key frames and bitrate reach the native
 * camera, while the capability queries at the end return fixed values.
 */
public class VFourLTwoCapturer implements MzCameraVideoCapturer {
    private static final String TAG = "VFourLTwoCapturer";
    private static final int ZOOM = 0;
    private static final int TILT = 1;
    private static final int PAN = 2;


    int captureWidth = 0;
    int captureHeight = 0;
    /**
     * Fallback rate for changeCaptureFormat when the caller passes zero or less; replaced by the
     * FPS of any format that check returns.
     */
    int framerate = 30;
    /**
     * Passed to the service lookup and, in multi-node mode, with each MJPEG frame.
     */
    boolean isroom;
    CameraType mCameraType;
    EncodedCameraControllerImple encodedCameraController;
    /**
     * Zero until setMediaSourceNumber is called; tagged on each H264 frame handed to observers and
     * on multi-node MJPEG frames.
     */
    private long mediaSourceNumber;
    /**
     * Order matters: format 0 is the main stream, and in single-node mode its type decides the
     * camera's type.
     */
    List<VideoFormat> videoFormats;

    /**
     * Controller i is built for format i; callbacks pick one by the stream index, clamped to the
     * last.
     */
    private List<EncodedCameraController> encodedCameraControllers;
    /**
     * One camera in single-node mode, or one per format in multi-node mode; disposed and replaced
     * on each start.
     */
    MzCameraCallNative[] mMzCameras;

    //是否有MJPEG格式，没有时才解码H264
    private boolean isContainMjpg = false;

    //MJPEG
    MJpegConvertThread mjpegConvertThread;
    //需要解码的H264
    H264DecodeThread h264DecodeThread;

    /**
     * Callbacks pick the observer at the stream index, clamped to the last, so the list must hold
     * at least one observer before frames arrive.
     */
    private List<CapturerObserver> capturerObservers;
    VideoSink localVideoSink;
    String cameraName;
    VideoInfo videoInfo;

    /**
     * Both worker threads read localVideoSink when a frame is ready, so a frame produced while the
     * sink is null is dropped.
     */
    public VFourLTwoCapturer(VideoSink localVideoSink, String cameraName, boolean isroom) {
        mjpegConvertThread = new MJpegConvertThread(TAG, buffercache -> {
            VideoSink sink = this.localVideoSink;
            if (sink != null) {
                sink.onFrame(buffercache);
            }
        });

        h264DecodeThread = new H264DecodeThread(TAG, buffercache -> {
            VideoSink sink = this.localVideoSink;
            if (sink != null) {
                sink.onFrame(buffercache);
            }
        });

        this.localVideoSink = localVideoSink;
        this.cameraName = cameraName;
        this.isroom = isroom;
        videoInfo = new CameraParamsFromService().getVideoInfo(cameraName, isroom);

        // With no video info the constructor stops here, leaving videoFormats, the controller list
        // and the camera type unset.
        if (videoInfo == null) {
            return;
        }
        mCameraType = MzCameraConfigInfo.getCameraType(MzCameraConfigInfo.getUVCPid(cameraName));
        MzCameraInfoEntity mzCameraInfoEntity = MzCameraCallNative.getMzCameraInfo(cameraName);
        List typeInfos = null;
        if (mzCameraInfoEntity != null) {
            typeInfos = mzCameraInfoEntity.getTypeInfos();
        }
        MzLogger.iSDK("VFourLTwoCapturercreateVideoCapturer typeInfos=" + typeInfos);

        // Runs before the formats are read back below; typeInfos is null when the native layer has
        // no info for this camera name.
        CameraParamsVaild.checkVfourLtwoCameraFormat(videoInfo.getCaptureVideoFormats(), typeInfos);

        MzLogger.iSDK("VFourLTwoCapturercreateVideoCapturer videoInfo.getCaptureVideoFormats()=" + videoInfo.getCaptureVideoFormats());
        videoFormats = videoInfo.getCaptureVideoFormats();
        // Any MJPEG format sets the flag, which in multi-node mode selects the MJPEG convert
        // thread and turns off H264 decoding.
        for (VideoFormat videoFormat : videoInfo.getCaptureVideoFormats()) {
            if (videoFormat.getVideoType() == VideoFormat.VideoType.MJPEG) {
                isContainMjpg = true;
            }
        }
        // Controllers are indexed by format: two formats give controllers 0 and 1, each told its
        // index.
        if (encodedCameraControllers != null) {
            encodedCameraControllers.clear();
        } else {
            encodedCameraControllers = new ArrayList<>();
        }
        for (int i = 0; i < videoFormats.size(); i++) {
            EncodedCameraControllerImple encodedCameraController = new EncodedCameraControllerImple(this, i);
            encodedCameraControllers.add(encodedCameraController);
        }
    }

    /**
     * Replaces the whole list, dropping any observer that initialize added earlier.
     */
    public void setCapturerObservers(List<CapturerObserver> capturerObservers) {
        this.capturerObservers = capturerObservers;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        // A null observer is skipped; the list is created on first use.
        if (capturerObserver != null) {
            if (capturerObservers == null) {
                capturerObservers = new ArrayList<>();
            }
            capturerObservers.add(capturerObserver);
        }
        MzLogger.iSDK("VFourLTwoCapturercreateVideoCapturer initialize");
    }

    /**
     * The arguments are not used: sizes and rates come from videoFormats. The capturing flag is
     * set before either thread receives its status.
     */
    @Override
    public void startCapture(int width, int height, int framerate) {
        jpeg_capturing = true;
        // Multi-node picks the thread by whether any format is MJPEG; single-node picks it by
        // videoType, which startMzSingleNode sets, so that call must come first.
        if (mCameraType == CameraType.MZ_MULTI_NODE) {
            startMzMulteNode();
            if (!isContainMjpg) {
                MzLogger.iSDK("VFourLTwoCapturercreateVideoCapturer DecodeThread startMzMulteNode H264 ");
                h264DecodeThread.setStatus(jpeg_capturing, disposing);
                // A worker thread is started only when it is not already running.
                if (h264DecodeThread.isAlive() == false) {
                    h264DecodeThread.start();
                }
            } else {
                MzLogger.iSDK("VFourLTwoCapturercreateVideoCapturer DecodeThread startMzMulteNode MJPEG ");
                mjpegConvertThread.setStatus(jpeg_capturing, disposing);
                if (mjpegConvertThread.isAlive() == false) {
                    mjpegConvertThread.start();
                }
            }
        } else {
            startMzSingleNode();
            if (VideoFormat.VideoType.H264.getValue().equals(videoType)) {
                h264DecodeThread.setStatus(jpeg_capturing, disposing);
                if (h264DecodeThread.isAlive() == false) {
                    h264DecodeThread.start();
                }
            } else if (VideoFormat.VideoType.MJPEG.getValue().equals(videoType)) {
                mjpegConvertThread.setStatus(jpeg_capturing, disposing);
                if (mjpegConvertThread.isAlive() == false) {
                    mjpegConvertThread.start();
                }
            }
        }
    }

    /**
     * Stays null until startMzSingleNode stores the first format's type.
     */
    String videoType;

    /**
     * Opens one camera in the first format's type and adds each later format as a substream on it.
     * Returns at once when the constructor found no video info.
     */
    private void startMzSingleNode() {
        if (videoFormats == null) {
            return;
        }
        // Cameras from an earlier start are released before the array is replaced.
        if (mMzCameras != null) {
            for (MzCameraCallNative mMzCamera : mMzCameras) {
                mMzCamera.dispose();
            }
        }
        mMzCameras = new MzCameraCallNative[1];
        videoType = videoFormats.get(0).getVideoType().getValue();
        mMzCameras[0] = createMzCameraIfSupported(videoType, cameraName);
        mMzCameras[0].createNativeCamera(videoType);
        // One-element array so the callback can count frames; the count starts again at zero on
        // each start.
        final int[] frameSize = {0};
        MzLogger.iSDK("VFourLTwoCapturercreateVideoCapturer startMzSingleNode videoType " + videoType + ",videoFormats=" + videoFormats);
        // Observer and byte cache are set up before any startCapture or openSubStream call below.
        mMzCameras[0].setObserver(new MzCamera1.MzCameraObserver() {
            @Override
            public void onFrame(int length, int width, int height, int type, int thread) {
                // Frames that arrive after dispose has begun are dropped.
                if (disposing) return;
                MzLogger.vSDK("VFourLTwoCapturer createVideoCapturer startMzSingleNode onFrame videoType= " + videoType + ",len=" + length + ",width=" + width + ",height=" + height + ",type=" + type + ",index=" + thread + ",capturerObservers.size()=" + capturerObservers.size() + ",encodedCameraControllers.size()=" + encodedCameraControllers.size() + ",capturerObservers.size()=" + capturerObservers.size() + ",videoFormats.szie()=" + videoFormats.size());
                if (VideoFormat.VideoType.H264.getValue().equals(videoType)) {
                    // The stream index picks the controller, clamped to the last: with two
                    // controllers and index 3, controller 1 is used.
                    int i = thread < encodedCameraControllers.size() ? thread : encodedCameraControllers.size() - 1;
                    EncodedCameraController controller = encodedCameraControllers.get(i);
                    // One callback serves all streams of this camera, so main and substream frames
                    // share one numbering.
                    frameSize[0]++;
                    int index = thread < capturerObservers.size() ? thread : capturerObservers.size() - 1;
                    // The observer is told about the frame before its data is built and queued on
                    // the controller.
                    EncodedCameraFrame.handleCapturedEncodedFrame(width, height,
                            CameraBuffer.Type.H264, controller, mediaSourceNumber,
                            capturerObservers.get(index));

                    EncodedFrameInfoEntity encodedFrameInfo = EncodedCameraFrame.createEncodedCameraFrameInfo(mMzCameras[0].getByteBufferEx(), length, type, width, height, frameSize[0]);
                    // Each key frame moves the time SendKeyFrame checks, so a request within a
                    // second of it is skipped.
                    if (encodedFrameInfo.isKey()) {
                        lastKeyFrameTime = System.currentTimeMillis();
                    }
                    if (controller != null) {
                        controller.add(encodedFrameInfo);
                    }
                    // Only one stream feeds the decoder: stream 1 when there are two or more
                    // formats, else stream 0. A separate entity is built from the same buffer for
                    // it.
                    if (videoFormats.size() > 1 && thread == 1) {
                        MzLogger.vSDK("VFourLTwoCapturer createVideoCapturer startMzSingleNode onFrame index1= " + thread);
                        EncodedFrameInfoEntity encodedFrameInfo1 = EncodedCameraFrame.createEncodedCameraFrameInfo(mMzCameras[0].getByteBufferEx(), length, type, width, height, frameSize[0]);
                        h264DecodeThread.addEncodedFrameInfo(encodedFrameInfo1);
                    } else if (videoFormats.size() <= 1 && thread == 0) {
                        MzLogger.vSDK("VFourLTwoCapturer createVideoCapturer startMzSingleNode onFrame index0= " + thread);
                        EncodedFrameInfoEntity encodedFrameInfo1 = EncodedCameraFrame.createEncodedCameraFrameInfo(mMzCameras[0].getByteBufferEx(), length, type, width, height, frameSize[0]);
                        h264DecodeThread.addEncodedFrameInfo(encodedFrameInfo1);
                    }
                } else if (VideoFormat.VideoType.MJPEG.getValue().equals(videoType)) {
                    // MJPEG frames from every stream go to the convert thread, with no controller
                    // or observer involved.
                    mjpegConvertThread.addJpegData(mMzCameras[0].getByteBufferEx(), length, width, height);
                }
            }

            @Override
            public void onMessage(int msg) {
                // Every message code is reported here, unlike the multi-node handler, which
                // filters.
                ErrorNotify.sendErrorUIHandle(msg, MzCameraCommon.CameraError(msg), "VFourLTwoCapturer isScreencast");
            }
        });
        mMzCameras[0].cacheByteArray();

        // Format 0 starts the main stream; each later format i opens substream i in the same type.
        // Three formats give one startCapture plus substreams 1 and 2.
        for (int i = 0; i < videoFormats.size(); i++) {
            VideoFormat videoFormat = videoFormats.get(i);
            int width = videoFormat.getWidth();
            int height = videoFormat.getHeight();
            int fps = videoFormat.getFPS();
            int gop = videoFormat.getGOP();
            int bps = videoFormat.getBPS();
            if (i == 0) {
                MzLogger.dSDK("VFourLTwoCapturerstartCapture " + mMzCameras[0].startCapture(width, height, fps, gop, bps));
            } else {
                MzLogger.dSDK("VFourLTwoCaptureropenSubStream " + mMzCameras[0].openSubStream(width, height, fps, gop, bps, i, videoType));
            }
        }
    }

    /**
     * Opens one camera per format, each in its own type, and starts each at once with no
     * substreams.
     */
    private void startMzMulteNode() {
        int size = videoFormats.size();
        if (mMzCameras != null) {
            for (MzCameraCallNative mMzCamera : mMzCameras) {
                mMzCamera.dispose();
            }
        }
        mMzCameras = new MzCameraCallNative[size];
        Log.d(TAG, "createVideoCapturer startMzMulteNode videoFormats" + videoFormats);
        for (int i = 0; i < size; i++) {
            VideoFormat videoFormat = videoFormats.get(i);
            int width = videoFormat.getWidth();
            int height = videoFormat.getHeight();
            int fps = videoFormat.getFPS();
            int gop = videoFormat.getGOP();
            int bps = videoFormat.getBPS();

            String videoTy = videoFormat.getVideoType().getValue();
            Log.d(TAG, "createVideoCapturer startMzMulteNode videoTy" + videoTy);


            mMzCameras[i] = createMzCameraIfSupported(videoTy, cameraName);
            mMzCameras[i].createNativeCamera(videoTy);
            // Each camera has its own counter, so frame numbers restart at 1 for every camera.
            final int[] frameSize = {0};
            // finalI ties the callback to its own camera's buffer; the controller and observer are
            // still chosen by the callback's stream index.
            int finalI = i;
            mMzCameras[i].setObserver(new MzCamera1.MzCameraObserver() {
                @Override
                public void onFrame(int length, int width, int height, int type, int thread) {
                    if (disposing) return;
                    MzLogger.vSDK("VFourLTwoCapturer createVideoCapturer startMzMulteNode onFrame videoType= " + videoTy + "len=" + length + "width=" + width + "height=" + height + "  frameSize[0]=" + frameSize[0] + "index=" + thread + ",finalI=" + finalI);
                    // Clamped the same way as in single-node mode.
                    int index = thread < encodedCameraControllers.size() ? thread : encodedCameraControllers.size() - 1;
                    EncodedCameraController controller = encodedCameraControllers.get(index);
                    if (VideoFormat.VideoType.H264.getValue().equals(videoTy)) {
                        // The counter moves by one per H264 frame. The first frame is numbered 1
                        // and the second frame is numbered 2.
                        frameSize[0]++;
                        int capturerObserversIndex = thread < capturerObservers.size() ? thread : capturerObservers.size() - 1;
                        EncodedCameraFrame.handleCapturedEncodedFrame(width, height,
                                CameraBuffer.Type.H264, controller, mediaSourceNumber,
                                capturerObservers.get(capturerObserversIndex));
                        //解码逻辑控制
                        EncodedFrameInfoEntity encodedFrameInfo = EncodedCameraFrame.createEncodedCameraFrameInfo(mMzCameras[finalI].getByteBufferEx(), length, type, width, height, frameSize[0]);
                        if (encodedFrameInfo.isKey()) {
                            lastKeyFrameTime = System.currentTimeMillis();
                        }
                        controller.add(encodedFrameInfo);

                        // H264 is decoded for the local sink only when no format is MJPEG;
                        // otherwise the MJPEG convert thread feeds the sink.
                        if (!isContainMjpg) {
                            h264DecodeThread.addEncodedFrameInfo(encodedFrameInfo);
                        }
                    } else if (VideoFormat.VideoType.MJPEG.getValue().equals(videoTy)) {
                        MzLogger.vSDK("VFourLTwoCapturercreateVideoCapturer startMzMulteNode DecodeThread  MJPEG addEncodedFrameInfo finalI" + finalI + ",capturerObservers.size()" + capturerObservers.size() + ",isroom=" + isroom);
                        // Converted frames go to the last observer, together with the media source
                        // number and isroom.
                        mjpegConvertThread.addJpegData(mMzCameras[finalI].getByteBufferEx(), length, width, height, mediaSourceNumber, capturerObservers.get(capturerObservers.size() - 1), isroom);
                    }
                }

                @Override
                public void onMessage(int msg) {
                    MzLogger.vSDK("VFourLTwoCaptureronMessage: " + msg);
                    // Zero and positive codes are only logged.
                    if (msg < 0) {
                        // -8, -9 and -27 are ignorable camera errors
                        if (msg != -8 && msg != -9 && msg != -27) {
                            ErrorNotify.sendErrorUIHandle(msg, MzCameraCommon.CameraError(msg), "VFourLTwoCapturer isScreencast");
                        }
                    }
                }
            });
            mMzCameras[i].cacheByteArray();
            mMzCameras[i].startCapture(width, height, fps, gop, bps);
        }
    }

    @Override
    public void stopCapture() {
        // Stops the cameras but keeps them and the worker threads; only the MJPEG thread is told
        // capture stopped. Must follow a start, since the camera array is iterated directly.
        jpeg_capturing = false;
        mjpegConvertThread.setStatus(jpeg_capturing, disposing);
        for (MzCameraCallNative mMzCamera : mMzCameras) {
            mMzCamera.stopCapture();
        }
    }

    int frameIndexJpeg = 0;

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        MzLogger.vSDK("VFourLTwoCapturercreateVideoCapturer changeCaptureFormat:" + width + "*" + height + "@" + framerate);
        // A zero or negative requested rate falls back to the stored rate: 0 with a stored 30
        // gives 30.
        int fps = framerate > 0 ? framerate : this.framerate;

        // Before any start there is no camera to reset, and the stored rate stays unchanged.
        if (mMzCameras == null) {
            return;
        }

        this.framerate = fps;
        // The raw framerate argument, not the fallback, goes to the check; a returned format
        // replaces both size and rate.
        VideoFormat videoFormat = CameraParamsVaild.checkDeviceCaptureParams(width, height, framerate, videoInfo);
        if (videoFormat != null) {
            width = videoFormat.getWidth();
            height = videoFormat.getHeight();
            
            this.framerate = videoFormat.getFPS();


        }
        // The size actually used is kept in captureWidth and captureHeight.
        captureWidth = width;
        captureHeight = height;
        MzLogger.vSDK("VFourLTwoCapturercreateVideoCapturer changeCaptureFormat2:" + width + "*" + height + "@" + framerate);

        // The rate is the snapped format's FPS when there is one, else the requested or fallback
        // rate. The GOP is four seconds of frames: 30 fps gives 120. Only the first camera is reset.
        mMzCameras[0].resetCapture(width, height, this.framerate, this.framerate * 4, AutoResolutionAdapter.getBpsByHeight(height));
    }


    /**
     * Volatile so callback and worker threads see the change; once true, callbacks drop frames.
     */
    volatile boolean disposing = false;
    /**
     * Passed with disposing to the worker threads; set by startCapture and cleared by stopCapture.
     */
    volatile boolean jpeg_capturing = false;

    /**
     * Teardown order: set the flag so callbacks stop queueing, pass status to both threads, pause
     * 100 ms, then release controllers, cameras and finally the threads.
     */
    @Override
    public void dispose() {
        disposing = true;
        mjpegConvertThread.setStatus(jpeg_capturing, disposing);
        h264DecodeThread.setStatus(jpeg_capturing, disposing);
        ThreadUtil.sleep(100);

        if (encodedCameraController != null) {
            encodedCameraController.dispose();
        }
        if (encodedCameraControllers != null) {
            for (EncodedCameraController controller : encodedCameraControllers) {
                ((EncodedCameraControllerImple) controller).dispose();
            }
        }

        // Single-node mode closes substreams 1 to size-1 on camera 0 before stopping; with one
        // format the loop does nothing.
        if (mMzCameras != null && mCameraType != CameraType.MZ_MULTI_NODE) {
            int size = videoFormats.size();
            for (int i = 1; i < size; i++) {
                mMzCameras[0].closeSubStream(i);
            }
        }

        // Every camera is stopped before any is disposed.
        if (mMzCameras != null) {
            for (MzCameraCallNative mMzCamera : mMzCameras) {
                mMzCamera.stopCapture();
            }
            for (MzCameraCallNative mMzCamera : mMzCameras) {
                mMzCamera.dispose();
            }
        }

        // Worker threads are stopped after the cameras that feed them.
        if (mjpegConvertThread.isAlive()) {
            mjpegConvertThread.stopThread();
        }

        if (h264DecodeThread.isAlive()) {
            h264DecodeThread.stopThread();
        }
    }

    //申请关键帧
    long lastKeyFrameTime = 0;
    /**
     * Minimum gap in milliseconds between requested key frames.
     */
    final long keyFrameTimeDiff = 1000;

    /**
     * Asks camera 0 for a key frame on lane 0 at most once a second. With the last key at 5000 ms,
     * a call at 5800 does nothing but still returns OK; a call at 6100 requests one and stores
     * 6100.
     */
    public VideoCodecStatus SendKeyFrame() {
        if (mMzCameras == null || mMzCameras[0] == null) {
            return VideoCodecStatus.UNINITIALIZED;
        }
        long now = System.currentTimeMillis();
        if (now - lastKeyFrameTime > keyFrameTimeDiff) {
            lastKeyFrameTime = now;
            mMzCameras[0].requestKeyFrame(0);
        }
        return VideoCodecStatus.OK;
    }

    //调整码率
    int lastCaptureBps = 0;

    public VideoCodecStatus setRateAllocation(VideoEncoder.BitrateAllocation bitrateAllocation,
                                              int framerate) {
        if (mMzCameras == null || mMzCameras[0] == null) {
            return VideoCodecStatus.UNINITIALIZED;
        }
        // Sum over all layers; only a positive value that differs from the last one sent reaches
        // camera 0 lane 0. Sending 800000 twice reaches the camera once; 0 never does.
        int bps = bitrateAllocation.getSum();
        //去除相同的码率
        if (bps > 0 && bps != lastCaptureBps) {
            mMzCameras[0].setBps(bps, 0);
            lastCaptureBps = bps;
        }
        return VideoCodecStatus.OK;
    }

    /**
     * A camera is built for each listed device up to the one named cameraName, which is returned;
     * with no such device the last entry's is returned. The result is null when the list is null
     * or empty.
     */
    public static MzCameraCallNative createMzCameraIfSupported(String videoFormat, String cameraName) {
        MzCameraCallNative mzCamera = null;
        List<MzCameraInfoEntity> mzCameraInfoList = MzCameraCallNative.getCameraList();
        MzLogger.iSDK("VFourLTwoCapturercreateVideoCapturer mzCameraInfoList:" + mzCameraInfoList);
        if (mzCameraInfoList == null) return null;
        for (MzCameraInfoEntity entity : mzCameraInfoList) {
            mzCamera = new MzCameraCallNative(entity.getDeviceId(), videoFormat,
                    entity.getName());
            MzLogger.iSDK("VFourLTwoCapturercreateVideoCapturer mzCamera:" + mzCamera);
            // A matching name ends the loop; every earlier entity still gets a camera object
            // built.
            if (entity.getName().equals(cameraName)) {
                break;
            }
        }
        return mzCamera;
    }

    @Override
    public void setMediaSourceNumber(long mediaSourceNum) {
        mediaSourceNumber = mediaSourceNum;
    }


    @Override
    public void requestKeyFrame(int lane) {
        if (mMzCameras != null && mMzCameras[0] != null) {
            mMzCameras[0].requestKeyFrame(lane);
        }
    }

    @Override
    public void setBps(int lane, int bps) {
        // The camera takes the arguments in the order bps, lane.
        if (mMzCameras != null && mMzCameras[0] != null) {
            mMzCameras[0].setBps(bps, lane);
        }
    }

    /**
     * -1 means PTZ support has not been probed yet; the probe in setPtzParams sets 0 or 1.
     */
    private int supportPtz = -1;

    /**
     * Expects info shaped like "{min,max...": min is the text after "{" in the first comma field,
     * max the text before "}" in the second. Steps are a twentieth of the range with integer
     * division: min 0, max 100 gives +5 and -5; min 0, max 30 gives +1 and -1.
     */
    private void ptzParse(int type) {
        if (mMzCameras == null || mMzCameras.length == 0 || mMzCameras[0] == null) {
            return;
        }
        String[] ptzInfo = mMzCameras[0].getPTZInfo(type).split(",");
        int min = Integer.parseInt(ptzInfo[0].split("\\{")[1]);
        int max = Integer.parseInt(ptzInfo[1].split("\\}")[0]);
        PTZManager.setMinValue(min);
        PTZManager.setMaxValue(max);
        PTZManager.plusOffset = ((max - min) / 20);
        PTZManager.reduceOffset = ((min - max) / 20);
    }

    /**
     * Probes support once with getPTZInfo(2); an empty reply sets 0 and returns. Each direction
     * parses the range for its setPTZ index, then steps by the offset derived from that range.
     */
    public void setPtzParams(final PTZParam ptzParam) {
        if (mMzCameras == null || mMzCameras[0] == null) {
            return;
        }
        if (supportPtz == -1) {
            String ptzInfo = mMzCameras[0].getPTZInfo(2);
            if (TextUtils.isEmpty(ptzInfo)) {
                supportPtz = 0;
                return;
            } else {
                supportPtz = 1;
            }
        }
        if (ptzParam == PTZParam.PTZ_PAN_PLUS) {
            ptzParse(0);
            setParams(0, PTZManager.plusOffset, 2);
        }
        if (ptzParam == PTZParam.PTZ_PAN_REDUCE) {
            ptzParse(0);
            setParams(0, PTZManager.reduceOffset, 2);
        }
        if (ptzParam == PTZParam.PTZ_TILT_PLUS) {
            ptzParse(1);
            setParams(1, PTZManager.plusOffset, 1);
        }
        if (ptzParam == PTZParam.PTZ_TILT_REDUCE) {
            ptzParse(1);
            setParams(1, PTZManager.reduceOffset, 1);
        }
        if (ptzParam == PTZParam.PTZ_ZOOM_PLUS) {
            ptzParse(2);
            setParams(2, PTZManager.plusOffset, 0);
        }
        if (ptzParam == PTZParam.PTZ_ZOOM_REDUCE) {
            ptzParse(2);
            setParams(2, PTZManager.reduceOffset, 0);
        }
        // Reset writes 1 to index 2 and 0 to indices 0 and 1, then clears the manager's state.
        if (ptzParam == PTZParam.PTZ_RESET) {
            mMzCameras[0].setPTZ(2, 1);
            mMzCameras[0].setPTZ(0, 0);
            mMzCameras[0].setPTZ(1, 0);

            PTZManager.reset();
        }
    }

    private void setParams(int index, int offset, int type) {
        // Parses this axis's range on every step. offset was read by the caller after it parsed
        // this axis's range, so it is the step for this axis.
        ptzParse(index);

        int ptzParam = 0;
        // type picks which manager helper turns 0 and the offset into the new value; index is the
        // camera PTZ index that value is written to.
        if (type == 0) {
            ptzParam = PTZManager.ptzZoom(0, offset);
        } else if (type == 1) {
            ptzParam = PTZManager.ptzTilt(0, offset);
        } else {
            ptzParam = PTZManager.ptzPan(0, offset);
        }
        mMzCameras[0].setPTZ(index, ptzParam);
    }

    @Override
    public void ptzCaller(final PTZParam ptzParam) {
        setPtzParams(ptzParam);
    }

    /**
     * Returns -1; the capability queries and setters below report false or do nothing.
     */
    @Override
    public int getGraphics(PTZParam param) {
        return -1;
    }

    @Override
    public boolean getPtzFlipVertical() {
        return false;
    }

    @Override
    public boolean getPtzMirrorHorizontally() {
        return false;
    }

    @Override
    public boolean isOpenPtzFaceTrace() {
        return false;
    }

    @Override
    public boolean isOpenPtzMicTrace() {
        return false;
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public boolean isSupportCameraAttributes(CameraAttributes cameraAttributes) {
        return false;
    }

    @Override
    public boolean isSupportFaceTrace() {
        return false;
    }

    @Override
    public boolean isSupportFlip() {
        return false;
    }

    @Override
    public boolean isSupportMicTrace() {
        return false;
    }

    @Override
    public boolean isSupportMirror() {
        return false;
    }

    @Override
    public boolean isSupportPtz() {
        return false;
    }

    @Override
    public void ptzFaceTrace(boolean open) {

    }

    @Override
    public void ptzMicTrace(boolean open) {

    }

    @Override
    public boolean setGraphics(PTZParam type, int val) {
        return false;
    }

    @Override
    public boolean setPtzFlipVertical(boolean visable) {
        return false;
    }

    @Override
    public boolean setPtzMirrorHorizontally(boolean mirror) {
        return false;
    }

}
