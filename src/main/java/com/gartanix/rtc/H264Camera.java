/*
 * Wraps a native camera as a WebRTC VideoCapturer that hands either raw I420 frames or
 * already-encoded H.264/H.265 frames to the capturer observer. A constructor picks a device and
 * stream type from the camera list, records the largest advertised resolution and, for encoded
 * types, builds a decoder whose output goes to the message observer. Starting capture, format
 * changes, stopping, pausing and disposal post their camera work to one handler thread that
 * initialize creates or borrows, so initialize must run before any of them. Each camera frame
 * arrives through a callback that reads the camera's shared byteBufferEx, and the pause,
 * sendStoped and keyFrameRequired flags decide which frames leave.
 */
package com.gartanix.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.gartanix.MzCamera2;
import com.gartanix.rtc.test2.video.MzCameraCommon.MzCameraInfo;
import com.gartanix.MzMediaCodecDecoder;
import com.gartanix.rtc.utils.SystemUtil;
import com.gartanix.rtc.video.FFMpegDecoder;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

import org.webrtc.CapturerMessageObserver;
import org.webrtc.CapturerObserver;
import org.webrtc.EglBase;
import org.webrtc.EglBase10;
import org.webrtc.EglBase14;
import org.webrtc.JavaI420Buffer;
import org.webrtc.GartanixH264Observer;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Capturer that never creates WebRTC encoders itself: for H.264/H.265 cameras the hardware
 * bitstream is passed on as the frame buffer.
 */
public class H264Camera implements VideoCapturer {

    private static final String TAG = "MzCamera2";

    /**
     * Set by initialize; receives every frame meant for sending, plus raw I420 frames and some
     * decoded frames.
     */
    private CapturerObserver capturerObserver;

    /**
     * Last requested size and rate, written from caller threads; changeCaptureFormat compares
     * against them to drop repeated requests and re-reads them when replaying a pending change.
     */
    private volatile int targetWidth;
    private volatile int targetHeight;
    private volatile int targetFramerate;
    /**
     * Written on the camera thread by setPause; while true the frame callback returns at once, so
     * nothing is sent or decoded.
     */
    private boolean pause;
    /**
     * Toggled directly by stopSend/startSend; blocks only the encoded send path, not raw I420
     * delivery or local decoding.
     */
    private boolean sendStoped;
    /**
     * Set by every startCaptureMZH264; until the first accepted frame clears it, H.264 frames
     * whose byte at index 4 is not 0x67 are dropped.
     */
    private boolean keyFrameRequired;

    /**
     * Thread that all posted camera work runs on, so camera calls from those tasks happen in
     * posting order.
     */
    private Handler cameraThreadHandler;
    /**
     * True only when initialize created its own HandlerThread; dispose quits the looper only in
     * that case, leaving a borrowed one running.
     */
    private boolean ownsCameraThread;

    private MzCamera2 mMzCamera2;
    /**
     * Start at 1280x720 and only grow; width and height are widened separately, so formats
     * 1280x960 and 1600x900 give 1600x960.
     */
    private int maxWidth = 1280;
    private int maxHeight = 720;

    private FFMpegDecoder mFFMpegDecoder;
    private MzMediaCodecDecoder mzMediaCodecDecoder;
    /**
     * Built per instance when the object is created; its context feeds the H.265 decoder and
     * dispose releases it.
     */
    private EglBase mEglBase = createEglBase();
    private boolean isRoomModel = false;
    private boolean isRoomCreator = false;
    private boolean isC960RoomModel = false;

    private boolean isDataOnFrame = false;


    /**
     * Steps of changeCaptureFormat: IDLE means no change running, IN_PROGRESS means one is posted,
     * PENDING means a newer request arrived while one was running.
     */
    enum ChangeFormatState {
        IDLE,
        PENDING,
        IN_PROGRESS
    }

    /**
     * Read and written only while holding stateLock, which keeps the check-then-set in
     * changeCaptureFormat atomic between threads.
     */
    private volatile ChangeFormatState changeFormatState = ChangeFormatState.IDLE;
    private final Object stateLock = new Object();

