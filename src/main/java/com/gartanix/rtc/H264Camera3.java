/*
 * Adapts an MzCamera2 device to the WebRTC VideoCapturer interface. The main instance (index 0)
 * opens the camera and creates the FFmpeg decoder and, optionally, a MediaCodec decoder. Sub
 * instances (index 1 and 2) reuse the main instance's camera and FFmpeg decoder through the second
 * constructor. In startCaptureMZH264, each instance registers an observer for its stream. The
 * stream selected by localStreamIndex is decoded into preview frames for msgObserver, and for
 * H264/H265 cameras the encoded payload is wrapped and passed to capturerObserver unless sending
 * is stopped. Camera control is posted to the Handler set up in initialize, so initialize must be
 * called first.
 */
package com.gartanix.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.gartanix.MzCamera2;
import com.gartanix.rtc.test2.video.MzCameraCommon;
import com.gartanix.MzMediaCodecDecoder;
import com.gartanix.rtc.utils.SystemUtil;
import com.gartanix.rtc.video.FFMpegDecoder;

import java.util.List;

import javax.annotation.Nullable;

import org.webrtc.CameraCapturer;
import org.webrtc.CapturerMessageObserver;
import org.webrtc.CapturerObserver;
import org.webrtc.EglBase;
import org.webrtc.EglBase10;
import org.webrtc.EglBase14;
import org.webrtc.GartanixH264Observer;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Up to three instances can share one MzCamera2: index 0 owns the device and decoders, while
 * indexes 1 and 2 attach to its sub streams.
 */
public class H264Camera3 implements VideoCapturer {

    /**
     * Only the device-id constructor accepts MAIN; only the constructor that takes an existing
     * camera accepts SUB1 or SUB2. Any other value throws IllegalArgumentException.
     */
    public static final int CAMERA_INDEX_MAIN = 0;
    public static final int CAMERA_INDEX_SUB1 = 1;
    public static final int CAMERA_INDEX_SUB2 = 2;

    String TAG = "H264Camera3";

    private CapturerObserver capturerObserver;
    private MzCamera2 mMzCamera2 = null;
    private Handler cameraThreadHandler;
    private boolean ownsCameraThread;
    /**
     * Stays -1 when the first constructor returns early, so no branch of startCaptureMZH264 runs
     * and the main-only path of changeCaptureFormat is skipped.
     */
    private int cameraIndex = -1;
    private FFMpegDecoder mFFMpegDecoder;
    private MzMediaCodecDecoder mzMediaCodecDecoder;
    /**
     * Each instance, sub instances included, creates its own EglBase at construction, and dispose
     * releases it.
     */
    private EglBase mEglBase = createEglBase();
    /**
     * While set, frame callbacks still decode preview frames but do not send encoded frames to
     * capturerObserver.
     */
    private boolean sendStoped;
    @Nullable
    private CapturerMessageObserver msgObserver;
    /**
     * Selects which stream index (0 main, 1 or 2 sub) is decoded for local preview;
     * changeCaptureFormat sets it from the requested width.
     */
    private int localStreamIndex = 0;
    private boolean pause;

