/*
 * Drives a USB video-class camera as a WebRTC VideoCapturer. It opens the camera control, turns
 * the configured capture format list into one to three preview streams, and receives each stream's
 * frames in a UVCFrameListener. Frames that are not H264/H265 are converted to I420 on a
 * per-listener worker thread and delivered through capturerObserver.onFrameCaptured. Encoded
 * frames are queued on a per-stream EncodedCameraController for remote sending and, when their
 * size matches the local render size, fed to one shared RTCDecodeThread. Camera calls go through
 * UVCUtil.execute, and the open, start, stop and close calls wait on a latch for their callback
 * for up to timeoutMS. The volatile previewing and disposing flags are read on frame callback
 * threads and decide whether frames are processed.
 */
package com.gartanix.sdk.cameras.uvc;

import android.content.Context;

import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamera.StartPreviewParameter;
import com.vellavio.mvccamera.listener.IFrameListener;
import com.vellavio.mvccamerabase.Format;
import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccamerabase.Frame;
import com.gartanix.sdk.VideoFrameObserver;
import com.gartanix.sdk.cameras.EncodedCameraController;
import com.gartanix.sdk.cameras.VideoCapturerWrapper;
import com.gartanix.sdk.cameras.image.EncodedFrameInfo;
import com.gartanix.sdk.cameras.image.ImageUtil;
import com.gartanix.sdk.factory.codec.decoder.thread.IVideoDecodeResult;
import com.gartanix.sdk.factory.codec.decoder.thread.RTCDecodeThread;
import com.gartanix.sdk.utils.EncodedData;
import com.gartanix.sdk.utils.Util;
import com.gartanix.sdk.utils.VLog;
import com.gartanix.sdk.talvoto.MyCapturerObserver;
import com.gartanix.sdk.gallavo.UVCCameraCaptureFormat;
import com.gartanix.sdk.gallavo.GallaVo;
import com.gartanix.sdk.gallavo.GallaVoObserver;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.talvoto.I420Conveter;
import org.webrtc.CapturerObserver;
import org.webrtc.JavaI420Buffer;
import org.webrtc.JniCommon;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class UvcCameraCapturer2 implements VideoCapturer {
    final String TAG = "UvcCameraCapturer2";

    /**
     * Replaced as a whole by setCaptureFormatList and never edited in place; the position of each
     * entry is the stream index used by createUVCParams, findStreamIndex and the encoded
     * controller list.
     */
    private List<UVCCameraCaptureFormat> captureFormatList = new ArrayList<>();  //采集的流列表
    private String videoCodec;
    /**
     * Set from the first format's UVC type in setCaptureFormatList and used for every stream;
     * checkUVCPreviewParams may change the type on a preview parameter and the main listener, but
     * not this field.
     */
    FormatType encodeFormatType = FormatType.H264;
    int captureWidth;    //采集的宽
    int captureHeight;   //采集的高
    int captureFps;     //采集的帧率
    int captureKBps;   //采集的码率 kbps
    int captureGop;      //I帧间距

    final String uvcCameraName;
    final boolean isGartanixCamera;
    final String usbCameraDeviceName;
    CapturerObserver capturerObserver;
    VideoSink localVideoSink;

    Timer checkTimer;
    /**
     * Written on the startPreview callback thread and cleared by stopUvcCameraPreview; volatile
     * because frame listener threads read it to decide whether to handle a frame, and
     * setCaptureFormatList reads it to decide whether a new list needs a restart.
     */
    volatile boolean previewing = false;  //当前摄像头是否正常在采集
    /**
     * Set once at the start of dispose, so frame callbacks that still arrive during teardown
     * return early.
     */
    volatile boolean disposing = false;

    /**
     * Upper bound for each latch wait on an open, startPreview, stopPreview or close callback
     * before the waiting task moves on.
     */
    final int timeoutMS = 10000;
    boolean debugLog = true;
    long startTime = 0;

    OutputStream h264FileOutputStream = null;
    /**
     * Single decoder shared by all streams: only frames whose size equals needDecodedWidth x
     * needDecodedHeight are queued here, and decoded frames go to the video frame observer of the
     * MyCapturerObserver attached to the thread.
     */
    final RTCDecodeThread rtcDecodeThread = new RTCDecodeThread("UvcCameraCapturer2", new IVideoDecodeResult() {

        @Override
        public void onDecodedFrame(VideoFrame videoFrame) {
            // onFrameUpdated attaches the observer before it queues each frame; with no observer
            // or no video frame observer, the decoded frame is not passed on.
            MyCapturerObserver myCapturerObserver = rtcDecodeThread.getMyCapturerObserver();
            if (myCapturerObserver != null) {
                VideoFrameObserver videoFrameObserver = myCapturerObserver.getVideoFrameObserver();
                if (videoFrameObserver != null)
                    videoFrameObserver.onVideoFrame("Local", "Video", videoFrame);
            }
        }

        @Override
        public void onNeedKeyFrame(int width, int height) {
            if (captureFormatList == null) {
                VLog.i(TAG, "captureFormatList is null");
                return;
            }
            // The decoder asks for a key frame at a given size, and findStreamIndex maps that size
            // to its position in captureFormatList, falling back to 0 when no format has that
            // size.
            final int index = findStreamIndex(0, width, height);
            VLog.i(TAG, "requestKey" + "  index:" + index + ", wh:" + width + "x" + height);
            UVCUtil.execute("UVC.requestKey", () -> uvcCameraControl.requestKey(index));
        }
    });
    /**
     * Size of the stream decoded for local rendering; 0x0 matches no real frame in
     * needDecodeFrame. Set from the last format flagged renderToLocal, or by
     * setEncodedCameraLocalRender.
     */
    int needDecodedWidth = 0;
    int needDecodedHeight = 0;
    boolean useMediaCodec = true;

    CameraControl uvcCameraControl;    //UVC摄像头的控制

    /**
     * Only creates the camera control and logs whether the device is known; the device itself is
     * opened later, by initialize.
     */
    public UvcCameraCapturer2(String cameraName, boolean isGartanixCamera, String usbCameraDeviceName) {
        this.uvcCameraName = cameraName;
        this.isGartanixCamera = isGartanixCamera;
        this.usbCameraDeviceName = usbCameraDeviceName;
        // The control is null when no GartanixUsbManager instance exists. openUVCCamera tries to
        // create it again.
        this.uvcCameraControl = GartanixUsbManager.getInstance() != null ? GartanixUsbManager.getInstance().createCameraControl(cameraName, usbCameraDeviceName) : null;
        final boolean isKnown = (uvcCameraControl != null && uvcCameraControl.isKnown());
        VLog.i(TAG, "uvcCameraName:" + cameraName + ", isGartanixCamera:" + isGartanixCamera + ", uvcCameraControl:" + uvcCameraControl + ", usbCameraDeviceName:" + usbCameraDeviceName + ", isKnown:" + isKnown);
    }

    /**
     * Stores the observer that every listener delivers to and opens the camera. It then clamps
     * captureStreamCount to the device's stream count, so a requested count of 3 on a device
     * reporting 2 becomes 2. Device formats are only logged here; checkUVCPreviewParams reads them
     * again when capture starts.
     */
    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        VLog.i(TAG, "initialize:" + "  surfaceTextureHelper:" + surfaceTextureHelper + "  context:" + applicationContext + "  capturerObserver:" + capturerObserver);
        this.capturerObserver = capturerObserver;
        openUVCCamera();
        if (uvcCameraControl != null) {
            final Format[] formats = uvcCameraControl.getFormats();
            VLog.i(TAG, "UvcCameraCapturer" + "  getDeviceName:" + uvcCameraControl.getDeviceName() + "  getFWVersion:" + uvcCameraControl.getFWVersion() + "  captureStreamCount:" + captureStreamCount + "  getStreamCount:" + uvcCameraControl.getStreamCount()
                    + "  formats Count:" + (formats == null ? "null" : "" + formats.length));
            if (captureStreamCount > uvcCameraControl.getStreamCount()) {
                VLog.w(TAG, "UVC Camera Stream Count is less than Capture Stream count. Reset Capture Stream count.");
                captureStreamCount = uvcCameraControl.getStreamCount();
            }
            if (formats != null) {
                for (Format format : formats) {
                    VLog.i(TAG, "format:" + format.toString());
                }
            }
        }
    }

    /**
     * Does anything only when the control exists and is open. The streams are built from
     * captureFormatList, not from the arguments, and checkUVCPreviewParams may then fit a single
     * raw-format stream to what the device lists. logUVCPreviewParams runs before preview starts,
     * so the per-stream timing list exists when frames arrive.
     */
    @Override
    public void startCapture(int width, int height, int fps) {
        VLog.i(TAG, "startCapture:" + "  width:" + width + "  height:" + height + "  fps:" + fps + "  uvcCameraControl:" + uvcCameraControl + ", captureFormatList:" + captureFormatList.size() + ", capturerObserver:" + capturerObserver);
        if (uvcCameraControl != null) {
            if (uvcCameraControl.isOpen()) {
                final StartPreviewParameter[] captureFormats = createUVCParams(width, height, fps);
                // Null means no stream could be built because captureFormatList is empty; this is
                // reported as a camera error and the device is not touched.
                if (captureFormats == null) {
                    VLog.e(TAG, "UVC Camera startPreview Failed, No CaptureFormat Set");
                    GallaVo.handleRTCMessage(GallaVoObserver.MSG_CAMERA_ERROR, "UVCCameraError", "No CaptureFormat Set");
                    return;
                }
                checkUVCPreviewParams(captureFormats);
                logUVCPreviewParams(captureFormats);

                startTime = Util.getTimeMS();
                // The callback runs on another thread, so its result is handed out through the
                // AtomicBoolean. The latch keeps the task waiting up to timeoutMS for it, and a
                // timeout leaves the value false.
                AtomicBoolean previewSuccess = new AtomicBoolean(false);
                final long startTimeMs = Util.getTimeMS();
                UVCUtil.execute("UVC.startPreview", () -> {
                    final CountDownLatch countDownLatch = new CountDownLatch(1);
                    uvcCameraControl.startPreview(captureFormats, result -> {
                        // Set inside the callback so listeners start handling frames as soon as
                        // preview is confirmed.
                        previewing = result;
                        final long costTimeMs = Util.getTimeMS() - startTimeMs;
                        if (!result) {
                            VLog.e(TAG, "UVC Camera startPreview Failed, cost:" + costTimeMs + ", CameraName:" + uvcCameraName + ", usbCameraDeviceName:" + usbCameraDeviceName);
                            logUVCPreviewParams(captureFormats);
                        } else {
                            VLog.i(TAG, "UVC Camera startPreview success, cost:" + costTimeMs + ", CameraName:" + uvcCameraName + ", usbCameraDeviceName:" + usbCameraDeviceName);
                        }
                        previewSuccess.set(result);
                        countDownLatch.countDown();
                    });
                    try {
                        countDownLatch.await(timeoutMS, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                });

                // On success, any earlier timer is cancelled and a new one-shot check is armed, so
                // only one check is pending. On failure, the error text lists every requested
                // stream through convertUVCPreviewParams.
                if (previewSuccess.get()) {
                    if (checkTimer != null) {
                        checkTimer.cancel();
                        checkTimer = null;
                    }
                    checkTimer = new Timer();
                    checkTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            checkUVCCaptureFrameInfo();
                        }
                    }, 15 * 1000);
                } else {
                    String error = "UVC Camera startPreview Failed\n" + convertUVCPreviewParams(captureFormats);
                    VLog.e(TAG, error);
                    GallaVo.handleRTCMessage(GallaVoObserver.MSG_CAMERA_ERROR, "UVCCameraError", error);
                }
            } else {
                VLog.w(TAG, "UVC Camera is not open.");
            }
        }
    }

    /**
     * Builds one StartPreviewParameter and listener per stream. With the camera flag set, up to
     * three formats are used, so four formats give streams 0, 1 and 2; without it, only the first
     * format is used. The bitrate is passed as getEncBitrateBps()/8/1000, so 2,000,000 becomes
     * 250. Returns null when the list is empty. For encoded types it also resets and starts the
     * decoder, and it appends one EncodedCameraController per stream.
     */
    private StartPreviewParameter[] createUVCParams(int width, int height, int fps) {
        int listenerCount = 0;
        if (isGartanixCamera) {
            uvcFrameListenerMain = new UVCFrameListener(encodeFormatType, 0);
            listenerCount = Math.min(captureFormatList.size(), 3);
            if (listenerCount > 1) {
                uvcFrameListenerSub = new UVCFrameListener(encodeFormatType, 1);
                if (listenerCount > 2) {
                    uvcFrameListenerSub2 = new UVCFrameListener(encodeFormatType, 2);
                }
            }
        } else {
            if (captureFormatList.size() > 0) {
                uvcFrameListenerMain = new UVCFrameListener(encodeFormatType, 0);
                listenerCount = 1;
            }
        }
        if (listenerCount == 0) {
            return null;
        }

        //let the uvc camera preview
        final StartPreviewParameter[] captureParams = new StartPreviewParameter[listenerCount];
        VLog.i(TAG, "isGartanixCamera:" + isGartanixCamera + "  captureFormatList:" + captureFormatList.size() + ", uvcFrameListenerMain:" + uvcFrameListenerMain + ", uvcFrameListenerSub:" + uvcFrameListenerSub + ", uvcFrameListenerSub2:" + uvcFrameListenerSub2);
        if (isGartanixCamera) {
            for (int i = 0; i < listenerCount; i++) {
                final UVCCameraCaptureFormat captureFormat = captureFormatList.get(i);
                VLog.i(TAG, "format:" + captureFormat.toString());
                UVCFrameListener listener = null;
                switch (i) {
                    case 0:
                        listener = uvcFrameListenerMain;
                        break;
                    case 1:
                        listener = uvcFrameListenerSub;
                        break;
                    case 2:
                        listener = uvcFrameListenerSub2;
                        break;
                }
                captureParams[i] = new StartPreviewParameter(encodeFormatType, captureFormat.getWidth(), captureFormat.getHeight(), captureFormat.getFrameRate(), captureFormat.getEncBitrateBps() / 8 / 1000, captureFormat.getGop(), listener);
                listener.setFrameRate(captureFormat.getFrameRate());
                // If several formats are flagged renderToLocal, the last one in list order sets
                // the local decode size and the codec choice.
                if (captureFormat.isRenderToLocal()) {
                    needDecodedWidth = captureFormat.getWidth();
                    needDecodedHeight = captureFormat.getHeight();
                    useMediaCodec = captureFormat.isLocalUseMediaCodec();
                }
            }
        } else {
            if (captureFormatList.size() > 0) {
                final UVCCameraCaptureFormat captureFormat = captureFormatList.get(0);
                captureParams[0] = new StartPreviewParameter(encodeFormatType, captureFormat.getWidth(), captureFormat.getHeight(), captureFormat.getFrameRate(), captureFormat.getEncBitrateBps() / 8 / 1000, captureFormat.getGop(), uvcFrameListenerMain);
                uvcFrameListenerMain.setFrameRate(captureFormat.getFrameRate());
                if (captureFormat.isRenderToLocal()) {
                    needDecodedWidth = captureFormat.getWidth();
                    needDecodedHeight = captureFormat.getHeight();
                    useMediaCodec = captureFormat.isLocalUseMediaCodec();
                }
            }
        }

        //Start H264/H265 Decoder
        if (FormatType.H264 == encodeFormatType || FormatType.H265 == encodeFormatType) {
            // The decoder is enabled and emptied before preview starts, so frames left from an
            // earlier session are not decoded. start() is called only when the thread is not
            // running, because a Java thread cannot be started twice.
            rtcDecodeThread.setStatus(true, false);
            rtcDecodeThread.clearData();
            rtcDecodeThread.setUseMediaCodec(useMediaCodec, false);
            rtcDecodeThread.setCodecName((FormatType.H264 == encodeFormatType) ? "H264" : "H265");
            if (!rtcDecodeThread.isThreadRunning()) {
                rtcDecodeThread.start();
            }
        }

        // processCaptureStream looks controllers up by the listener's stream index, so controller
        // i must sit at position i to match parameter i and listener i.
        for (int i = 0; i < captureParams.length; i++) {
            final EncodedCameraController controller = new EncodedCameraController(this, i);
            encodedCameraControllers.add(controller);
        }

        return captureParams;
    }

    /**
     * Per-stream record of when the last frame arrived. lastFrameTime stays 0 until the first
     * frame, so a stream that never delivers counts as timed out in checkUVCCaptureFrameInfo.
     */
    class UVCCaptureInfo {
        FormatType formatType;
        int streamIndex;   //gartanix camera 0-MAIN 1-Sub 2 - SubSub
        int width;
        int height;
        long lastFrameTime = 0;

        public UVCCaptureInfo(FormatType formatType, int streamIndex, int width, int height) {
            this.formatType = formatType;
            this.streamIndex = streamIndex;
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "UVCCaptureInfo{" +
                    "format=" + formatType +
                    ", Index=" + streamIndex +
                    ", wh=" + width + "x" + height +
                    ", lastFrameTime=" + lastFrameTime +
                    '}';
        }
    }

    /**
     * Guarded by synchronizing on the list itself, because frame callbacks update it while the
     * timer thread reads it.
     */
    final List<UVCCaptureInfo> uvcCaptureInfoList = new ArrayList<>();

    /**
     * Besides logging, this rebuilds uvcCaptureInfoList with zeroed timestamps. Null entries are
     * skipped and do not advance countIndex, so indices stay consecutive: for [A, null, B], A gets
     * 0 and B gets 1.
     */
    void logUVCPreviewParams(StartPreviewParameter[] captureFormats) {
        final int countStartPreview = captureFormats.length;
        synchronized (uvcCaptureInfoList) {
            uvcCaptureInfoList.clear();
            int countIndex = 1;
            for (StartPreviewParameter parameter : captureFormats) {
                if (parameter == null) {
                    VLog.i(TAG, "parameter is null");
                    continue;
                }
                final UVCCaptureInfo info = new UVCCaptureInfo(parameter.formatType, countIndex - 1, parameter.width, parameter.height);
                uvcCaptureInfoList.add(info);
                VLog.i(TAG, countIndex + "/" + countStartPreview + "  type:" + parameter.formatType + "  " + parameter.width + "*" + parameter.height + "@" + parameter.fps + "  bps:" + parameter.bps + "  gop:" + parameter.gop + "  frameListener:" + parameter.frameListener);
                countIndex++;
            }
        }
    }

    /**
     * Builds one line per parameter, joined by newlines, such as "1/2, type:H264, 1920*1080@30".
     * The text goes into the error message sent when preview fails.
     */
    String convertUVCPreviewParams(StartPreviewParameter[] captureFormats) {
        final int countStartPreview = captureFormats.length;
        int countIndex = 1;
        String log = "";
        for (StartPreviewParameter parameter : captureFormats) {
            if (!log.isEmpty()) {
                log += "\n";
            }
            log += countIndex + "/" + countStartPreview + ", type:" + parameter.formatType + ", " + parameter.width + "*" + parameter.height + "@" + parameter.fps;
            countIndex++;
        }
        return log;
    }

    /**
     * Picks the rate in fpsList nearest to expectFps. A null list gives 0, an empty list gives 0,
     * a single entry is returned as it is, and an exact match wins at once. Otherwise it tracks
     * the nearest rate above (maxFps) and the nearest below (minFps), with 0 meaning none was
     * found. For {15, 30, 60} and 25, the gaps are 5 above and 10 below, so 30 is returned. Equal
     * gaps, as with {20, 30} and 25, pick the higher rate.
     */
    int getAdaptFps(int[] fpsList, int expectFps) {
        if (fpsList == null)
            return 0;
        if (1 == fpsList.length)
            return fpsList[0];
        int maxFps = 0;
        int minFps = 0;
        for (int fps : fpsList) {
            if (fps > expectFps) {
                if (maxFps == 0 || maxFps > fps)
                    maxFps = fps;
            } else if (fps < expectFps) {
                if (minFps == 0 || minFps < fps)
                    minFps = fps;
            } else {
                minFps = maxFps = fps;
                break;
            }
        }
        if (maxFps == minFps)
            return maxFps;
        if (maxFps == 0)
            return minFps;
        if (minFps == 0)
            return maxFps;
        int diffMax = maxFps - expectFps;
        int diffMin = expectFps - minFps;
        return (diffMax > diffMin) ? minFps : maxFps;
    }

    /**
     * Fits a lone raw-format request (not H264/H265) to what the device lists; requests with
     * several streams or encoded types are left alone. The requested type is kept if any device
     * format has it. Otherwise the first device format's type is adopted. The result is written
     * into the parameter in place, and the main listener's formatType follows a type change.
     */
    void checkUVCPreviewParams(StartPreviewParameter[] captureFormats) {
        if (1 != captureFormats.length)
            return;
        if (uvcCameraControl == null) return;

        final StartPreviewParameter parameter = captureFormats[0];
        if (FormatType.H264 == parameter.formatType || FormatType.H265 == parameter.formatType)
            return;
        Format[] formats = uvcCameraControl.getFormats();

        VLog.i(TAG, "  type:" + parameter.formatType + "  " + parameter.width + "*" + parameter.height + "@" + parameter.fps + "  bps:" + parameter.bps + "  gop:" + parameter.gop + "  formats Count:" + (formats == null ? "null" : "" + formats.length));
        if (formats == null) return;
        FormatType existType = FormatType.UNKNOWN;
        for (Format format : formats) {
            if (format.getType() == parameter.formatType) {
                existType = format.getType();
                break;
            }
        }
        int newWidth = 0;
        int newHeight = 0;
        int newFps = 0;
        //即使FormatType match也可能不存在resolution,所以要逐个遍历，取最接近的
        for (Format format : formats) {
            // This is reached only when no device format had the requested type in the loop above.
            if (FormatType.UNKNOWN == existType) {
                existType = format.getType();
            }
            // Every device format of the chosen type is searched, and a later format overwrites
            // the result found for an earlier one.
            if (format.getType() == existType) {
                // min and max are replaced when either dimension is smaller or larger than the
                // current pick, so each stays one width-height pair from the list rather than two
                // separate extremes.
                boolean foundMatch = false;
                int minWidth = Integer.MAX_VALUE;
                int minHeight = Integer.MAX_VALUE;
                int maxWidth = Integer.MIN_VALUE;
                int maxHeight = Integer.MIN_VALUE;
                for (Format.Resolution resolution : format.getResolutionList()) {
                    VLog.i(TAG, "format:" + format.getType() + ", resolution:" + resolution.toString());
                    if (resolution.width == parameter.width && resolution.height == parameter.height) {
                        foundMatch = true;
                        newWidth = resolution.width;
                        newHeight = resolution.height;
                        newFps = getAdaptFps(resolution.fpsList, parameter.fps);
                        break;
                    }
                    if (resolution.width < minWidth || resolution.height < minHeight) {
                        minWidth = resolution.width;
                        minHeight = resolution.height;
                    }
                    if (resolution.width > maxWidth || resolution.height > maxHeight) {
                        maxWidth = resolution.width;
                        maxHeight = resolution.height;
                    }
                }
                VLog.i(TAG, "findMatch:" + foundMatch + ", newParam:" + newWidth + "x" + newHeight + "@" + newFps + ", min:" + minWidth + "x" + minHeight + ", max:" + maxWidth + "x" + maxHeight);
                // Without an exact match, the smallest listed size is used if it exceeds the
                // request in both dimensions. The largest is used if it is below the request in
                // both. The fps then comes from that resolution's own list.
                if (!foundMatch) {
                    if (minWidth > parameter.width && minHeight > parameter.height) {
                        foundMatch = true;
                        newWidth = minWidth;
                        newHeight = minHeight;
                    }
                    if (maxWidth < parameter.width && maxHeight < parameter.height) {
                        foundMatch = true;
                        newWidth = maxWidth;
                        newHeight = maxHeight;
                    }
                    if (foundMatch) {
                        for (Format.Resolution resolution : format.getResolutionList()) {
                            if (resolution.width == newWidth && resolution.height == newHeight) {
                                newFps = getAdaptFps(resolution.fpsList, parameter.fps);
                                break;
                            }
                        }
                        VLog.i(TAG, "findMatch:" + foundMatch + ", newParam:" + newWidth + "x" + newHeight + "@" + newFps + ", min:" + minWidth + "x" + minHeight + ", max:" + maxWidth + "x" + maxHeight);
                    }
                }
                // Otherwise the smallest size larger than the request in both dimensions is
                // picked, starting from max. With sizes 640x480, 1280x720 and 1920x1080 and a
                // request of 1000x600, the result is 1280x720. If nothing beats max, max is used
                // and newFps is not updated here.
                if (!foundMatch) {
                    int selMinWidth = maxWidth;
                    int selMinHeight = maxHeight;
                    for (Format.Resolution resolution : format.getResolutionList()) {
                        if (resolution.width > parameter.width && resolution.height > parameter.height) {
                            if (resolution.width < selMinWidth && resolution.height < selMinHeight) {
                                selMinWidth = resolution.width;
                                selMinHeight = resolution.height;
                                newFps = getAdaptFps(resolution.fpsList, parameter.fps);
                            }
                        }
                    }
                    newWidth = selMinWidth;
                    newHeight = selMinHeight;
                    VLog.i(TAG, "findMatch:" + foundMatch + ", newParam:" + newWidth + "x" + newHeight + "@" + newFps + ", min:" + minWidth + "x" + minHeight + ", max:" + maxWidth + "x" + maxHeight);
                }
            }
        }
        VLog.i(TAG, "existType:" + existType + ", newParam:" + newWidth + "*" + newHeight + "@" + newFps);
        // Width and height change only when a positive size was found, and fps only when a
        // positive rate was found. The parameter edited here is the same object startCapture
        // passes to startPreview.
        if (FormatType.UNKNOWN != existType && parameter.formatType != existType) {
            parameter.formatType = existType;
            uvcFrameListenerMain.formatType = existType;
        }
        if (newWidth > 0 && newHeight > 0) {
            parameter.width = newWidth;
            parameter.height = newHeight;
            if (newFps > 0) {
                parameter.fps = newFps;
            }
        }
    }

    @Override
    public void stopCapture() {
        VLog.i(TAG, "stopCapture, uvcCameraControl:" + uvcCameraControl);
        stopUvcCameraPreview();
    }

    /**
     * Stops frame handling first: previewing is cleared, the decoder is disabled and emptied, and
     * the timer is cancelled. The device is asked to stop only if it reports previewing. Then
     * every encoded controller and all three listeners are disposed and cleared, so the next
     * startCapture rebuilds them through createUVCParams.
     */
    void stopUvcCameraPreview() {
        previewing = false;
        rtcDecodeThread.setStatus(false, true);
        rtcDecodeThread.clearData();
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }

        VLog.i(TAG, "Interval:" + (Util.getTimeMS() - startTime));
        if (uvcCameraControl != null) {
            if (uvcCameraControl.isPreviewing()) {
                final long startTimeUs = Util.getTimeMS();
                UVCUtil.execute("UVC.stopPreview", () -> {
                    final CountDownLatch countDownLatch = new CountDownLatch(1);
                    uvcCameraControl.stopPreview(result -> {
                        VLog.i(TAG, "UVC Camera stopPreview " + result + ", cost:" + (Util.getTimeMS() - startTimeUs));
                        countDownLatch.countDown();
                    });
                    try {
                        countDownLatch.await(timeoutMS, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                VLog.w(TAG, "UVC Camera is not capturing.");
            }
        }

        for (EncodedCameraController controller : encodedCameraControllers) {
            controller.dispose();
        }
        encodedCameraControllers.clear();

        if (uvcFrameListenerMain != null) {
            uvcFrameListenerMain.dispose();
            uvcFrameListenerMain = null;
        }
        if (uvcFrameListenerSub != null) {
            uvcFrameListenerSub.dispose();
            uvcFrameListenerSub = null;
        }
        if (uvcFrameListenerSub2 != null) {
            uvcFrameListenerSub2.dispose();
            uvcFrameListenerSub2 = null;
        }
    }

    /**
     * Hands cleanup to the control and drops the reference, so openUVCCamera creates a new control
     * the next time it runs.
     */
    public void cleanCamera() {
        if (uvcCameraControl != null) {
            UVCUtil.execute("UVC.cleanCamera", () -> uvcCameraControl.cleanCamera());
            uvcCameraControl = null;
        }
    }

    /**
     * Applies new formats by a full restart: stop preview, close the device, reopen it and start
     * again. With an empty captureFormatList it returns after closing and leaves the camera
     * closed.
     */
    @Override
    public void changeCaptureFormat(int width, int height, int fps) {
        VLog.i(TAG, "changeCaptureFormat:" + width + "*" + height + "@" + fps + "  isSupportSetFps:" + (uvcCameraControl != null && uvcCameraControl.isSupportSetFps()) + ", captureFormatList:" + captureFormatList.size());
        stopUvcCameraPreview();
        closeUVCCamera();
        if (captureFormatList.size() == 0) return;
        openUVCCamera();
        startCapture(width, height, fps);
    }

    /**
     * Creates a control if there is none, for example after a close or a failed open cleared it,
     * and then opens the device. A false result or a latch timeout sets uvcCameraControl to null,
     * so startCapture and the other calls treat the camera as absent until the next open.
     */
    private void openUVCCamera() {
        if (uvcCameraControl == null) {
            this.uvcCameraControl = GartanixUsbManager.getInstance() != null ? GartanixUsbManager.getInstance().createCameraControl(uvcCameraName, usbCameraDeviceName) : null;
        }
        VLog.i(TAG, "uvcCameraControl:" + uvcCameraControl + ", uvcCameraName:" + uvcCameraName + ", usbCameraDeviceName:" + usbCameraDeviceName);
        if (uvcCameraControl == null) return;
        UVCUtil.execute("UVC.open", () -> {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            final long startTimeUs = Util.getTimeMS();
            uvcCameraControl.open(result -> {
                final long costTime = Util.getTimeMS() - startTimeUs;
                VLog.i(TAG, "UVC open " + uvcCameraName + " cost:" + costTime + ", result:" + result);
                if (!result) {
                    VLog.e(TAG, "UVC open " + uvcCameraName + " failed.");
                    uvcCameraControl = null;
                }
                countDownLatch.countDown();
            });

            // ret starts true so that an interrupted wait is not treated as a timeout; await
            // returns false only when timeoutMS passes without the callback.
            boolean ret = true;
            try {
                ret = countDownLatch.await(timeoutMS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!ret) {
                VLog.e(TAG, "UVC open " + uvcCameraName + " failed.");
                uvcCameraControl = null;
            }
        });
    }

    /**
     * Exposed as Object; it is null after a failed open, after a close callback, or after
     * cleanCamera.
     */
    public Object getCameraControl() {
        return uvcCameraControl;
    }

    /**
     * The device is closed only when the control reports open, but the release through the USB
     * manager below runs either way, with null when there was no control.
     */
    private void closeUVCCamera() {
        final CameraControl cameraControl = uvcCameraControl;
        VLog.i(TAG, "uvcCameraControl:" + uvcCameraControl + ", isOpen:" + (uvcCameraControl != null && uvcCameraControl.isOpen()));
        if (uvcCameraControl != null && uvcCameraControl.isOpen()) {
            UVCUtil.execute("UVC.close", () -> {
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                final long startTimeUs = Util.getTimeMS();
                uvcCameraControl.close(result -> {
                    VLog.i(TAG, "UVC Camera close " + result + ", cost:" + (Util.getTimeMS() - startTimeUs));
                    uvcCameraControl = null;
                    countDownLatch.countDown();
                });
                try {
                    countDownLatch.await(timeoutMS, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            });
        }

        // The control captured on entry is passed, because the close callback clears the field.
        GartanixUsbManager.getInstance().closeCameraControl(cameraControl);
    }

    /**
     * Teardown order matters. disposing is set first so in-flight frame callbacks return, the
     * decoder is disabled, and preview and device are stopped and closed. Only then is the decoder
     * thread stopped and joined for up to 5 s, and finally the USB manager is told to clean up its
     * capturer.
     */
    @Override
    public void dispose() {
        disposing = true;
        rtcDecodeThread.setStatus(false, true);
        rtcDecodeThread.clearData();

        VLog.i(TAG, "dispose");
        stopUvcCameraPreview();

        closeUVCCamera();

        if (rtcDecodeThread.isThreadRunning()) {
            rtcDecodeThread.stopThread();
            try {
                rtcDecodeThread.join(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        GartanixUsbManager.getInstance().cleanCameraCapturer();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public void setMediaSourceNumber(long mediaSourceNumber) {
    }

    /**
     * A null list is ignored, and the stored list holds format.copy() results rather than the
     * caller's objects. While previewing, a different count or any unequal entry at the same
     * position forces a restart. Otherwise, while previewing, only the local decode size and codec
     * choice are refreshed. When not previewing, the list is simply kept for the next
     * startCapture.
     */
    public void setCaptureFormatList(List<UVCCameraCaptureFormat> captureFormatListNew) {
        if (captureFormatListNew == null) return;
        final List<UVCCameraCaptureFormat> captureFormatListTemp = new ArrayList<>();
        for (UVCCameraCaptureFormat format : captureFormatListNew) {
            captureFormatListTemp.add(format.copy());
            VLog.i(TAG, format.toString());
        }
        boolean needReopenUVCCamera = false;
        if (previewing) {
            if (captureFormatListTemp.size() != captureFormatList.size()) {
                needReopenUVCCamera = true;
            } else {
                for (int i = 0; i < captureFormatList.size(); i++) {
                    if (!captureFormatList.get(i).equals(captureFormatListTemp.get(i))) {
                        needReopenUVCCamera = true;
                        break;
                    }
                }
            }
        }

        if (captureFormatListTemp.size() > 0) {
            // The first format's type string sets encodeFormatType for all streams; any string
            // other than the four listed keeps the previous value.
            switch (captureFormatListTemp.get(0).getUvcType()) {
                case "H264":
                    encodeFormatType = FormatType.H264;
                    break;
                case "H265":
                    encodeFormatType = FormatType.H265;
                    break;
                case "MJPG":
                    encodeFormatType = FormatType.MJPG;
                    break;
                case "YUY2":
                    encodeFormatType = FormatType.YUY2;
                    break;
            }
        }
        VLog.i(TAG, "previewing:" + previewing + ", captureFormatListNew:" + captureFormatListNew.size() + ", captureFormatListTemp:" + captureFormatListTemp.size() + ", captureFormatList:" + captureFormatList.size() + ", encodeFormatType:" + encodeFormatType + ", needReopenUVCCamera:" + needReopenUVCCamera);
        captureFormatList = captureFormatListTemp;

        if (previewing && !needReopenUVCCamera) {
            for (int i = 0; i < captureFormatList.size(); i++) {
                final UVCCameraCaptureFormat captureFormat = captureFormatList.get(i);
                if (captureFormat.isRenderToLocal()) {
                    needDecodedWidth = captureFormat.getWidth();
                    needDecodedHeight = captureFormat.getHeight();
                    useMediaCodec = captureFormat.isLocalUseMediaCodec();
                }
            }
        } else if (needReopenUVCCamera) {
            // A restart rebuilds every stream from the new list; the 1280, 720 and 25 arguments do
            // not size the streams, because createUVCParams reads captureFormatList instead.
            changeCaptureFormat(1280, 720, 25);
        }
    }

    public List<UVCCameraCaptureFormat> getCaptureFormatList() {
        return captureFormatList;
    }

    /**
     * True only for an exact size match: with 1280x720 set, a 640x360 frame is not decoded.
     */
    boolean needDecodeFrame(int width, int height) {
        if (width != needDecodedWidth || height != needDecodedHeight)
            return false;
        return true;
    }

    /**
     * The first format with the frame's size decides; a size that no format has is never sent.
     */
    boolean needSendToRemote(int width, int height) {
        if (captureFormatList != null) {
            for (UVCCameraCaptureFormat captureFormat : captureFormatList) {
                if (captureFormat.getWidth() == width && captureFormat.getHeight() == height) {
                    return captureFormat.isSendToRemote();
                }
            }
        }
        return false;
    }

    /**
     * Wall-clock time of the last key frame request or delivered key frame. SendKeyFrame and
     * processCaptureStream share it to allow at most one request per keyFrameTimeDiff ms.
     */
    long lastKeyFrameTime = 0;
    final long keyFrameTimeDiff = 1000;

    /**
     * Returns UNINITIALIZED when the camera is not previewing. If a key frame was requested or
     * delivered at 10,000 ms, a call at 10,600 ms only returns OK, while a call at 11,200 ms
     * requests one for the stream of that size.
     */
    public VideoCodecStatus SendKeyFrame(int width, int height) {
        if (uvcCameraControl == null || !uvcCameraControl.isPreviewing())
            return VideoCodecStatus.UNINITIALIZED;
        final long currentTime = System.currentTimeMillis();
        if (currentTime - lastKeyFrameTime > keyFrameTimeDiff) {
            lastKeyFrameTime = currentTime;
            final int index = findStreamIndex(0, width, height);
            VLog.i(TAG, "requestKey" + "  index:" + index + ", wh:" + width + "x" + height);
            UVCUtil.execute("UVC.requestKey", () -> uvcCameraControl.requestKey(index));
        }
        return VideoCodecStatus.OK;
    }

    //动态码率
    int findStreamIndex(int capturerIndex, int width, int height) {
        // Returns the position of the first format of size width x height, or capturerIndex if
        // none matches; with formats 1920x1080 and 640x360, the size 640x360 gives 1.
        int index = capturerIndex;
        for (int i = 0; i < captureFormatList.size(); i++) {
            if (captureFormatList.get(i).getWidth() == width && captureFormatList.get(i).getHeight() == height) {
                index = i;
                break;
            }
        }
        return index;
    }

    //动态码率
    boolean isEnableBitrateChange(int width, int height) {
        // False when no format has this size, so rate changes for unknown sizes are ignored.
        boolean result = false;
        for (int i = 0; i < captureFormatList.size(); i++) {
            if (captureFormatList.get(i).getWidth() == width && captureFormatList.get(i).getHeight() == height) {
                result = captureFormatList.get(i).isEnableBitrateChange();
                break;
            }
        }
        return result;
    }

    //动态码率(调码率)
    public VideoCodecStatus setRateAllocation(VideoEncoder.BitrateAllocation allocation, int framerate, int capturerIndex, int width, int height) {
        // Sends the allocated total to the matching stream as bps/8/1000, so 1,500,000 becomes 187
        // through integer division. Nothing is sent for a zero total or when that size has rate
        // changes disabled; the result is OK in both cases.
        if (uvcCameraControl == null || !uvcCameraControl.isPreviewing())
            return VideoCodecStatus.UNINITIALIZED;
        int bps = allocation.getSum();
        if (bps > 0) {

            final int index = findStreamIndex(capturerIndex, width, height);
            final int bit = bps / 8 / 1000;
            if (isEnableBitrateChange(width, height)) {
                UVCUtil.execute("UVC.setBps", () -> uvcCameraControl.setBps(index, bit));
            }
        }
        return VideoCodecStatus.OK;
    }

    /**
     * When false, fromUVCFrame leaves the codec-specific info at its defaults; frame callback
     * threads read it.
     */
    boolean videoSvcTemporalEnabled = false;

    public void setVideoSvcTemporalEnabled(boolean videoSvcTemporalEnabled) {
        this.videoSvcTemporalEnabled = videoSvcTemporalEnabled;
    }

    /**
     * Only with temporal layering enabled: refmodes 0 and 2 give temporalIdx 0, 3 gives 1, 5 gives
     * 2, and any other value gives 0xFF.
     */
    static VideoEncoder.CodecSpecificInfo fromUVCFrame(Frame frame, boolean videoSvcTemporalEnabled) {
        final VideoEncoder.CodecSpecificInfo codecSpecificInfo = new VideoEncoder.CodecSpecificInfo();
        if (!videoSvcTemporalEnabled)
            return codecSpecificInfo;
        switch (frame.getRefmode()) {
            case 0: //主帧 （low bit rate）  0000~0001~0002
                codecSpecificInfo.temporalIdx = 0;
                break;
            case 2: //主帧 （low bit rate）  0000~0002
                codecSpecificInfo.temporalIdx = 0;
                break;
            case 3: //主帧 (high bit rate) 0003~0004
                codecSpecificInfo.temporalIdx = 1;
                break;
            case 5: //主帧 (high bit rate) 0005~0006
                codecSpecificInfo.temporalIdx = 2;
                break;
            default:
                codecSpecificInfo.temporalIdx = 0xFF;
                break;
        }
        return codecSpecificInfo;
    }

    /**
     * A zero width or height empties the decoder queue. A new non-zero size first requests a key
     * frame for that stream, subject to the one-second limit, and only then becomes the size
     * needDecodeFrame compares against. The MediaCodec choice is passed to the decoder in every
     * case.
     */
    public void setEncodedCameraLocalRender(int cameraLocalWidth, int cameraLocalHeight, boolean useMediaCodec, boolean releaseMediaCodec) {
        if (cameraLocalWidth == 0 || cameraLocalHeight == 0) {
            rtcDecodeThread.clearData();
        } else if (cameraLocalWidth != needDecodedWidth || cameraLocalHeight != needDecodedHeight) {
            SendKeyFrame(cameraLocalWidth, cameraLocalHeight);
        }
        VLog.i(TAG, "wh:" + cameraLocalWidth + "x" + cameraLocalHeight + ", useMediaCodec:" + useMediaCodec + ", releaseMediaCodec:" + releaseMediaCodec);
        needDecodedWidth = cameraLocalWidth;
        needDecodedHeight = cameraLocalHeight;
        this.useMediaCodec = useMediaCodec;
        rtcDecodeThread.setUseMediaCodec(useMediaCodec, releaseMediaCodec);
    }

    /**
     * Stamps the current time on the entry with this stream index; an index not in the list
     * changes nothing.
     */
    void addUVCCaptureFrameInfo(int streamIndex, Frame frame) {
        synchronized (uvcCaptureInfoList) {
            for (UVCCaptureInfo info : uvcCaptureInfoList) {
                if (streamIndex == info.streamIndex) {
                    info.lastFrameTime = Util.getTimeMS();
                    break;
                }
            }
        }
    }

    /**
     * Runs once, 15 s after a successful start. A stream counts as timed out when its last frame
     * is over 3 s old or it never sent one. If all streams are silent, a timeout message is sent;
     * if some are, an exception message with the count is sent, so 1 silent stream of 3 reports
     * count 1. An empty list makes both counts 0, which takes the timeout branch.
     */
    void checkUVCCaptureFrameInfo() {
        long now = Util.getTimeMS();
        int timeoutCount = 0;
        int infoCount = 0;
        synchronized (uvcCaptureInfoList) {
            infoCount = uvcCaptureInfoList.size();
            for (UVCCaptureInfo info : uvcCaptureInfoList) {
                if (now - info.lastFrameTime > 3 * 1000) {
                    timeoutCount++;
                    VLog.w(TAG, "info:" + info.toString() + ", now:" + now);
                }
            }
        }
        VLog.i(TAG, "timeoutCount:" + timeoutCount + ", infoCount:" + infoCount);
        if (timeoutCount == infoCount) {
            GallaVo.handleRTCMessage(GallaVoObserver.MSG_UVC_CAMERA_TIMEOUT, "UVCCameraError", "Capture timeout");
        } else if (timeoutCount > 0) {
            GallaVo.handleRTCMessage(GallaVoObserver.MSG_UVC_CAMERA_EXCEPTION, "UVCCameraError", "Capture timeout count:" + timeoutCount);
        }
    }

    //多路采集
    int captureStreamCount = 1;
    final boolean captureSmallStream = false;
    /**
     * Filled by createUVCParams, one controller per stream in parameter order, and emptied by
     * stopUvcCameraPreview after each controller is disposed.
     */
    final List<EncodedCameraController> encodedCameraControllers = new ArrayList<>();
    /**
     * Listeners for streams 0, 1 and 2; the sub listeners exist only with the camera flag set and
     * enough formats, and stopUvcCameraPreview nulls all three.
     */
    UVCFrameListener uvcFrameListenerMain = null;
    UVCFrameListener uvcFrameListenerSub = null;
    UVCFrameListener uvcFrameListenerSub2 = null;

    /**
     * Handles the frames of one preview stream. Raw frames go to ProcessUVCFrame for I420
     * conversion. Encoded frames are checked for key frames, sent on when their size is flagged
     * for remote, and queued on the shared decoder when their size is the local render size.
     */
    class UVCFrameListener implements IFrameListener {
        FormatType formatType;
        final int streamIndex;   //gartanix camera 0-MAIN 1-Sub 2 - SubSub

        /**
         * frameIndex counts only frames that pass the disposing and previewing check and is
         * attached to encoded frames, while frameCount counts every callback.
         */
        int frameIndex;
        int frameCount = 0;
        int keyFrameCount = 0;
        long lastFrameTime = 0;
        long createTime = 0;
        int frameRateSet = 25;
        /**
         * Two frame periods in ms, 2000/25 = 80 at the default rate; a longer gap between frames
         * is logged.
         */
        int frameLogIntervalTimeMS = 2 * 1000 / frameRateSet;

        ThreadFactory threadFactory = null;
        ExecutorService executor = null;
        /**
         * True while a conversion task runs; ProcessUVCFrame drops a new frame instead of queueing
         * it while this is set.
         */
        volatile boolean converting = false;

        /**
         * Native buffer holding a copy of the raw frame, reused across frames and replaced only by
         * a larger one; dispose frees it on the executor.
         */
        ByteBuffer byteBuffer = null;

        public UVCFrameListener(FormatType formatType, int streamIndex) {
            this.formatType = formatType;
            this.streamIndex = streamIndex;
            createTime = Util.getTimeMS();
        }

        /**
         * A rate of 0 or less keeps the previous interval and avoids a division by zero; 30 fps
         * gives 2000/30 = 66 ms.
         */
        public void setFrameRate(int frameRateSet) {
            this.frameRateSet = frameRateSet;
            if (frameRateSet > 0)
                this.frameLogIntervalTimeMS = 2 * 1000 / frameRateSet;
        }

        /**
         * Creates the single worker thread on first use. Conversion runs there one frame at a
         * time, and a frame that arrives while converting is true is dropped with a warning.
         */
        void ProcessUVCFrame(Frame frame) {
            if (threadFactory == null) {
                threadFactory = r -> new Thread(r, "UVCFrameConvertThread");
            }
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor(threadFactory);
            }
            if (executor == null) {
                ConvertUVCFrame(frame);
            } else {
                if (converting) {
                    VLog.w(TAG, "converting, drop frame");
                } else {
                    executor.execute(() -> {
                        converting = true;
                        ConvertUVCFrame(frame);
                        converting = false;
                    });
                }
            }
        }

        /**
         * Copies the raw frame into byteBuffer, converts it into a new native I420 buffer and
         * delivers it. For 640x480, size is 307200: Y takes bytes 0 to 307199, U takes 76800 bytes
         * from 307200, and V takes 76800 bytes from 384000. The chroma stride is 320, and the
         * buffer holds 460800 bytes in all.
         */
        void ConvertUVCFrame(Frame frame) {
            final int dataLen = frame.getFrameSize();
            if (byteBuffer == null || byteBuffer.capacity() < dataLen) {
                if (byteBuffer != null) {
                    JniCommon.nativeFreeByteBuffer(byteBuffer);
                    byteBuffer = null;
                }
                byteBuffer = JniCommon.nativeAllocateByteBuffer(dataLen);
            }
            // clear resets the position to 0; without it, put would write after the previous
            // frame's bytes.
            byteBuffer.clear();
            byteBuffer.put(frame.getFrame(), 0, dataLen);

            final int srcWidth = frame.getWidth();
            final int srcHeight = frame.getHeight();

            final int size = srcWidth * srcHeight;
            int ySize, uSize, vSize;
            ySize = uSize = vSize = size;
            ByteBuffer byteBufferI420 = JniCommon.nativeAllocateByteBuffer(size * 3 / 2);

            uSize = size / 4;
            vSize = uSize;
            int yPlanOffset = 0;
            int uPlanOffset = ySize;
            int vPlanOffset = ySize + uSize;
            int strideUV = srcWidth / 2;
            // Each plane is a slice over its byte range, set by position and limit; the slices
            // share the I420 buffer's memory, so the converter writes straight into it.
            byteBufferI420.position(yPlanOffset);
            byteBufferI420.limit(ySize);
            ByteBuffer getSliceY = byteBufferI420.slice();
            byteBufferI420.position(uPlanOffset);
            byteBufferI420.limit(uPlanOffset + uSize);
            ByteBuffer getSliceU = byteBufferI420.slice();

            byteBufferI420.position(vPlanOffset);
            byteBufferI420.limit(vPlanOffset + vSize);
            ByteBuffer getSliceV = byteBufferI420.slice();

            // GetImageType turns the frame's own type into the integer the native converter takes,
            // and a return of 0 is treated as success.
            int ret = I420Conveter.nativeConvertToI420(this.byteBuffer, dataLen, getSliceY, srcWidth, getSliceU, strideUV, getSliceV, strideUV, srcWidth, srcHeight, GetImageType(frame.getType()));

            if (ret == 0) {
                // JavaI420Buffer calls this release callback when its last reference is released,
                // freeing the native I420 memory; videoFrame.release below drops this method's
                // reference once onFrameCaptured returns.
                final JavaI420Buffer i420Buffer = JavaI420Buffer.wrap(srcWidth, srcHeight, getSliceY, srcWidth, getSliceU, strideUV, getSliceV, strideUV, () -> {
                    JniCommon.nativeFreeByteBuffer(byteBufferI420);
                });
                // Nanoseconds from wall-clock milliseconds: 1,000 ms becomes 1,000,000,000 ns.
                final long timestampNanos = System.currentTimeMillis() * 1000 * 1000L;
                final VideoFrame videoFrame = new VideoFrame(i420Buffer, 0, timestampNanos);
                if (capturerObserver != null)
                    capturerObserver.onFrameCaptured(videoFrame);
                videoFrame.release();
            } else {
                // On failure no buffer wraps this memory, so it is freed right here.
                JniCommon.nativeFreeByteBuffer(byteBufferI420);
                VLog.w(TAG, "I420Conveter.nativeConvertToI420 return:" + ret);
            }
        }

        /**
         * Types without a case, MJPG among them, get the default value.
         */
        int GetImageType(FormatType type) {
            switch (type) {
                case NV21:
                    return 13;
                case YV12:
                    return 10;
                case YUY2:
                    return 9;
                case NV12:
                    return 14;
                default:
                    return 12;
            }
        }

        /**
         * The free is queued on the executor, so it runs after any conversion still queued or
         * running that uses byteBuffer; shutdown lets the queued tasks finish. The lifetime
         * counters are then logged.
         */
        void dispose() {
            if (executor != null) {
                executor.execute(() -> {
                    if (byteBuffer != null) {
                        JniCommon.nativeFreeByteBuffer(byteBuffer);
                        byteBuffer = null;
                    }
                });
                executor.shutdown();
                executor = null;
            }
            if (threadFactory != null) {
                threadFactory = null;
            }
            VLog.i("UVCFrameListener", "Interval:" + (Util.getTimeMS() - createTime) + ", frames:" + frameCount + ", keys:" + keyFrameCount + ", Index:" + frameIndex + ", Type:" + formatType);
        }


        /**
         * Only H264 and H265 frames are checked, by scanning their bytes through EncodedData; any
         * other type returns false.
         */
        boolean isKeyFrame(Frame frame) {
            boolean ret = false;
            if (FormatType.H264 == frame.getType()) {
                ret = EncodedData.CheckIsH264KeyFrame(frame.getFrame(), frame.getFrameSize());
                if (ret) {
                    int refmode = frame.getRefmode();
                    switch (refmode) {
                        case 0: //主帧 （low bit rate）  0000~0001~0002
                        case 2: //主帧 （low bit rate）  0000~0002
                            break;
                        case 3: //主帧 (high bit rate) 0003~0004
                            break;
                        case 5: //主帧 (high bit rate) 0005~0006
                            break;
                        default:
                            break;
                    }
                }
            } else if (FormatType.H265 == frame.getType()) {
                ret = EncodedData.CheckIsH265KeyFrame(frame.getFrame(), frame.getFrameSize());
            }
            return ret;
        }

        /**
         * The first-frame start message, the arrival stamp for the timeout check and the periodic
         * log all come before the disposing/previewing check, so frames that arrive before preview
         * is confirmed are counted but not processed.
         */
        @Override
        public void onFrameUpdated(Frame frame) {
            if (frameCount == 0) {
                GallaVo.handleRTCMessage(GallaVoObserver.MSG_UVC_CAMERA_START, "UVCCameraStart", "Type:" + frame.getType() + ", resolution:" + frame.getWidth() + "x" + frame.getHeight() + ", index:" + streamIndex);
            }

            final long currentTime = Util.getTimeMS();
            addUVCCaptureFrameInfo(streamIndex, frame);
            final long diff = currentTime - lastFrameTime;
            // Logs every 300th frame and any long gap: at 25 fps, a 120 ms gap exceeds 80 ms and
            // is logged with the XXXXX mark.
            if (frameCount % 300 == 0 || diff > frameLogIntervalTimeMS) {
                VLog.i(TAG, "UVCFrameListener" + "  format:" + formatType + ", diff:" + diff + ((diff > frameLogIntervalTimeMS) ? " XXXXX " : "") + ", frameRate:" + frameRateSet + ", frames:" + frameCount + ", keys:" + keyFrameCount + "  frame:" + frame.toString() + "  disposing:" + disposing + "  streamIndex:" + streamIndex + "  previewing:" + previewing + ", DecodedWH:" + needDecodedWidth + "x" + needDecodedHeight + ", videoSvcTemporalEnabled:" + videoSvcTemporalEnabled);
            }
            frameCount++;
            lastFrameTime = currentTime;

            if (disposing || !previewing) return;
            frameIndex++;
            // Every type other than H264 and H265 takes the I420 conversion path and never reaches
            // the encoded path below.
            if (frame.getType() != FormatType.H264 && frame.getType() != FormatType.H265) {
                ProcessUVCFrame(frame);
                return;
            }

            final boolean isKey = isKeyFrame(frame);
            if (isKey) {
                keyFrameCount++;
                VLog.i(TAG, "UVCFrameListener" + "  format:" + formatType + ", diff:" + (currentTime - lastFrameTime) + ", frames:" + frameCount + ", keys:" + keyFrameCount + ", isKey:" + isKey + "  frame:" + frame.toString() + "  disposing:" + disposing + "  streamIndex:" + streamIndex + "  previewing:" + previewing + ", DecodedWH:" + needDecodedWidth + "x" + needDecodedHeight + ", videoSvcTemporalEnabled:" + videoSvcTemporalEnabled);
            }

            // One frame can take both paths below when its size is flagged for remote sending and
            // is also the local render size.
            if (needSendToRemote(frame.getWidth(), frame.getHeight())) {
                processCaptureStream(frame, streamIndex, isKey);
            }

            if (needDecodeFrame(frame.getWidth(), frame.getHeight())) {
                MyCapturerObserver myCapturerObserver = null;
                // The observer may be a MyCapturerObserver or a VideoCapturerWrapper around one,
                // and the decoder needs the inner MyCapturerObserver. Frames are dropped with a
                // warning when none is found or the decoder thread is not running.
                boolean isMyCapturerObserver = capturerObserver instanceof MyCapturerObserver;
                final boolean isVideoCapturerWrapper = capturerObserver instanceof VideoCapturerWrapper;

                if (isMyCapturerObserver) {
                    myCapturerObserver = (MyCapturerObserver) capturerObserver;
                } else if (isVideoCapturerWrapper) {
                    CapturerObserver capturerObserver2 = ((VideoCapturerWrapper) capturerObserver).getCapturerObserver();
                    isMyCapturerObserver = capturerObserver2 instanceof MyCapturerObserver;
                    if (isMyCapturerObserver) {
                        myCapturerObserver = (MyCapturerObserver) capturerObserver2;
                    }
                }
                if ((isMyCapturerObserver) && myCapturerObserver != null && rtcDecodeThread.isThreadRunning()) {
                    int width = frame.getWidth();
                    int height = frame.getHeight();
                    int rotation = 0;
                    final EncodedFrameInfo encodedFrameInfo = ImageUtil.createEncodedCameraFrameInfo(frame.getFrame(), frame.getFrameSize(), rotation, width, height, streamIndex, frameIndex, isKey);
                    rtcDecodeThread.setMyCapturerObserver(myCapturerObserver);
                    rtcDecodeThread.addEncodedFrameInfo(encodedFrameInfo);
                } else {
                    VLog.w(TAG, "isMyCapturerObserver:" + isMyCapturerObserver + ", myCapturerObserver:" + myCapturerObserver + ", rtcDecodeThread:" + rtcDecodeThread.isThreadRunning() + ", frame:" + frame.getWidth() + "x" + frame.getHeight());
                }
            }
        }

        @Override
        public void surfaceCreated() {
            VLog.i(TAG, "UVCFrameListener, surfaceCreated" + "  formatType:" + formatType);
        }

        @Override
        public void surfaceChanged(int width, int height) {
            VLog.i(TAG, "UVCFrameListener, surfaceChanged" + "  formatType:" + formatType + "  wh:" + width + "*" + height);
        }

        @Override
        public void surfaceDestroyed() {
            VLog.i(TAG, "UVCFrameListener, surfaceDestroyed" + "  formatType:" + formatType);
        }

        /**
         * Needs capturerObserver and the controller created for this stream index. The frame is
         * wrapped with the listener's stream and frame indices, given temporal-layer info by
         * fromUVCFrame and queued on the controller; then ImageUtil.handleCapturedEncodedFrame is
         * called with that controller and the observer.
         */
        void processCaptureStream(Frame frame, int stream, boolean isKeyFrame) {
            int width = frame.getWidth();
            int height = frame.getHeight();
            int rotation = 0;

            if (capturerObserver == null) {
                VLog.w(TAG, "capturerObserver:" + "null" + "  streamIndex:" + stream + "  resolution:" + width + "*" + height);
                return;
            }
            final EncodedCameraController controller = encodedCameraControllers.get(stream);
            if (controller == null) {
                VLog.w(TAG, "controller:" + "null" + "  streamIndex:" + stream + "  resolution:" + width + "*" + height);
                return;
            }

            EncodedFrameInfo encodedFrameInfo = ImageUtil.createEncodedCameraFrameInfo(frame.getFrame(), frame.getFrameSize(), rotation, width, height, streamIndex, frameIndex, isKeyFrame);
            // A delivered key frame restarts SendKeyFrame's one-second window, so a key frame
            // request in the next second is skipped.
            if (encodedFrameInfo.isKey()) {
                lastKeyFrameTime = System.currentTimeMillis();
            }
            encodedFrameInfo.setCodecSpecificInfo(fromUVCFrame(frame, videoSvcTemporalEnabled));
            controller.add(encodedFrameInfo);
            ImageUtil.handleCapturedEncodedFrame(width, height, controller, capturerObserver, frameIndex);
        }
    }
}