    /**
     * Cancelled in dispose.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;
    private long time;

    /**
     * Finds the camera for deviceId but uses the caller's type for the native camera; the type
     * scan only widens maxWidth/maxHeight. If no camera matches, mMzCamera2 stays null and the
     * method returns early.
     */
    public H264Camera(int deviceId, String type) {
        Log.i(TAG, "H264Camera create: deviceId=" + deviceId + "  type" + type);
        List<MzCameraInfo> mzCameraInfos = MzCamera2.getCameraList();
        // With no cameras the object keeps a null camera and the default 1280x720 maximum.
        if (mzCameraInfos.size() == 0) {
            return;
        }
        // A lone camera is used whatever id was asked for.
        if (mzCameraInfos.size() == 1) {
            MzCameraInfo mzCameraInfo = mzCameraInfos.get(0);
            deviceId = mzCameraInfo.getDeviceId();
        }
        for (MzCameraInfo mzCameraInfo : mzCameraInfos) {
            if (mzCameraInfo.getDeviceId() == deviceId) {
                for (MzCameraInfo.TypeInfo typeInfo : mzCameraInfo.typeInfos) {
                    // The first H265 entry (unless the camera has one of the two excluded names)
                    // or the first H264 entry, in list order, widens the maximum and ends the
                    // scan; an H265 entry skipped for its name falls through to the H264 check,
                    // which it fails.
                    if (typeInfo.getType().equals("H265")) {
                        if (!mzCameraInfo.getName().equals("MC256") && !mzCameraInfo.getName().equals("Webcam gadget")) {
                            for (MzCameraInfo.TypeInfo.FormatInfo formatInfo : typeInfo.formatInfos) {
                                if (formatInfo.getWidth() > maxWidth) {
                                    maxWidth = formatInfo.getWidth();
                                }
                                if (formatInfo.getHeight() > maxHeight) {
                                    maxHeight = formatInfo.getHeight();
                                }
                            }
                            break;
                        }
                    }
                    if (typeInfo.getType().equals("H264")) {
                        for (MzCameraInfo.TypeInfo.FormatInfo formatInfo : typeInfo.formatInfos) {
                            if (formatInfo.getWidth() > maxWidth) {
                                maxWidth = formatInfo.getWidth();
                            }
                            if (formatInfo.getHeight() > maxHeight) {
                                maxHeight = formatInfo.getHeight();
                            }
                        }
                        break;
                    }
                }
                mMzCamera2 = new MzCamera2(mzCameraInfo.getDeviceId(), type, mzCameraInfo.getName());
                mMzCamera2.setCount(mzCameraInfo.getCount());
                break;
            }
        }
        if (mMzCamera2 == null) {
            return;
        }
        // The decoder choice below reads getType() from the camera object after these two calls,
        // not the caller's type argument.
        mMzCamera2.createNativeCamera(type);
        mMzCamera2.setOutType();

        if (mMzCamera2.getType().equals("H264") || mMzCamera2.getType().equals("H265")) {
            mFFMpegDecoder = new FFMpegDecoder(new VideoSink() {
                @Override
                public void onFrame(VideoFrame videoFrame) {
                    if (videoFrame != null) {
                        // Decoded H.265 pictures are also sent through capturerObserver; decoded
                        // H.264 pictures go only to msgObserver.
                        if (!mMzCamera2.getType().equalsIgnoreCase("H264")) {
                            capturerObserver.onFrameCaptured(videoFrame);
                        }
                        msgObserver.onFrame(videoFrame.getRotatedWidth(), videoFrame.getRotatedHeight(),videoFrame);
                    }
                }
            });
            mFFMpegDecoder.initDecode(null, null);
        }
    }