    /**
     * Picks the camera, creates its native side and builds the decoders. If the camera list is
     * empty or no camera matches deviceId, it returns early and leaves mMzCamera2 null.
     */
    public H264Camera3(int deviceId, String type, int cameraIndex) {
        Log.i(TAG, "H264Camera3 create: deviceId:" + deviceId + "  type:" + type + "  cameraIndex:" + cameraIndex + "  this:" + this);
        List<MzCameraCommon.MzCameraInfo> list;
        if (CAMERA_INDEX_MAIN == cameraIndex) {

        } else {
            throw new IllegalArgumentException();
        }
            list = MzCamera2.getCameraList();
            if(list.size() == 0){
                return;
            }

        localStreamIndex = 0;
        // When there is exactly one camera, its id replaces the requested one. For example,
        // requesting 5 when only camera 2 exists opens camera 2. Otherwise the first camera whose
        // id matches wins.
        if(list.size() == 1){
            deviceId = list.get(0).getDeviceId();
        }

        for(MzCameraCommon.MzCameraInfo item : list){
            if(item.getDeviceId() == deviceId){
                mMzCamera2 = new MzCamera2(item.getDeviceId(), type, item.getName());
                break;
            }
        }
        if (mMzCamera2 == null) {
            return;
        }

        mMzCamera2.createNativeCamera3(type);
        this.cameraIndex = cameraIndex;
        // For H264/H265 cameras, decoded frames go only to msgObserver, because the encoded bytes
        // reach capturerObserver through the stream observers. For other types, the decoded frame
        // is also the captured frame.
        mFFMpegDecoder = new FFMpegDecoder(new VideoSink() {
            @Override
            public void onFrame(VideoFrame frame) {
                if (frame == null)
                    return;
                if (mMzCamera2.getType().equalsIgnoreCase("H264") || mMzCamera2.getType().equalsIgnoreCase("H265")) {
                } else {
                    capturerObserver.onFrameCaptured(frame);
                }
                msgObserver.onFrame(frame.getRotatedWidth(), frame.getRotatedHeight(), frame);

            }
        });
        mFFMpegDecoder.initDecode(null, null);

        // Created only when MzRtcManager.mHardCodeed is set and the camera reports H265 support.
        // When present, it replaces FFmpeg for main-stream preview, and startCaptureMZH264 raises
        // the main size to 3840x2160.
        if (MzRtcManager.mHardCodeed && MzCamera2.isSupportH265(MzRtcManager.DEVICEID_CAMERA)) {
            mzMediaCodecDecoder = new MzMediaCodecDecoder(MzMediaCodecDecoder.H264);
            mzMediaCodecDecoder.init(3840, 2160, mEglBase.getEglBaseContext(), new VideoSink() {
                @Override
                public void onFrame(VideoFrame frame) {
                    // Converts to I420 and re-stamps the frame with wall-clock nanoseconds (1500
                    // ms becomes 1,500,000,000 ns). The wrapper is released once msgObserver
                    // returns.
                    VideoFrame.I420Buffer frameBuffer = frame.getBuffer().toI420();
                    long tsRNs = System.currentTimeMillis() * 1000000;
                    VideoFrame videoFrame = new VideoFrame(frameBuffer, 0, tsRNs);
                    msgObserver.onFrame(frame.getRotatedWidth(), frame.getRotatedHeight(), videoFrame);
                    videoFrame.release();
                }
            });
        }
    }

    /**
     * Sub-stream constructor. Pass the camera and FFmpeg decoder taken from the main instance's
     * getMzCamera2 and getmFFMpegDecoder. No MediaCodec decoder is created here, so sub streams
     * always decode with FFmpeg.
     */
    public H264Camera3(MzCamera2 mzCamera, int cameraIndex, FFMpegDecoder mFFMpegDecoder) {
        Log.i(TAG, "H264Camera3 create: mzCamera:" + mzCamera + "  cameraIndex:" + cameraIndex + "  this:" + this);
        if (CAMERA_INDEX_SUB1 == cameraIndex || CAMERA_INDEX_SUB2 == cameraIndex) {
        } else {
            throw new IllegalArgumentException();
        }
        this.mMzCamera2 = mzCamera;
        this.cameraIndex = cameraIndex;
        this.mFFMpegDecoder = mFFMpegDecoder;
    }

    /**
     * Prefers EGL14 when supported. Either way, the base has no shared context and uses the plain
     * config.
     */
    private static EglBase createEglBase() {
        if (!EglBase14.isEGL14Supported()) {
            // Fall back to EGL10 when EGL14 is not available
            return new EglBase10((EglBase10.Context) null, EglBase.CONFIG_PLAIN);
        }
        return new EglBase14((EglBase14.Context) null, EglBase.CONFIG_PLAIN);
    }

    public MzCamera2 getMzCamera2() {
        return mMzCamera2;
    }

    public FFMpegDecoder getmFFMpegDecoder() {
        return mFFMpegDecoder;
    }

    /**
     * Looks only at the first listed camera whose id is DEVICEID_CAMERA and walks its types in
     * order. Reaching H264 or MJPEG first returns false. Reaching YUYV first returns true only if
     * that type lists a 640x480 format. Other types are skipped, and no match returns false.
     */
    public boolean isSpecialYUYVCamera() {
        List<MzCameraCommon.MzCameraInfo> list = MzCamera2.getCameraList();
        for (MzCameraCommon.MzCameraInfo info : list) {
            if (info.getDeviceId() != MzRtcManager.DEVICEID_CAMERA) {
                continue;
            }

            for (MzCameraCommon.MzCameraInfo.TypeInfo typeInfo : info.typeInfos) {
                if (typeInfo.getType().equals("H264") || typeInfo.getType().equals("MJPEG")) {
                    return false;
                }

                if (typeInfo.getType().equals("YUYV")) {
                    boolean bFind = false;
                    for (MzCameraCommon.MzCameraInfo.TypeInfo.FormatInfo formatInfo : typeInfo.formatInfos) {
                        if (formatInfo.getWidth() == 640 && formatInfo.getHeight() == 480) {
                            bFind = true;
                        }
                    }

                    if (bFind) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            // Only the first camera matching the device id is checked
            return false;
        }
        return false;
    }

    /**
     * Uses the helper's handler thread when there is one. Otherwise it starts its own
     * HandlerThread and marks it owned, so dispose can quit its looper.
     */
    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
        this.cameraThreadHandler = surfaceTextureHelper == null ? null : surfaceTextureHelper.getHandler();

        if (this.cameraThreadHandler == null) {
            HandlerThread thread = new HandlerThread("H264Camera3");
            thread.start();
            cameraThreadHandler = new Handler(thread.getLooper());
            ownsCameraThread = true;
        }
    }

    /**
     * Only logs, as does startCaptureYUV; camera capture begins in startCaptureMZH264.
     */
    @Override
    public void startCapture(int width, int height, int fps) {
        Log.w(TAG, "startCapture " + width + "*" + height + "@" + fps + "  this:" + this);

    }

    @Override
    public void startCaptureYUV(int with, int height, int fps) {
        Log.w(TAG, "startCaptureYUV " + with + "*" + height + "@" + fps + "  this:" + this);


    }

    /**
     * Queues behind any pending camera work and returns without waiting. Both sub streams are
     * closed before the main capture stops, and then all three observers are detached, so sub
     * instances sharing the camera stop as well.
     */
    @Override
    public void stopCapture() throws InterruptedException {
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMzCamera2 != null) {
                    mMzCamera2.closeSubStream(1);
                    mMzCamera2.closeSubStream(2);
                    mMzCamera2.stopCapture();
                    mMzCamera2.setMzCameraObserverMain(null);
                    mMzCamera2.setMzCameraObserverSub1(null);
                    mMzCamera2.setMzCameraObserverSub2(null);
                }
            }
        });
    }

    public int getLocalStreamIndex() {
        return localStreamIndex;
    }

    public void setLocalStreamIndex(int localStreamIndex) {
        this.localStreamIndex = localStreamIndex;
    }

    /**
     * Does nothing before initialize has set the handler; otherwise the request runs on the camera
     * thread.
     */
    public void requestKeyFrame(final int streamIndex) {
        if (cameraThreadHandler == null) {
            return;
        }
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMzCamera2 != null) {
                    mMzCamera2.requestKeyFrame(streamIndex);
                }
            }
        });
    }

    /**
     * Maps width to the preview stream: 1280 gives 0, 640 gives 1, and 320 or any other width
     * gives 2. Only the main instance reconfigures the camera.
     */
    @Override
    public void changeCaptureFormat(final int width, final int height, final int framerate) {
        if(width == 1280){
            localStreamIndex = 0;
        }else if(width == 640){
            localStreamIndex = 1;
        } else if(width == 320){
            localStreamIndex = 2;
        } else {
            localStreamIndex = 2;
        }


        Log.w(TAG, "changeCaptureFormat " + width + "*" + height + "@" + framerate + " localStreamIndex=" + localStreamIndex + "  this:" + this);

        if(this.cameraIndex == CAMERA_INDEX_MAIN){
            cameraThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The last startCapture argument is chosen by width: 288 gives 36864, 1280
                    // gives 737280, 1920 gives 1310720, and anything else, such as 640, gives
                    // 184320.
                    int sendBand;
                    if(width == 288){
                        sendBand = 36864;
                    }else if(width == 1280){
                        sendBand = 737280;
                    } else if(width == 1920){
                        sendBand = 1310720;
                    } else {
                        sendBand = 184320;
                    }

                    // Sub streams are closed before the main capture stops and are reopened only
                    // after it restarts, at 640x360@15 and 320x180@10. The two one-second sleeps
                    // hold the camera thread for about 2 s, which delays other posted tasks.
                    mMzCamera2.closeSubStream(1);
                    mMzCamera2.closeSubStream(2);
                    mMzCamera2.stopCapture();
                    mMzCamera2.startCapture(width, height, framerate, 100, sendBand);

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mMzCamera2.openSubStream(640, 360, 15, 100, 144000, 1, mMzCamera2.getType());



                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mMzCamera2.openSubStream(320, 180, 10, 100, 120000, 2, mMzCamera2.getType());
                }
            });
        }

    }

    @Override
    public void dispose() {
        // Teardown runs after any tasks already queued on the camera thread, then quits that
        // thread's looper if this capturer created it. Tasks posted afterwards do not run.
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The camera and decoders are shared with sub instances, so only a main instance
                // that found a camera disposes them; every instance releases its own EglBase.
                if (mMzCamera2 != null && cameraIndex == CAMERA_INDEX_MAIN) {
                    mMzCamera2.dispose();
                    mFFMpegDecoder.release();
                    if (null != mzMediaCodecDecoder)
                        mzMediaCodecDecoder.stop();
                }
                mEglBase.release();
                if (ownsCameraThread)
                    cameraThreadHandler.getLooper().quit();
            }
        });
        Log.w(TAG, "dispose  this:" + this);
    }

    @Override
    public boolean isScreencast() {
        Log.w(TAG, "isScreencast  this:" + this);
        return false;
    }

    @Override
    public void setPause(boolean paused) {
        Log.w(TAG, "setPause:" + paused + "  this:" + this);
    }

    /**
     * Sets the flag only; the camera keeps producing frames, and the observers drop them before
     * forwarding.
     */
    @Override
    public void stopSend() {
        Log.w(TAG, "stopSend  this:" + this);
        sendStoped = true;
    }

    /**
     * Requests a key frame on stream 0 only when resuming from a stopped state, so the first frame
     * sent after resuming can be decoded on its own.
     */
    @Override
    public void startSend() {
        Log.w(TAG, "startSend  this:" + this);
        if (sendStoped && this.mMzCamera2 != null) {
            this.mMzCamera2.requestKeyFrame(0);
        }
        sendStoped = false;
    }

    /**
     * Always reports support; setUseMZH264 only logs.
     */
    @Override
    public boolean isSupportMZH264() {
        Log.w(TAG, "isSupportMZH264  this:" + this);
        return true;
    }

    @Override
    public void setUseMZH264(boolean enable) {
        Log.w(TAG, "setUseMZH264:" + enable + "  this:" + this);
    }

    /**
     * Keeps captureMessageObserver, which receives the decoded preview frames from every decoder
     * sink.
     */
    @Override
    public void setGartanixH264Observer(GartanixH264Observer observer, CapturerMessageObserver captureMessageObserver) {
        Log.w(TAG, "setGartanixH264Observer  this:" + this);
        this.msgObserver = captureMessageObserver;
    }

    /**
     * The requested width and height are overridden per index. Main uses 1280x720, or 640x480 when
     * SystemUtil.getDeviceType() returns 9, and 3840x2160 whenever the MediaCodec decoder exists,
     * which takes precedence. SUB1 uses 288x160 on type 9, otherwise 640x480 for a camera named
     * "Webcam gadget", otherwise 640x360. SUB2 uses 288x160 for that name, otherwise 320x180.
     */
    @Override
    public int startCaptureMZH264(int width, int height, int fps, int gop, int bps) {
        if(this.cameraIndex == CAMERA_INDEX_MAIN){
            width = 1280;
            height = 720;
            if(SystemUtil.getDeviceType() == 9){
                width = 640;
                height = 480;
            }

            if (mzMediaCodecDecoder != null) {
                width = 3840;
                height = 2160;
            }
        }else if(CAMERA_INDEX_SUB1 == this.cameraIndex){
            if(SystemUtil.getDeviceType() == 9){
                width = 288;
                height = 160;
            }else{
                if(mMzCamera2.getName().equals("Webcam gadget")){
                    width = 640;
                    height = 480;
                }else {
                    width = 640;
                    height = 360;
                }
            }
        }else if(CAMERA_INDEX_SUB2 == this.cameraIndex){
            if(mMzCamera2.getName().equals("Webcam gadget")){
                width = 288;
                height = 160;
            }else {
                width = 320;
                height = 180;
            }
        }

        Log.w(TAG, "startCaptureMZH264 " + width + "*" + height + "@" + fps + "  gop:" + gop + "  bps:" + bps + "  this:" + this);

        if (cameraIndex == CAMERA_INDEX_MAIN) {
            Log.w(TAG, "startCaptureMZH264  this:" + this + " cameraIndex=" + this.cameraIndex);

            // Frames whose type is not 420 and whose stream index equals localStreamIndex are
            // decoded for preview, with MediaCodec when present and otherwise FFmpeg. Unless
            // sending is stopped, an H264/H265 payload is then copied out of byteBufferEx into a
            // buffer, stamped with wall-clock nanoseconds and passed to capturerObserver.
            mMzCamera2.setMzCameraObserverMain(new MzCamera2.MzCameraObserver() {
                @Override
                public void onMessage(int msg) {

                }

                @Override
                public void onFrame(int bytes, int width, int height, int type, int streamIndex) {
                    if (type != 420) {
                        if (localStreamIndex == streamIndex) {
                            if(mzMediaCodecDecoder != null) {
                                mzMediaCodecDecoder.decode(mMzCamera2.byteBufferEx, bytes);
                            }else{
                                mFFMpegDecoder.decode(mMzCamera2.byteBufferEx, bytes);
                            }
                        }
                    }

                    if (sendStoped) {
                        return;
                    }

                    VideoFrame.Buffer buffer = null;
                    if (mMzCamera2.getType().equalsIgnoreCase("H264") || mMzCamera2.getType().equalsIgnoreCase("H265")) {
                        if(mMzCamera2.getType().equalsIgnoreCase("H264")){
                            // H264 payloads use the SVC copy with its flag set to true; H265
                            // payloads use the plain copy.
                            buffer = mMzCamera2.copyH264BufferSVC(mMzCamera2.byteBufferEx, bytes, width, height, true);
                        }else{
                            buffer = mMzCamera2.copyH264Buffer(mMzCamera2.byteBufferEx, bytes, width, height);
                        }

                        long tsRNs = System.currentTimeMillis() * 1000000;
                        VideoFrame videoFrame = new VideoFrame(buffer, 0, tsRNs);
                        capturerObserver.onFrameCaptured(videoFrame);
                        // Releasing after onFrameCaptured returns drops this callback's reference
                        // to the frame.
                        videoFrame.release();
                    }
                }
            });
            // Frame rate is 15 on device type 9, otherwise 25. The last argument is 480000 for
            // H265, otherwise 144000 on type 9, otherwise the caller's bps. For example, H264 on
            // another device with bps 1000000 starts at 25 with 1000000.
            mMzCamera2.startCapture(width, height, SystemUtil.getDeviceType() == 9 ? 15 : 25, 20, mMzCamera2.getType().equalsIgnoreCase("H265") ? 480000 : (SystemUtil.getDeviceType() == 9 ? 144000 : bps));


            Log.w(TAG, "mzCamera.startCapture  this:" + this + " cameraIndex=" + this.cameraIndex);
            Log.w(TAG, "mzCamera.openSubStream0  this:" + this + " cameraIndex=" + this.cameraIndex);

            if (mMzCamera2.getType().equalsIgnoreCase("H264") || mMzCamera2.getType().equalsIgnoreCase("H265")) {
                // Encoded cameras turn on the MZ H264 path in CameraCapturer; other types turn it
                // off. Messages with id 1 are posted to the camera thread, where they request a
                // key frame on stream 0 except on device type 9.
                CameraCapturer.setMZH264Enable(true, new GartanixH264Observer() {
                    @Override
                    public void onH264Message(int id, String json) {
                        cameraThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mMzCamera2 != null) {
                                    // Message 1 asks for a key frame
                                    if (id == 1 && SystemUtil.getDeviceType() != 9) {
                                        mMzCamera2.requestKeyFrame(0);
                                    }
                                }
                            }
                        });
                    }
                });
            } else {
                CameraCapturer.setMZH264Enable(false, null);
            }
        } else if (CAMERA_INDEX_SUB1 == cameraIndex) {

            // Works like the main observer, but preview decoding always uses the shared FFmpeg
            // decoder.
            mMzCamera2.setMzCameraObserverSub1(new MzCamera2.MzCameraObserver() {
                @Override
                public void onMessage(int msg) {

                }

                @Override
                public void onFrame(int bytes, int width, int height, int type, int streamIndex) {
                    if (type != 420) {
                        if (localStreamIndex == streamIndex) {
                            mFFMpegDecoder.decode(mMzCamera2.byteBufferEx, bytes);
                        }
                    }

                    if (sendStoped) {
                        return;
                    }

                    VideoFrame.Buffer buffer = null;
                    if (mMzCamera2.getType().equalsIgnoreCase("H264") || mMzCamera2.getType().equalsIgnoreCase("H265")) {
                        if(mMzCamera2.getType().equalsIgnoreCase("H264")){
                            buffer = mMzCamera2.copyH264BufferSVC(mMzCamera2.byteBufferEx, bytes, width, height, true);
                        }else{
                            buffer = mMzCamera2.copyH264Buffer(mMzCamera2.byteBufferEx, bytes, width, height);
                        }

                        long tsRNs = System.currentTimeMillis() * 1000000;
                        VideoFrame videoFrame = new VideoFrame(buffer, 0, tsRNs);
                        capturerObserver.onFrameCaptured(videoFrame);
                        videoFrame.release();
                    }
                }
            });
            // Opens stream 1 at 10 fps on device type 9, otherwise 15, with 80000 for H265 and
            // otherwise 144000, using the camera's own type.
            mMzCamera2.openSubStream(width, height, SystemUtil.getDeviceType() == 9 ? 10 : 15, 20, mMzCamera2.getType().equalsIgnoreCase("H265") ? 80000 : 144000, 1, mMzCamera2.getType());

            Log.w(TAG, "mzCamera.openSubStream1  this:" + this + " cameraIndex=" + this.cameraIndex);
        } else if (CAMERA_INDEX_SUB2 == cameraIndex) {

            // Stream 2 observer, with the same decode-then-forward flow as SUB1.
            mMzCamera2.setMzCameraObserverSub2(new MzCamera2.MzCameraObserver() {
                @Override
                public void onMessage(int msg) {

                }

                @Override
                public void onFrame(int bytes, int width, int height, int type, int streamIndex) {
                    if (type != 420) {
                        if (localStreamIndex == streamIndex) {
                            mFFMpegDecoder.decode(mMzCamera2.byteBufferEx, bytes);
                        }
                    }

                    if (sendStoped) {
                        return;
                    }

                    VideoFrame.Buffer buffer = null;

                    if (mMzCamera2.getType().equalsIgnoreCase("H264") || mMzCamera2.getType().equalsIgnoreCase("H265")) {
                        if(mMzCamera2.getType().equalsIgnoreCase("H264")){
                            buffer = mMzCamera2.copyH264BufferSVC(mMzCamera2.byteBufferEx, bytes, width, height, true);
                        }else{
                            buffer = mMzCamera2.copyH264Buffer(mMzCamera2.byteBufferEx, bytes, width, height);
                        }

                        long tsRNs = System.currentTimeMillis() * 1000000;
                        VideoFrame videoFrame = new VideoFrame(buffer, 0, tsRNs);
                        capturerObserver.onFrameCaptured(videoFrame);
                        videoFrame.release();
                    }
                }
            });
            // Opens stream 2 at 10 fps, with 60000 for H265 and otherwise 120000.
            mMzCamera2.openSubStream(width, height, 10, 20, mMzCamera2.getType().equalsIgnoreCase("H265") ? 60000 : 120000, 2, mMzCamera2.getType());
            Log.w(TAG, "mzCamera.openSubStream2  this:" + this + " cameraIndex=" + this.cameraIndex);
        }

        return 0;
    }
    /**
     * Stops any existing MediaCodec decoder and builds a new one at the given size, on the
     * caller's thread. The main observer reads the field on every frame, so main-stream preview
     * switches to MediaCodec from then on, even if none existed before.
     */
    public void resetDecoder(int width, int height){
        if (mzMediaCodecDecoder != null) {
            mzMediaCodecDecoder.stop();
            mzMediaCodecDecoder = null;
        }

        mzMediaCodecDecoder = new MzMediaCodecDecoder(MzMediaCodecDecoder.H264);
        mzMediaCodecDecoder.init(width, height, mEglBase.getEglBaseContext(), new VideoSink() {
            @Override
            public void onFrame(VideoFrame frame) {
                VideoFrame.I420Buffer frameBuffer = frame.getBuffer().toI420();
                long tsRNs = System.currentTimeMillis() * 1000000;
                VideoFrame videoFrame = new VideoFrame(frameBuffer, 0, tsRNs);
                msgObserver.onFrame(frame.getRotatedWidth(), frame.getRotatedHeight(), videoFrame);
                videoFrame.release();
            }
        });
    }
    /**
     * The fps, gop and bps arguments are only logged. Width 3840 restarts at 30 fps with 8000000;
     * any other width restarts at 25 fps with 720000 and reopens both sub streams with 300 ms
     * pauses. Returns 0 before the restart has run.
     */
    @Override
    public int restartCaptureMZH264(final int width, final int height, final int fps, final int gop, final int bps) {
        Log.w(TAG, "restartCaptureMZH264 " + width + "*" + height + "@" + fps + "  gop:" + gop + "  bps:" + bps + "  this:" + this);

        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mMzCamera2.closeSubStream(1);
                mMzCamera2.closeSubStream(2);
                mMzCamera2.stopCapture();
                mMzCamera2.startCapture(width, height, width == 3840 ? 30 : 25, 100, width == 3840 ? 8000000 : 720000);
                // Sub streams are only opened below 4K
                if(width != 3840){
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mMzCamera2.openSubStream(640, 360, 15, 100, 144000, 1, mMzCamera2.getType());

                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mMzCamera2.openSubStream(320, 180, 10, 100, 120000, 2, mMzCamera2.getType());
                }
            }
        });
        return 0;
    }

    /**
     * Used in log messages to tell instances apart by camera and index.
     */
    @Override
    public String toString() {
        return "H264Camera3{" + "mzCamera=" + mMzCamera2 + ", cameraIndex=" + cameraIndex + '}';
    }
}