    /**
     * Like the other constructor, but derives the type itself: it starts as "H264" and becomes the
     * first entry, in list order, that is an allowed H265, H264, MJPEG or YUYV. isSurpportH264
     * true rules H265 out. Example: entries [YUYV, H264] give YUYV; [H265, H264] with
     * isSurpportH264 false and a non-excluded name give H265, widening the maximum from the H265
     * formats only.
     */
    public H264Camera(int deviceId, boolean isSurpportH264) {
        List<MzCameraInfo> mzCameraInfos = MzCamera2.getCameraList();
        if (mzCameraInfos.size() == 0) {
            return;
        }
        if (mzCameraInfos.size() == 1) {
            MzCameraInfo mzCameraInfo = mzCameraInfos.get(0);
            deviceId = mzCameraInfo.getDeviceId();
        }
        String type = "H264";
        for (MzCameraInfo mzCameraInfo : mzCameraInfos) {
            if (mzCameraInfo.getDeviceId() == deviceId) {
                for (MzCameraInfo.TypeInfo typeInfo : mzCameraInfo.typeInfos) {
                    //Webcam gadget 、 MC256 这两款摄像头不使用H265
                    if (!isSurpportH264 && typeInfo.getType().equals("H265")) {
                        if (!mzCameraInfo.getName().equals("MC256") && !mzCameraInfo.getName().equals("Webcam gadget")) {
                            for (MzCameraInfo.TypeInfo.FormatInfo formatInfo : typeInfo.formatInfos) {
                                if (formatInfo.getWidth() > maxWidth) {
                                    maxWidth = formatInfo.getWidth();
                                }
                                if (formatInfo.getHeight() > maxHeight) {
                                    maxHeight = formatInfo.getHeight();
                                }
                            }
                            type = typeInfo.getType();
                            break;
                        }
                    }
                    // MJPEG and YUYV end the scan without touching maxWidth/maxHeight.
                    if (typeInfo.getType().equals("H264")) {
                        for (MzCameraInfo.TypeInfo.FormatInfo formatInfo : typeInfo.formatInfos) {
                            if (formatInfo.getWidth() > maxWidth) {
                                maxWidth = formatInfo.getWidth();
                            }
                            if (formatInfo.getHeight() > maxHeight) {
                                maxHeight = formatInfo.getHeight();
                            }
                        }
                        type = typeInfo.getType();
                        break;
                    } else if (typeInfo.getType().equals("MJPEG")) {
                        type = typeInfo.getType();
                        break;
                    } else if (typeInfo.getType().equals("YUYV")) {
                        type = typeInfo.getType();
                        break;
                    }
                }
                mMzCamera2 = new MzCamera2(mzCameraInfo.getDeviceId(), type, mzCameraInfo.getName());
                mMzCamera2.setCount(mzCameraInfo.getCount());
                break;
            }
        }

        //缺少实例处理
        if (mMzCamera2 == null) {
            if (mzCameraInfos.size() == 0) {
                return;
            }
            if (mzCameraInfos.size() > 0) {
                MzCameraInfo mzCameraInfo = mzCameraInfos.get(0);
                deviceId = mzCameraInfo.getDeviceId();
            }
            for (MzCameraInfo mzCameraInfo : mzCameraInfos) {
                if (mzCameraInfo.getDeviceId() == deviceId) {
                    for (MzCameraInfo.TypeInfo typeInfo : mzCameraInfo.typeInfos) {
                        //Webcam gadget 、 MC256 这两款摄像头不使用H265
                        if (!isSurpportH264 && typeInfo.getType().equals("H265")) {
                            if (!mzCameraInfo.getName().equals("MC256") && !mzCameraInfo.getName().equals("Webcam gadget")) {
                                for (MzCameraInfo.TypeInfo.FormatInfo formatInfo : typeInfo.formatInfos) {
                                    if (formatInfo.getWidth() > maxWidth) {
                                        maxWidth = formatInfo.getWidth();
                                    }
                                    if (formatInfo.getHeight() > maxHeight) {
                                        maxHeight = formatInfo.getHeight();
                                    }
                                }
                                type = typeInfo.getType();
                                break;
                            }
                        }
                        if (typeInfo.getType().equals("H264")) {
                            for (MzCameraInfo.TypeInfo.FormatInfo formatInfo : typeInfo.formatInfos) {
                                if (formatInfo.getWidth() > maxWidth) {
                                    maxWidth = formatInfo.getWidth();
                                }
                                if (formatInfo.getHeight() > maxHeight) {
                                    maxHeight = formatInfo.getHeight();
                                }
                            }
                            type = typeInfo.getType();
                            break;
                        } else if (typeInfo.getType().equals("MJPEG")) {
                            type = typeInfo.getType();
                            break;
                        } else if (typeInfo.getType().equals("YUYV")) {
                            type = typeInfo.getType();
                            break;
                        }
                    }
                    mMzCamera2 = new MzCamera2(mzCameraInfo.getDeviceId(), type, mzCameraInfo.getName());
                    mMzCamera2.setCount(mzCameraInfo.getCount());
                    break;
                }
            }
        }

        // Unlike the first constructor, the native camera is created with the type chosen by the
        // scan.
        mMzCamera2.createNativeCamera(type);
        mMzCamera2.setOutType();

        if (mMzCamera2.getType().equals("H264") || mMzCamera2.getType().equals("H265")) {
            if (mMzCamera2.getType().equals("H264")) {
                mFFMpegDecoder = new FFMpegDecoder(new VideoSink() {
                    @Override
                    public void onFrame(VideoFrame videoFrame) {
                        if (videoFrame != null) {
                            // Since this decoder is built only for H264, this test is false here
                            // and decoded frames reach only msgObserver.
                            if (!mMzCamera2.getType().equalsIgnoreCase("H264") && !mMzCamera2.getType().equalsIgnoreCase("H265")) {
                                capturerObserver.onFrameCaptured(videoFrame);
                            }
                            msgObserver.onFrame(videoFrame.getRotatedWidth(), videoFrame.getRotatedHeight(),videoFrame);
                        }
                    }
                });
                mFFMpegDecoder.initDecode(null, null);
            }
            if (mMzCamera2.getType().equals("H265")) {
                // H.265 uses a MediaCodec decoder sized 320x180 that renders through the EGL
                // context of mEglBase.
                mzMediaCodecDecoder = new MzMediaCodecDecoder(MzMediaCodecDecoder.H265);
                mzMediaCodecDecoder.init(320, 180, mEglBase.getEglBaseContext(), new VideoSink() {
                    @Override
                    public void onFrame(VideoFrame videoFrame) {
                        // The decoded frame is converted to I420 and re-wrapped with rotation 0
                        // and a wall-clock timestamp; the wrapper is released right after
                        // msgObserver returns.
                        VideoFrame.I420Buffer videoFrameBuffer = videoFrame.getBuffer().toI420();
                        // Milliseconds times 1,000,000 gives the nanoseconds VideoFrame expects:
                        // 1,500 ms becomes 1,500,000,000 ns.
                        long timeStamp = System.currentTimeMillis() * 1000000L;
                        VideoFrame videoFrame1 = new VideoFrame(videoFrameBuffer, 0, timeStamp);
                        msgObserver.onFrame(videoFrame.getRotatedWidth(), videoFrame.getRotatedHeight(), videoFrame1);
                        videoFrame1.release();
                    }
                });
            }

        }

    }

    /**
     * Largest width seen by the constructor's scan, 1280 if none was larger.
     */
    public int getMaxWidth() {
        return maxWidth;
    }


    /**
     * Largest height seen by the constructor's scan, 720 if none was larger.
     */
    public int getMaxHeight() {
        return maxHeight;
    }

    /**
     * EGL 1.4 when the device supports it, otherwise EGL 1.0; no shared context and the plain
     * config.
     */
    private static EglBase createEglBase() {
        return !EglBase14.isEGL14Supported() ? new EglBase10((EglBase10.Context) null, EglBase.CONFIG_PLAIN) : new EglBase14((EglBase14.Context) null, EglBase.CONFIG_PLAIN);
    }

    public MzCamera2 getmMzCamera() {
        return mMzCamera2;
    }


    @Override
    public boolean isSupportMZH264() {
        return true;
    }

    /**
     * Only the message observer is kept; the first argument is not stored.
     */
    @Override
    public void setGartanixH264Observer(GartanixH264Observer gartanixH264Observer, CapturerMessageObserver msgObserver) {
        this.msgObserver = msgObserver;
    }

    public void setRoomModel(boolean roomModel) {
        isRoomModel = roomModel;
    }

    public void setRoomCreator(boolean roomCreator) {
        isRoomCreator = roomCreator;
    }

    public void setC960RoomModel(boolean c960RoomModel) {
        isC960RoomModel = c960RoomModel;
    }

    /**
     * True when the camera reports two or more streams; this turns on sub-stream handling and the
     * keyframe == 1 decode path.
     */
    public boolean isSupport2VideoStreams() {
        if (mMzCamera2 == null) {
            return false;
        } else {
            return mMzCamera2.getCount() >= 2 ? true : false;
        }
    }

    public boolean isSpecialYUYVCamera() {
        return false;
    }

    @Override
    public void setUseMZH264(boolean b) {

    }

    @Override
    public void startCapture(int i, int i1, int i2) {

    }

    @Override
    public void startCaptureYUV(int i, int i1, int i2) {

    }

    /**
     * Returns 0 at once; the camera is configured later on the camera thread. The task installs
     * the frame callback first so no early frame is missed, then starts the main stream and
     * finally opens the sub-stream.
     */
    @Override
    public int startCaptureMZH264(final int width, final int height, final int fps, final int gop, final int bps) {
        targetWidth = width;
        targetHeight = height;
        targetFramerate = fps;
        keyFrameRequired = true;

        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMzCamera2 != null) {
                    mMzCamera2.setMzCameraObserver(new MzCamera2.MzCameraObserver() {
                        @Override
                        public void onFrame(int size, int width, int height, int format, int keyframe) {
                            if(pause){
                                return;
                            }
                            // Planar I420 layout: for 640x360, Y is 230,400 bytes at 0, U is
                            // 57,600 at 230,400 and V is 57,600 at 288,000 (width*height*5/4).
                            if (format == 420) {
                                VideoFrame.Buffer buffer = JavaI420Buffer.allocate(width, height);
                                ByteBuffer dstY = ((JavaI420Buffer)buffer).getDataY();
                                ByteBuffer dstU = ((JavaI420Buffer)buffer).getDataU();
                                ByteBuffer dstV = ((JavaI420Buffer)buffer).getDataV();
                                dstY.put(mMzCamera2.byteBufferEx, 0, width*height);
                                dstU.put(mMzCamera2.byteBufferEx, width*height, width*height/4);
                                dstV.put(mMzCamera2.byteBufferEx, width*height*5/4, width*height/4);
                                long timeStamp = System.currentTimeMillis() * 1000000L;
                                VideoFrame videoFrame = new VideoFrame(buffer, 0, timeStamp);
                                capturerObserver.onFrameCaptured(videoFrame);
                                msgObserver.onFrame(videoFrame.getRotatedWidth(), videoFrame.getRotatedHeight(),videoFrame);
                                // Drops this method's reference after both observers have had the
                                // frame.
                                videoFrame.release();
                            } else {
                                // Local decode for preview: with two streams and not room creator,
                                // only frames flagged keyframe == 1 are decoded, by the decoder
                                // matching the type; otherwise, in room mode while alone, every
                                // encoded frame goes to the FFmpeg decoder.
                                if (isSupport2VideoStreams() && !isRoomCreator) {
                                    if (keyframe == 1) {
                                        if (mMzCamera2.getType().equals("H264")) {
                                            if (mFFMpegDecoder != null) {
                                                mFFMpegDecoder.decode(mMzCamera2.byteBufferEx, size);
                                            }
                                        } else if (mMzCamera2.getType().equals("H265")) {
                                            if (mzMediaCodecDecoder != null) {
                                                mzMediaCodecDecoder.decode(mMzCamera2.byteBufferEx, size);
                                            }
                                        }
                                    }
                                }else if(isRoomModel&&MzRtcManager.isAlone){//房间模式且只有自己一个人时解码
                                    if (mFFMpegDecoder != null) {
                                        mFFMpegDecoder.decode(mMzCamera2.byteBufferEx, size);
                                    }
                                }
                            }

                            // Only frames flagged keyframe == 0 of an encoded type are sent; H.265
                            // frames are not held back by keyFrameRequired.
                            if (!sendStoped && keyframe == 0 && (mMzCamera2.getType().equalsIgnoreCase("H264") || mMzCamera2.getType().equalsIgnoreCase("H265"))) {
                                //H264需等到SPS(0x67)才开始发送
                                if (keyFrameRequired && mMzCamera2.byteBufferEx[4] != 0x67 && mMzCamera2.getType().equalsIgnoreCase("H264")) {
                                    return;
                                }
                                keyFrameRequired = false;
                                VideoFrame.Buffer buffer;
                                if (mMzCamera2.getType().equalsIgnoreCase("H264")) {
                                    // H.264 goes through the SVC copy, which is told whether two
                                    // streams are active; H.265 uses the plain copy.
                                    buffer = mMzCamera2.copyH264BufferSVC(mMzCamera2.byteBufferEx, size, width, height, isSupport2VideoStreams());
                                } else {
                                    buffer = mMzCamera2.copyH264Buffer(mMzCamera2.byteBufferEx, size, width, height);
                                }
                                long timeStamp = System.currentTimeMillis() * 1000000L;
                                VideoFrame videoFrame = new VideoFrame(buffer, 0, timeStamp);
                                capturerObserver.onFrameCaptured(videoFrame);
                                videoFrame.release();
                            }
                        }

                        @Override
                        public void onMessage(int msg) {
                            // Only message -15 is forwarded, and only when a static error observer
                            // has been set.
                            if (msg==-15&&mCameraErrorObserver!=null){
                                mCameraErrorObserver.onMessage(msg);
                            }
                        }
                    });

                    // Outside room mode a YUYV camera waits 300 ms on the camera thread, then
                    // ignores the requested size: 320x180 for device type 1, else 640x360, at 25
                    // fps and 144,000 bps.
                    if (!isRoomModel) {
                        if (mMzCamera2.getType().equals("YUYV")) {
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if(SystemUtil.getDeviceType()==1){
                                mMzCamera2.startCapture(320, 180, 25, gop, 144000);
                            }else {
                                mMzCamera2.startCapture(640, 360, 25, gop, 144000);
                            }
                        } else {
                            mMzCamera2.startCapture(width, height, fps, gop, bps);
                        }
                    } else {
                        // In room mode a two-stream camera has its sub-stream closed and capture
                        // stopped before restarting with the requested values.
                        if (isSupport2VideoStreams()) {
                            mMzCamera2.closeSubStream(1);
                            mMzCamera2.stopCapture();
                        }
                        mMzCamera2.startCapture(width, height, fps, gop, bps);
                        tickTock();
                    }

                    // Sub-stream index 1 at 10 fps and 144,000 bps: room mode mirrors the main
                    // size; otherwise 288x160 for device type 9, 640x480 for the camera named
                    // here, else 320x180.
                    if (isSupport2VideoStreams() && !isRoomCreator && (mMzCamera2.getType().equals("H264") || mMzCamera2.getType().equals("H265"))) {
                        if(SystemUtil.getDeviceType()==9){
                            mMzCamera2.openSubStream(isRoomModel ? width : 288,isRoomModel ? height : 160, 10, gop, 144000,1,mMzCamera2.getType());
                        }else if(mMzCamera2.getName().equals("Webcam gadget")){
                            mMzCamera2.openSubStream(isRoomModel ? width : 640,isRoomModel ? height : 480, 10, gop, 144000,1,mMzCamera2.getType());
                        }else {
                            mMzCamera2.openSubStream(isRoomModel ? width : 320,isRoomModel ? height : 180, 10, gop, 144000,1,mMzCamera2.getType());
                        }
                    }

                }

            }
        });

        return 0;
    }

    /**
     * Runs on the caller's thread, not the camera thread. With two streams it closes the
     * sub-stream, restarts the main stream, calls setBps(bps, 0) and reopens the sub-stream at
     * 320x180 outside room mode, without the per-device sizes used at start. With one stream only
     * an H264 camera is restarted; YUYV and H265 keep running unchanged.
     */
    @Override
    public int restartCaptureMZH264(int width, int height, int fps, int gop, int bps) {
        if (mMzCamera2 != null) {
            Log.i(TAG, "大小 restartCaptureMZH264------->" + width + "*" + height + "@" + fps + "  gop:" + gop + "  bps:" + bps + "  this:" + this+" isSupport2VideoStreams()="+isSupport2VideoStreams()+"  mMzCamera.getType()="+mMzCamera2.getType());

            if (isSupport2VideoStreams()) {
                mMzCamera2.closeSubStream(1);
                mMzCamera2.stopCapture();
                mMzCamera2.startCapture(width, height, fps, gop, bps);
                mMzCamera2.setBps(bps,0);
                if (isSupport2VideoStreams()&&!isRoomCreator&&(mMzCamera2.getType().equals("H264")||mMzCamera2.getType().equals("H265"))){
                    mMzCamera2.openSubStream(isRoomModel?width:320,isRoomModel?height:180, 10, gop, 144000,1,mMzCamera2.getType());
                }
            } else {
                if (mMzCamera2.getType().equals("H264")) {
                    mMzCamera2.stopCapture();
                    mMzCamera2.startCapture(width, height, fps, gop, bps);
                }else if(mMzCamera2.getType().equals("YUYV")){
                }
                if (isSupport2VideoStreams()) {
                    mMzCamera2.closeSubStream(1);
                }
                if (isSupport2VideoStreams()&&!isRoomCreator&&(mMzCamera2.getType().equals("H264")||mMzCamera2.getType().equals("H265"))){
                    mMzCamera2.openSubStream(isRoomModel?width:320,isRoomModel?height:180, 10, gop, 144000,1,mMzCamera2.getType());
                }
            }
        }

        return 0;
    }

    private void tickTock(){
    }

    /**
     * A SurfaceTextureHelper's handler is reused when given; otherwise a new HandlerThread named
     * after the class is started and owned.
     */
    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;

        cameraThreadHandler =
                surfaceTextureHelper == null ? null : surfaceTextureHelper.getHandler();
        if (cameraThreadHandler == null) {
            HandlerThread handlerThread = new HandlerThread(H264Camera.class.getSimpleName());
            handlerThread.start();
            cameraThreadHandler = new Handler(handlerThread.getLooper());
            ownsCameraThread = true;
        }
    }

    /**
     * Posted, so it returns before the camera stops. The sub-stream is closed before the main
     * stream, and clearing the observer last stops any further frame callbacks.
     */
    @Override
    public void stopCapture() throws InterruptedException {
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMzCamera2 != null) {
                    if (isSupport2VideoStreams()) {
                        mMzCamera2.closeSubStream(1);
                    }
                    mMzCamera2.stopCapture();
                    mMzCamera2.setMzCameraObserver(null);
                }
            }
        });
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        changeCaptureFormat(width, height, framerate, false);
    }

    /**
     * Requests are merged: a change equal to the current target is skipped unless forced, and one
     * arriving while another runs only updates the target and marks PENDING. Example: A is posted,
     * B and C arrive during A; after A the task replays C with force, and B is never applied.
     */
    private void changeCaptureFormat(final int width, final int height, final int framerate,
                                     boolean force) {
        synchronized (stateLock) {
            // startCaptureMZH264 also writes these targets, so a change to the size just started
            // is skipped.
            if (!force && width == targetWidth && height == targetHeight
                    && framerate == targetFramerate) {
                return;
            }
            targetFramerate = framerate;
            targetWidth = width;
            targetHeight = height;
            // Wait for the previous switch to finish first.
            if (changeFormatState != ChangeFormatState.IDLE) {
                changeFormatState = ChangeFormatState.PENDING;
                return;
            }
            changeFormatState = ChangeFormatState.IN_PROGRESS;
        }

        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMzCamera2 != null) {
                    // Bitrate by width: 288 gives 36,864, 1280 gives 737,280, 1920 gives 1,310,720
                    // and any other width 184,320; the gop is fixed at 100.
                    int bps_ = 0;
                    if (width == 288) {
                        bps_ = 36 * 1024;
                    } else if (width == 1280) {
                        bps_ = 720 * 1024;
                    } else if (width == 1920) {
                        bps_ = 1280 * 1024;
                    } else {
                        bps_ = 180 * 1024;
                    }

                    if (isSupport2VideoStreams()) {
                        mMzCamera2.closeSubStream(1);
                        mMzCamera2.stopCapture();
                        mMzCamera2.startCapture(width, height, framerate, 100, bps_);
                        if (isSupport2VideoStreams()&&!isRoomCreator&&(mMzCamera2.getType().equals("H264")||mMzCamera2.getType().equals("H265"))){
                            mMzCamera2.openSubStream(isRoomModel?width:320,isRoomModel?height:180, 10, 100, 144000,1,mMzCamera2.getType());
                        }
                    } else {
                        // With one stream only H.264/H.265 cameras are restarted; other types keep
                        // their current format.
                        if (mMzCamera2.getType().equals("H264")||mMzCamera2.getType().equals("H265")) {
                            mMzCamera2.stopCapture();
                            mMzCamera2.startCapture(width, height, framerate, 100, bps_);
                        }
                        if (isSupport2VideoStreams()) {
                            mMzCamera2.closeSubStream(1);
                        }
                        if (isSupport2VideoStreams()&&!isRoomCreator&&(mMzCamera2.getType().equals("H264")||mMzCamera2.getType().equals("H265"))){
                            mMzCamera2.openSubStream(isRoomModel?width:320,isRoomModel?height:180, 10, 100, 144000,1,mMzCamera2.getType());
                        }
                    }
                    // The replay runs while holding stateLock; Java monitors are re-entrant, so
                    // the nested synchronized block in the forced call does not deadlock, and it
                    // sets IN_PROGRESS and posts a new task.
                    synchronized (stateLock) {
                        if (changeFormatState == ChangeFormatState.PENDING) {
                            // Re-enter this method with pending parameters.
                            changeFormatState = ChangeFormatState.IDLE;
                            changeCaptureFormat(targetWidth, targetHeight, targetFramerate, true);

                        } else if (changeFormatState == ChangeFormatState.IN_PROGRESS) {
                            changeFormatState = ChangeFormatState.IDLE;

                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    /**
     * Releases the camera, then the decoders, the EGL base and the timer, all on the camera thread
     * so no frame callback or posted task races the release.
     */
    @Override
    public void dispose() {
        // Tasks posted before dispose run first. Quitting an own looper last means nothing posted
        // afterwards runs.
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMzCamera2 != null) {
                    mMzCamera2.dispose();
                }
                if (mFFMpegDecoder != null) {
                    mFFMpegDecoder.release();
                }
                if (mzMediaCodecDecoder != null) {
                    mzMediaCodecDecoder.stop();
                }
                mEglBase.release();
                timer.cancel();
                if (ownsCameraThread) {
                    cameraThreadHandler.getLooper().quit();
                }
            }
        });
    }

    @Override
    public void setPause(boolean pause) {
        // The flag is flipped on the camera thread; on resume a key frame is requested because
        // frames dropped while paused leave the stream without a reference.
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                H264Camera.this.pause = pause;
                if (!pause && mMzCamera2 != null) {
                    mMzCamera2.requestKeyFrame(0);
                }
            }
        });
    }

    @Override
    public void stopSend() {
        // Takes effect on the next frame; the camera keeps capturing and local decoding continues.
        sendStoped = true;
    }

    @Override
    public void startSend() {
        // A key frame is requested only when sending was actually stopped, so repeated calls do
        // not ask again.
        if (sendStoped && mMzCamera2 != null) {
            mMzCamera2.requestKeyFrame(0);
        }
        sendStoped = false;
    }

    /**
     * Set only by setGartanixH264Observer; called from the raw I420 path and from both decoder
     * sinks.
     */
    @Nullable
    private CapturerMessageObserver msgObserver;

    /**
     * Static, so it is shared by every instance and the last setter wins.
     */
    private static  MzCamera2.CameraErrorObserver mCameraErrorObserver;

    public static void setCameraErrorObserver(MzCamera2.CameraErrorObserver cameraErrorObserver){
        mCameraErrorObserver=cameraErrorObserver;
    }
}
