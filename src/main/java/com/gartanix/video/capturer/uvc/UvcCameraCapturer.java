/*
 * Adapts a UVC camera to the WebRTC capturer interface, producing several encoded streams and an
 * optional local preview. The constructor loads the capture formats, checks them against the
 * camera's formats, caps the stream count at what the camera supports, and creates one encoded
 * controller per stream. startCapture turns the formats into per-stream preview parameters, starts
 * a worker thread, and blocks until the camera's callback or a 5 second watchdog releases a latch.
 * Each stream's frames reach a UVCFrameListener, which sends MJPEG to a convert thread and other
 * frames to the encoded controllers. Bitrate, key-frame, PTZ and image requests go straight to the
 * camera control, and do nothing while that control is null.
 */
package com.gartanix.video.capturer.uvc;

import android.content.Context;

import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamera.StartPreviewParameter;
import com.vellavio.mvccamera.listener.IFrameListener;
import com.vellavio.mvccamerabase.CameraAttributes;
import com.vellavio.mvccamerabase.Format;
import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccamerabase.Frame;
import com.vellavio.mvcdecoder.DecoderControl;
import com.gartanix.mzlogger.MzLogger;
import com.gartanix.util.ThreadUtil;
import com.gartanix.video.capturer.MzCameraVideoCapturer;
import com.gartanix.video.control.EncodedCameraControllerImple;
import com.gartanix.video.entity.CameraParamsFromService;
import com.gartanix.video.entity.PTZManager;
import com.gartanix.video.entity.VideoFormat;
import com.gartanix.video.entity.VideoInfo;
import com.gartanix.video.enums.PTZParam;
import com.gartanix.video.util.CameraParamsVaild;
import com.gartanix.video.util.ErrorNotify;
import com.gartanix.videocodec.camera.CameraBuffer;
import com.gartanix.videocodec.control.EncodedCameraController;
import com.gartanix.videocodec.convert.H264DecodeThread;
import com.gartanix.videocodec.convert.H265DecodeThread;
import com.gartanix.videocodec.convert.MJpegConvertThread;
import com.gartanix.videocodec.entity.EncodedFrameInfoEntity;
import com.gartanix.videocodec.frame.EncodedCameraFrame;
import com.gartanix.videocodec.util.H264Data;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoSink;

/** UVCCamera
 */
public class UvcCameraCapturer implements MzCameraVideoCapturer {
    /**
     * Prefix for this class's log lines; TAG1 is only handed to the worker threads.
     */
    private static final String TAG = "UvcCameraCapturer ";
    private static final String TAG1 = "UvcCapturer";
    /**
     * Static, so one value is shared by every instance. conversionParameter reads it: ZOOM_IN_SIZE
     * swaps the room max size in as stream 0, while ZOOM_OUT_SIZE and any other value use the
     * capture formats as they are.
     */
    public static int capturerSize;
    public static final int ORIGINAL_SIZE = 0;
    public static final int ZOOM_IN_SIZE = 1;
    public static final int ZOOM_OUT_SIZE = -1;
    /**
     * Number of encoded streams. It starts as the size of the capture format list and is lowered
     * to the camera's stream count. It stays 0 if the constructor returns early.
     */
    int                captureStreamCount;
    /**
     * Indexed by stream: observer i receives stream i's encoded frames. The MJPEG convert thread's
     * output goes only to observer 0.
     */
    private List<CapturerObserver> capturerObservers;
    /**
     * Codec of the first capture format. getFormatType reads it to pick the camera format type and
     * the worker thread to start.
     */
    private VideoFormat.VideoType videoCodec;
    boolean debugLog = true;
    String uvcCameraName;
    boolean isSwitchMode;
    DecoderControl mDecoderControl;
    CameraControl uvcCameraControl;
    /**
     * Set only when startPreview reports success. changeCaptureFormat compares new requests
     * against these values.
     */
    int captureWidth, captureHeight, captureFps;
    private long mediaSourceNumber;
    /**
     * Holds one controller per capture stream. The list index equals the stream index used by the
     * frame listeners.
     */
    private List<EncodedCameraController> encodedCameraControllers;
    VideoSink localVideoSink;
    /**
     * Chooses which stream is decoded for local rendering. When true, it also makes
     * setRateAllocation leave the camera bitrate alone.
     */
    boolean notCaptureSmallStream;
    /**
     * When false, fromUVCFrame returns a CodecSpecificInfo with its default fields and sets no
     * temporal index.
     */
    boolean videoSvcTemporalEnabled = true;
    private VideoInfo videoInfo;
    /**
     * Working copy that conversionParameter clears and refills on every start.
     */
    List<VideoFormat> videoFormats = new ArrayList<>();
    private boolean isShow2K = true;
    /**
     * Volatile because the camera callbacks and the frame listener read these flags on threads
     * other than the one that sets them.
     */
    volatile boolean previewing = false;
    volatile boolean disposing = false;
    /**
     * Receives decoded MJPEG frames and sends each one to the local sink and to the first observer
     * only.
     */
    MJpegConvertThread mjpegConvertThread = new MJpegConvertThread(TAG1, raw->{
        if (localVideoSink != null) {
            localVideoSink.onFrame(raw);
        }
        if (capturerObservers != null && capturerObservers.size() > 0) {
            capturerObservers.get(0).onFrameCaptured(raw);
        }
    });
    /**
     * Decodes the one stream chosen for local rendering. Its output goes only to the local sink;
     * encoded streams reach observers through processcaptureStream instead.
     */
    H264DecodeThread h264DecodeThread = new H264DecodeThread(TAG1, raw->{
        if (localVideoSink != null) {
            localVideoSink.onFrame(raw);
        }
    });
    H265DecodeThread h265DecodeThread = new H265DecodeThread(TAG1, raw->{
        if (localVideoSink != null) {
            localVideoSink.onFrame(raw);
        }
    });
    /**
     * Minimum gap in milliseconds between key-frame requests in SendKeyFrame. lastKeyFrameTime is
     * also updated whenever an H264 key frame arrives, so a request within 1000 ms of a received
     * key frame is dropped.
     */
    final long keyFrameTimeDiff = 1000;
    long lastKeyFrameTime = 0;
    /**
     * Last total bitrate in bits per second sent to the camera. An allocation with the same sum
     * skips the camera call.
     */
    int lastCaptureBps = 0;
    /**
     * A value of -1 means the camera's current absolute value has not been read yet. setPtzParams
     * fills these in before it first steps the axis.
     */
    int mDefaultPan      = -1;
    int mDefaultTilt     = -1;
    int mDefaultZoom     = -1;
    /**
     * Point at the most recently armed watchdog from getAtomicBoolean. Each wait replaces them,
     * and the task clears them when it fires.
     */
    Timer timer;
    TimerTask timerTask;

    public UvcCameraCapturer(
            String uvcCameraName, VideoSink localVideoSink, boolean notCaptureSmallStream,
            CameraControl cameraControl) {
        this.uvcCameraName = uvcCameraName;
        this.localVideoSink = localVideoSink;
        this.notCaptureSmallStream = notCaptureSmallStream;
        CameraParamsFromService cameraParamsFromService = new CameraParamsFromService();
        videoInfo = cameraParamsFromService.getVideoInfo(uvcCameraName,notCaptureSmallStream);
        // On an empty format list the constructor reports an error and returns. uvcCameraControl
        // and the controller list then stay null and captureStreamCount stays 0, so startCapture
        // and the other camera methods do nothing.
        if (videoInfo == null || videoInfo.getCaptureVideoFormats() == null || videoInfo.getCaptureVideoFormats().size() == 0) {
            ErrorNotify.sendErrorUIHandle(723, "\u91c7\u96c6\u53c2\u6570\u4fe1\u606f\u4e3a\u7a7a", TAG);
            return;
        }
        this.uvcCameraControl = cameraControl;
        if(cameraControl != null) {
            // Formats are checked against the camera's list before the stream count and codec are
            // read from them.
            adapterVideoFormat(videoInfo.getCaptureVideoFormats());
            MzLogger.wSDK(TAG + "createVideoCapturer after videoInfo=" + videoInfo);
            if (videoInfo.getCaptureVideoFormats() != null && videoInfo.getCaptureVideoFormats().size() > 0) {
                captureStreamCount = videoInfo.getCaptureVideoFormats().size();
            }
            // The first format's type decides the codec for the whole capturer, even if later
            // formats differ.
            videoCodec = videoInfo.getCaptureVideoFormats().get(0).getVideoType();
            MzLogger.iSDK(TAG + "testSRSData createVideoCapturer uvcCameraName:" + uvcCameraName + "  videoCodec:" + videoCodec
                    + "  captureStreamCount:" + captureStreamCount + "  notCaptureSmallStream:" + notCaptureSmallStream
                    + " cameraControl:" + cameraControl + "videoInfo=" + videoInfo);

            // Never capture more streams than the UVC camera can supply.
            if(captureStreamCount > uvcCameraControl.getStreamCount()){
                captureStreamCount = uvcCameraControl.getStreamCount();
                MzLogger.wSDK(TAG + "createVideoCapturer UVC Camera Stream Count is less than Capture Stream count. Reset Capture Stream count.");
            }
        }
        // Reuses the list if it exists, otherwise creates it. Controller i is built with index i
        // so it matches the listener and observer for that stream.
        if(encodedCameraControllers!= null){
            encodedCameraControllers.clear();
        }else{
            encodedCameraControllers = new ArrayList<>();
        }
        for(int i = 0; i < captureStreamCount; i++){
            EncodedCameraControllerImple encodedCameraControllerImple = new EncodedCameraControllerImple(UvcCameraCapturer.this, i);
            encodedCameraControllers.add(encodedCameraControllerImple);
        }
        MzLogger.iSDK(TAG + "testSRSData createVideoCapturer end:");
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                           CapturerObserver capturerObserver) {
        MzLogger.iSDK(TAG + "initialize: " + " surfaceTextureHelper:" + surfaceTextureHelper
                + "  context:" + applicationContext + "  capturerObserver:" + capturerObserver);
        // A null observer is ignored. Each call appends, so the order of initialize calls fixes
        // which observer serves which stream index.
        if(capturerObserver != null) {
            if (capturerObservers == null) {
                capturerObservers = new ArrayList<>();
            }
            capturerObservers.add(capturerObserver);
        }
    }

    @Override
    public void startCapture(int width, int height, int frameRate) {
        MzLogger.iSDK(TAG + "createVideoCapturer startCapture: " + " width:" + width
                + "  height:" + height + "  fps:" + frameRate + "  uvcCameraControl:" + uvcCameraControl);
        // A null control means the constructor bailed out or a reopen in changeCaptureFormat
        // failed.
        if(uvcCameraControl == null)
            return;
        if(!uvcCameraControl.isOpen()){
            ErrorNotify.sendErrorUIHandle(703, "Failed to open camera", TAG);
            MzLogger.wSDK(TAG + "createVideoCapturer UVC Camera is not open.");
            return;
        }
        // Builds the parameters and starts the worker thread before the preview request, so the
        // first frames already have a consumer.
        StartPreviewParameter[] previewParameters = createUVCParams();
        CountDownLatch countDownLatch = new CountDownLatch(1);
        logUVCPreviewParams(previewParameters);
        // Arms a 5 second watchdog so the await below returns even if the camera never calls back.
        AtomicBoolean isReturn = getAtomicBoolean(countDownLatch);
        uvcCameraControl.startPreview(previewParameters, ret -> {
            isReturn.set(true);
            // Set on both success and failure of the preview. Only the success path records the
            // requested size and frame rate.
            previewing = true;
            if (ret) {
                // The arguments are only recorded here for changeCaptureFormat's comparison. The
                // preview itself uses sizes taken from videoFormats.
                captureWidth = width;
                captureHeight = height;
                captureFps = frameRate;
                MzLogger.iSDK(TAG + "createVideoCapturer UVC Camera startPreview true");
            } else {
                MzLogger.eSDK(TAG + "createVideoCapturer UVC Camera error startPreview false");
                ErrorNotify.sendErrorUIHandle(724, "\u6444\u50cf\u5934\u9884\u89c8\u5931\u8d25", TAG);
            }
            countDownLatch.countDown();
        });
        try {
            // Blocks the caller for at most about 5 seconds. An interrupt is logged and the method
            // returns without waiting further.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the flag the camera callback must set, and schedules a one-shot Timer for 5000 ms.
     * If the flag is still false when the Timer fires, the task releases the latch itself. Either
     * way it then cancels its Timer thread and clears the shared fields. Every call creates a new
     * Timer thread, which ends when the task runs.
     */
    private AtomicBoolean getAtomicBoolean(CountDownLatch countDownLatch) {
        final AtomicBoolean isReturn = new AtomicBoolean(false);
        final Timer ownTimer = new Timer();
        timer = ownTimer;
        final TimerTask ownTask = new TimerTask() {
            @Override
            public void run() {
                if(!isReturn.get()) {
                    countDownLatch.countDown();
                }
                ownTimer.cancel();
                cancel();
                timer = null;
                timerTask = null;
            }
        };
        timerTask = ownTask;
        ownTimer.schedule(ownTask,5000);
        return isReturn;
    }

    /**
     * Maps the capturer codec to a camera format type. H264 gives H264, H265 gives H265, any other
     * non-null codec such as MJPEG or YUV gives MJPG, and null gives UNKNOWN.
     */
    FormatType getFormatType(){
        if(videoCodec != null){
            if(videoCodec.equals(VideoFormat.VideoType.H264)){
                return FormatType.H264;
            }if(videoCodec.equals(VideoFormat.VideoType.H265)){
                return FormatType.H265;
            }else {
                return FormatType.MJPG;
            }
        }
        return FormatType.UNKNOWN;
    }

    /**
     * True only when the control exists and lists a format whose type equals getFormatType. A null
     * format array or a missing control gives false.
     */
    boolean isSupportEncodedStream(){
        boolean supportEncodedStream = false;
        if(uvcCameraControl != null) {
            Format[] formats = uvcCameraControl.getFormats();
            FormatType streamTypeNeeted = getFormatType();
            if(formats != null){
                for (Format format : formats){
                    if(streamTypeNeeted == format.type){
                        supportEncodedStream = true;
                        break;
                    }
                }
            }
        }
        return supportEncodedStream;
    }


  /**
   * Builds one StartPreviewParameter per stream, capped at the camera's stream count. For example,
   * with 3 formats and a camera reporting 2 streams, only the first 2 formats become parameters.
   * The caller must ensure uvcCameraControl is non-null, as startCapture does.
   */
  private StartPreviewParameter[] conversionParameter() {
    StartPreviewParameter[] previewParameters;
    videoFormats.clear();
    if(UvcCameraCapturer.capturerSize == ZOOM_IN_SIZE){
        videoFormats.addAll(videoInfo.getCaptureVideoFormats());
        // In zoom-in mode the first capture format is dropped and the room max size takes slot 0.
        // The new list is then checked against the camera's formats again.
        videoFormats.remove(0);
        videoFormats.add(0, videoInfo.getmRoomMaxSize());
        adapterVideoFormat(videoFormats);
    }else if(UvcCameraCapturer.capturerSize == ZOOM_OUT_SIZE){
        videoFormats.addAll(videoInfo.getCaptureVideoFormats());
    }else{
        videoFormats.addAll(videoInfo.getCaptureVideoFormats());
        MzLogger.iSDK(TAG + "createVideoCapturer RoomMaxSize=" + videoInfo.getmRoomMaxSize() + ",captureSmallStream=" + notCaptureSmallStream);
    }
    MzLogger.iSDK(TAG + "createVideoCapturer videoFormat=" + videoFormats);
    int previewSize;
    if(uvcCameraControl.getStreamCount() < videoFormats.size()){
        previewSize = uvcCameraControl.getStreamCount();
    }else{
        previewSize = videoFormats.size();
    }
    previewParameters = new StartPreviewParameter[previewSize];
    for(int i = 0; i < previewSize; i++) {
        VideoFormat videoFormat = videoFormats.get(i);
        int width = videoFormat.getWidth();
        int height = videoFormat.getHeight();
        int frameRate = videoFormat.getFPS();
        int bps = videoFormat.getBPS();
        // Converts bits per second to the units the camera takes by dividing by 8 and then by
        // 1024, truncating. For example, 2,097,152 bps becomes 256, and any value below 8192
        // becomes 0.
        bps = bps / 8 / 1024;
        int gop = videoFormat.getGOP();
        FormatType formatType = conversionFormatType(videoFormat.getVideoType());
        // Each stream gets its own listener carrying its index, and that index routes the stream's
        // frames to the matching controller and observer.
        UVCFrameListener frameListener = new UVCFrameListener(formatType, i);
        StartPreviewParameter previewParameter = new StartPreviewParameter(formatType, width, height, frameRate, bps, gop, frameListener);
        previewParameters[i] = previewParameter;
    }
    return previewParameters;
}

    /**
     * Logs the camera's name, firmware version, stream count and every format it reports. It then
     * passes the requested list and the camera's formats to
     * CameraParamsVaild.checkUvcCameraFormat. It assumes uvcCameraControl is non-null.
     */
    private void adapterVideoFormat(List<VideoFormat> videoFormats) {
        Format[] uvcFormats = uvcCameraControl.getFormats();
        MzLogger.iSDK(TAG + "createVideoCapturer UvcCameraCapturer  getDeviceName:"
                + uvcCameraControl.getDeviceName() + "  getFWVersion:"
                + uvcCameraControl.getFWVersion() + "  captureStreamCount:" + captureStreamCount +
                "  getStreamCount:" + uvcCameraControl.getStreamCount() + "  formats Count:" +
                (uvcFormats == null ? "null" : (uvcFormats.length + "")));
        if(uvcFormats != null){
            int length = uvcFormats.length;
            for(int j = 0; j < length; j++){
                MzLogger.iSDK(TAG + "createVideoCapturer format:" + uvcFormats[j].toString());
            }
        }
        CameraParamsVaild.checkUvcCameraFormat(videoFormats,uvcFormats);
    }

    /**
     * Maps a per-format type to the camera's format type: MJPEG maps to MJPG, YUV to NV21, H264 to
     * H264, and anything unmatched to UNKNOWN.
     */
    private FormatType conversionFormatType(VideoFormat.VideoType videoType) {
        switch(videoType){
            case H264: return FormatType.H264;
            case H265: return FormatType.H264;
            case MJPEG:return FormatType.MJPG;
            case  YUV: return FormatType.NV21;
        }
        return FormatType.UNKNOWN;
    }

  /**
   * After the parameters are built, MJPG starts the MJPEG convert thread and every other format
   * type starts the H264 decode thread. The isAlive check stops Thread.start being called on a
   * thread that is already running, which Java rejects with IllegalThreadStateException.
   */
  private StartPreviewParameter[] createUVCParams() {
        StartPreviewParameter[] previewParameters = conversionParameter();
        // Prints only the array reference; logUVCPreviewParams prints each parameter's fields.
        MzLogger.iSDK(TAG + "createVideoCapturer previewParameters=" + previewParameters);
        if(getFormatType().equals(FormatType.MJPG)){
            mjpegConvertThread.setStatus(true, disposing);
            if(!mjpegConvertThread.isAlive()){
                mjpegConvertThread.start();
            }
        }else{
            h264DecodeThread.setStatus(true, disposing);
            if(!h264DecodeThread.isAlive()){
                h264DecodeThread.start();
            }
        }
        return previewParameters;
    }

    void logUVCPreviewParams(StartPreviewParameter[] previewParameters){
        int parametersSize = previewParameters.length;
        for(int i = 0; i < previewParameters.length; i++){
            StartPreviewParameter previewParameter = previewParameters[i];
            MzLogger.iSDK(TAG + i + "Carl createVideoCapturer /" + parametersSize +
                    "  type:" + previewParameter.formatType + "  " +
                    previewParameter.width + "*" + previewParameter.height + "@" + previewParameter.fps +
                    "  bps:" + previewParameter.bps + "  gop:" + previewParameter.gop +
                    "  frameListener:" + previewParameter.frameListener);
        }
    }

    /**
     * Clears previewing first, then asks the camera to stop only if it reports it is previewing.
     * Like startCapture, it waits on a latch released by the callback or by the 5 second watchdog.
     */
    void stopUvcCameraPreview(){
        previewing = false;
        if(uvcCameraControl != null) {
            if (uvcCameraControl.isPreviewing()) {
                CountDownLatch countDownLatch = new CountDownLatch(1);
                AtomicBoolean isReturn = getAtomicBoolean(countDownLatch);
                uvcCameraControl.stopPreview(ret -> {
                    isReturn.set(true);
                    MzLogger.dSDK(TAG + "createVideoCapturer UVC Camera stopPreview " + ret);
                    countDownLatch.countDown();
                });
                try {
                    MzLogger.iSDK(TAG + "createVideoCapturer before stopUvcCameraPreview  videoCapturer:");
                    countDownLatch.await();
                    MzLogger.iSDK(TAG + "createVideoCapturer after stopUvcCameraPreview  videoCapturer:");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                MzLogger.wSDK(TAG + "createVideoCapturer UVC Camera is not capturing.");
            }
        }
    }

    @Override
    public void stopCapture()  {
        MzLogger.iSDK(TAG + "createVideoCapturer stopCapture, uvcCameraControl:" + uvcCameraControl);
        stopUvcCameraPreview();
    }

    /**
     * Handles three cases. Same size with a new frame rate on a camera that can set fps changes
     * stream 0's rate in place. An identical request does nothing. Anything else restarts the
     * camera with stop, close, open, then startCapture. For example, 1280x720 going from 30 to 15
     * fps becomes setFps(0, 15), while a move to 1920x1080 restarts the camera.
     */
    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        MzLogger.iSDK(TAG + "createVideoCapturer changeCaptureFormat:" + width + "*" + height +
                "@" + framerate + "  isSupportSetFps:" + (uvcCameraControl != null && uvcCameraControl.isSupportSetFps()));
        if(uvcCameraControl == null)
            return;
        if(width == captureWidth && height == captureHeight && framerate != captureFps && uvcCameraControl.isSupportSetFps()){
            // UVC Camera is support set frame rate, just set new frame rate.
            uvcCameraControl.setFps(0, framerate);
            captureFps = framerate;
        }else if(!(width == captureWidth && height == captureHeight && framerate == captureFps)){
            stopUvcCameraPreview();
            // Close and the later open each wait for their callback or the 5 second watchdog, so
            // the reopen starts from a closed device.
            if(uvcCameraControl.isOpen()){
                CountDownLatch countDownLatch = new CountDownLatch(1);
                AtomicBoolean isReturn = getAtomicBoolean(countDownLatch);
                uvcCameraControl.close(success -> {
                    isReturn.set(true);
                    MzLogger.iSDK("UVC Camera close " + success);
                    countDownLatch.countDown();
                });
                try {
                    MzLogger.iSDK("createVideoCapturer before changeCaptureFormat close  videoCapturer:");
                    countDownLatch.await();
                    MzLogger.iSDK("createVideoCapturer after changeCaptureFormat close videoCapturer:");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            CountDownLatch countDownLatch = new CountDownLatch(1);
            AtomicBoolean isReturn = getAtomicBoolean(countDownLatch);
            (uvcCameraControl).open(success -> {
                isReturn.set(true);
                if(!success){
                    MzLogger.eSDK("createVideoCapturer UVC open " + uvcCameraName + " failed.");
                    // A failed open nulls the control, so the following startCapture returns at
                    // once and later control calls become no-ops.
                    uvcCameraControl = null;
                }
                countDownLatch.countDown();
            });
            try {
                MzLogger.iSDK("createVideoCapturer before changeCaptureFormat  open videoCapturer:");
                countDownLatch.await();
                MzLogger.iSDK("createVideoCapturer after changeCaptureFormat  open videoCapturer:");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // startCapture rebuilds the preview from videoInfo's formats. The new width, height
            // and rate only become the stored values for later comparisons.
            startCapture(width, height, framerate);
        }
    }

    /**
     * When true, dispose leaves the camera open.
     */
    public void setSwitchMode(boolean switchMode) {
        isSwitchMode = switchMode;
    }

    /**
     * Tears down in order. Setting disposing first makes the listeners drop new frames. The worker
     * threads are then told to stop, and a 100 ms pause lets in-flight frame callbacks finish
     * before the controllers are disposed. The close is not awaited, and uvcCameraControl only
     * becomes null once its callback runs.
     */
    @Override
    public void dispose() {
        disposing = true;
        MzLogger.iSDK(TAG + "UVC Camera h264DecodeThread.dispose= ");
        h264DecodeThread.setStatus(false, true);
        mjpegConvertThread.setStatus(false, true);
        MzLogger.iSDK(TAG + "dispose");
        ThreadUtil.sleep(100);
        MzLogger.iSDK(TAG + "UVC Camera h264DecodeThread.sleep= ");
        if(encodedCameraControllers != null) {
            for(EncodedCameraController encodedCameraController: encodedCameraControllers){
                encodedCameraController.dispose();
            }
            encodedCameraControllers.clear();
        }
        if(uvcCameraControl != null && !isSwitchMode && uvcCameraControl.isOpen())
            uvcCameraControl.close(success -> {
                uvcCameraControl = null;
                MzLogger.iSDK(TAG + "UVC Camera close " + success);
            });
        MzLogger.iSDK(TAG + "UVC Camera h264DecodeThread.isAlive= " + h264DecodeThread.isAlive());
        if(h264DecodeThread.isAlive()) {
            h264DecodeThread.stopThread();
            MzLogger.iSDK(TAG + "UVC Camera h264DecodeThread.stopThread= ");
        }
        if(mjpegConvertThread.isAlive()) {
            mjpegConvertThread.stopThread();
        }
    }

    /**
     * Listener for one preview stream. It keeps that stream's format type and its position in the
     * preview parameter array.
     */
    class UVCFrameListener implements IFrameListener{
        FormatType formatType;
        int streamIndex;

        public UVCFrameListener(FormatType formatType, int streamIndex) {
            this.formatType = formatType;
            this.streamIndex = streamIndex;
        }

        @Override
        public void onFrameUpdated(Frame frame) {
            if(debugLog){
                MzLogger.vSDK(TAG + "createVideoCapturer UVCFrameListener, onFrameUpdated  formatType:"
                        + formatType + "  frame:" + frame.toString() + "  disposing:" + disposing + "  streamIndex:" + streamIndex
                        + "  notCaptureSmallStream:" + notCaptureSmallStream + "  previewing:" + previewing);
            }
            // Frames that arrive during or after dispose are dropped before any thread or
            // controller sees them.
            if(disposing){
                return;
            }
            // The MJPEG observer index is clamped to the last observer. For example, with 2
            // observers, stream 2 uses observer 1 while streams 0 and 1 use their own.
            if(frame.getType() == FormatType.MJPG){
                mjpegConvertThread.addJpegData(frame.getFrame(),frame.getFrameSize(),
                        frame.getWidth(), frame.getHeight(),0,
                        capturerObservers.get(streamIndex >= capturerObservers.size() ? capturerObservers.size() - 1 : streamIndex), true);
            }else{
                processcaptureStream(frame, streamIndex);
                // When the small stream is captured, stream 1 is decoded for local preview.
                // Otherwise stream 0 is. No other stream is rendered locally.
                if(!notCaptureSmallStream && 1 == streamIndex){
                    renderLocalStream(frame);
                }else if(notCaptureSmallStream && streamIndex == 0){
                    renderLocalStream(frame);
                }
            }
        }

        @Override
        public void surfaceCreated() {
            MzLogger.iSDK(TAG + "createVideoCapturer UVCFrameListener, surfaceCreated  formatType:"
                    + formatType);
        }

        @Override
        public void surfaceChanged(int i, int i1) {
            MzLogger.iSDK(TAG + "createVideoCapturer UVCFrameListener, surfaceChanged  formatType:"
                    + formatType + "  wh:" + i + "*" + i1);
        }

        @Override
        public void surfaceDestroyed() {
            MzLogger.iSDK(TAG + "createVideoCapturer UVCFrameListener, surfaceDestroyed  formatType:"
                    + formatType);
        }

        /**
         * Needs an observer at this stream's index. It picks the controller at the same index,
         * passes the frame's size and type through handleCapturedEncodedFrame, and queues H264
         * frames to the controller with key-frame and temporal-layer info.
         */
        void processcaptureStream(Frame frame, int streamIndex) {
            int width = frame.getWidth();
            int height = frame.getHeight();
            if (capturerObservers != null && capturerObservers.size() > streamIndex) {
                final EncodedCameraController encodedCameraControllerToBeUsed;
                if(encodedCameraControllers != null && capturerObservers.size() > streamIndex ) {
                    encodedCameraControllerToBeUsed = encodedCameraControllers.get(streamIndex);
                }else{
                    encodedCameraControllerToBeUsed = null;
                    MzLogger.wSDK(TAG + "createVideoCapturer encodedCameraControllers:" + encodedCameraControllers +
                            "  size:" + (encodedCameraControllers == null ? 0 : encodedCameraControllers.size()) +
                            "  streamIndex:" + streamIndex + "  EncodedCameraController is null");
                }
                // The camera buffer type defaults to H264 and becomes MJPEG only for MJPG frames.
                CameraBuffer.Type cameraEncodeType = CameraBuffer.Type.H264;
                if(frame.getType() == FormatType.MJPG){
                    MzLogger.eSDK(TAG + "createVideoCapturer   FormatType.MJPG:");
                    cameraEncodeType = CameraBuffer.Type.MJPEG;
                }
                EncodedCameraFrame.handleCapturedEncodedFrame(
                        width, height, cameraEncodeType, encodedCameraControllerToBeUsed, mediaSourceNumber,
                        capturerObservers.get(streamIndex > capturerObservers.size() ? capturerObservers.size() - 1 : streamIndex));

                // Only H264 frames are queued to the controller. Other types only pass through
                // handleCapturedEncodedFrame above.
                if(frame.getType() == FormatType.H264) {
                    boolean isKeyFrame = false;
                    if(cameraEncodeType == CameraBuffer.Type.H264) {
                        // Key frames are found by scanning the bitstream. A key frame whose ref
                        // mode is not 0 is reported, logged with a dump of its data, and treated
                        // as a non-key frame.
                        isKeyFrame = H264Data.CheckIsH264KeyFrame(frame.getFrame(), frame.getFrameSize());
                        if (isKeyFrame) {
                            // Check output of key frame: its ref mode must be 0.
                            if(frame.getRefmode() != 0) {
                                isKeyFrame = false;
                                ErrorNotify.sendErrorUIHandle(725, "createVideoCapturer Receive Invalid H264 svc Key Frame", TAG);
                                MzLogger.eSDK(TAG + "createVideoCapturer Receive Invalid H264 svc Key Frame, ref mode:" + frame.getRefmode() +
                                        ", key frame ref mode must be 0. H264 data size " + frame.getFrameSize());
                                H264Data.LogH264Data(frame.getFrame(), frame.getFrameSize(), 320, 32);
                            }
                        }
                    }
                    EncodedFrameInfoEntity encodedFrameInfoEntity = EncodedCameraFrame.createEncodedCameraFrameInfo(
                            frame.getFrame(), frame.getFrameSize(), 0, width, height, streamIndex, isKeyFrame);
                    // Recording the arrival of a key frame lets SendKeyFrame skip requests made
                    // within the next second.
                    if(encodedFrameInfoEntity.isKey()){
                        lastKeyFrameTime = System.currentTimeMillis();
                    }
                    // Attaches the temporal layer index derived from the frame's ref mode; see
                    // fromUVCFrame.
                    encodedFrameInfoEntity.setCodecSpecificInfo(fromUVCFrame(frame, videoSvcTemporalEnabled));
                    encodedCameraControllerToBeUsed.add(encodedFrameInfoEntity);
                }
            }else{
                MzLogger.wSDK(TAG + "createVideoCapturer capturerObservers:" + capturerObservers + "  size:" +
                        (capturerObservers == null ? 0 : capturerObservers.size()) + "  streamIndex:" +
                        streamIndex + "  resolution:" + width + "*" + height);
            }
        }

        /**
         * Does nothing without a local sink. Otherwise it wraps the frame and queues it to the
         * H264 decode thread, whose output goes only to the local sink.
         */
        void renderLocalStream(Frame frame) {
            if(localVideoSink == null)
                return;
            int width = frame.getWidth();
            int height = frame.getHeight();
            EncodedFrameInfoEntity encodedFrameInfoEntity = EncodedCameraFrame.createEncodedCameraFrameInfo(
                    frame.getFrame(), frame.getFrameSize(), 0, width, height, streamIndex);
            h264DecodeThread.addEncodedFrameInfo(encodedFrameInfoEntity);
        }

    }


    @Override
    public void setMediaSourceNumber(long number) {
        this.mediaSourceNumber = number;
    }

    public void setCapturerObservers(List<CapturerObserver> capturerObservers) {
        this.capturerObservers = capturerObservers;
    }

    /**
     * Always asks for a key frame on stream 0, throttled by keyFrameTimeDiff. For example, if a
     * key frame arrived at t=10000, a call at t=10500 skips the request, while one at t=11200
     * sends it. Both calls return OK. UNINITIALIZED is returned only when the camera is missing or
     * not previewing.
     */
    public VideoCodecStatus SendKeyFrame() {
        if(uvcCameraControl == null || !uvcCameraControl.isPreviewing()){
            return VideoCodecStatus.UNINITIALIZED;
        }
        long curTime = System.currentTimeMillis();
        if(curTime - lastKeyFrameTime > keyFrameTimeDiff){
            lastKeyFrameTime = curTime;
            uvcCameraControl.requestKey(0);
        }
        return VideoCodecStatus.OK;
    }

    /**
     * Skipped when the small stream is not captured. Otherwise it applies the allocation's total
     * to stream 0 in bits/8/1024 units, only when the total changes. For example, 1,048,576 bps
     * becomes setBps(0, 128). A sum of zero or less is ignored.
     */
    public VideoCodecStatus setRateAllocation(
            VideoEncoder.BitrateAllocation bitrateAllocation, int framerate, int timestamp) {
        if(uvcCameraControl == null || !uvcCameraControl.isPreviewing()){
            return VideoCodecStatus.UNINITIALIZED;
        }
        if(notCaptureSmallStream){
            return VideoCodecStatus.OK;
        }
        int sumBps = bitrateAllocation.getSum();
        if(sumBps <= 0)
            return VideoCodecStatus.OK;
        if(sumBps != lastCaptureBps){
            int sumKBps = sumBps / 8 / 1024;
            uvcCameraControl.setBps(0, sumKBps);
            lastCaptureBps = sumBps;
        }
        return VideoCodecStatus.OK;
    }

    public int getCaptureStreamCount() {
        return captureStreamCount;
    }

    public void setVideoSvcTemporalEnabled(boolean videoSvcTemporalEnabled) {
        this.videoSvcTemporalEnabled = videoSvcTemporalEnabled;
    }

    // Maps the UVC ref mode to an SVC temporal layer index.
    VideoEncoder.CodecSpecificInfo fromUVCFrame(Frame frame, boolean videoSvcTemporalEnabled) {
        VideoEncoder.CodecSpecificInfo codecSpecificInfo = new VideoEncoder.CodecSpecificInfo();
        if (!videoSvcTemporalEnabled) {
            return codecSpecificInfo;
        }
        // Ref modes 0 and 2 map to temporal layer 0, 3 to layer 1, 5 to layer 2, and any other
        // value to 255.
        switch(frame.getRefmode()){
            case 0:
            case  2:
                codecSpecificInfo.temporalIdx = 0;
                break;
            case 3:
                codecSpecificInfo.temporalIdx = 1;
                break;
            case 5:
                codecSpecificInfo.temporalIdx = 2;
                break;
            default:
                codecSpecificInfo.temporalIdx = 255;
                break;
        }
        return codecSpecificInfo;
    }

    @Override
    public void requestKeyFrame(int streamId) {
        if(uvcCameraControl == null)
            return;
        if(uvcCameraControl.isOpen()) {
            MzLogger.dSDK(TAG + "requestKeyFrame" + streamId);
            uvcCameraControl.requestKey(streamId);
        }
    }

    @Override
    public void setBps(int stream, int bps) {
        if(uvcCameraControl == null)
            return;
        if(uvcCameraControl.isOpen()) {
            // Converts bits per second with the same divide by 8, then by 1024, as
            // conversionParameter. For example, 524,288 becomes 64.
            uvcCameraControl.setBps(stream, (bps/8/1024));
        }
    }

    /**
     * Each pan, tilt or zoom step asks PTZManager for a new absolute value based on the cached
     * value. The camera is only written when the result is not PTZManager's max for a plus step or
     * min for a reduce step. Nothing happens without a control.
     */
    public void setPtzParams(PTZParam ptzParam){
        if(uvcCameraControl == null)
            return;
        uvcCameraControl.isSupportCameraAttributes(CameraAttributes.CTRL_ZOOM);
        MzLogger.dSDK(TAG + "----set UVC PTZ ---"+ ptzParam);
        if(ptzParam == PTZParam.PTZ_PAN_PLUS || ptzParam == PTZParam.PTZ_PAN_REDUCE && mDefaultPan == -1)
            mDefaultPan = uvcCameraControl.getCameraAttributesValueAbs(CameraAttributes.CTRL_PAN);
        if(ptzParam == PTZParam.PTZ_TILT_PLUS || ptzParam == PTZParam.PTZ_TILT_REDUCE && mDefaultTilt == -1)
            mDefaultTilt = uvcCameraControl.getCameraAttributesValueAbs(CameraAttributes.CTRL_TILT);
        if(ptzParam == PTZParam.PTZ_ZOOM_PLUS || ptzParam == PTZParam.PTZ_ZOOM_REDUCE && mDefaultZoom == -1)
            mDefaultZoom = uvcCameraControl.getCameraAttributesValueAbs(CameraAttributes.CTRL_ZOOM);
        if(ptzParam == PTZParam.PTZ_PAN_PLUS){
            int mDefaultPanTemp = PTZManager.ptzPan(mDefaultPan,PTZManager.plusOffset);
            if(mDefaultPanTemp == PTZManager.getMaxValue()){
                return;
            }
            uvcCameraControl.setCameraAttributesValueAbs(CameraAttributes.CTRL_PAN, mDefaultPanTemp);
        }
        if(ptzParam == PTZParam.PTZ_PAN_REDUCE){
            int mDefaultPanTemp = PTZManager.ptzPan(mDefaultPan,PTZManager.reduceOffset);
            if(mDefaultPanTemp == PTZManager.getMinValue()){
                return;
            }
            uvcCameraControl.setCameraAttributesValueAbs(CameraAttributes.CTRL_PAN, mDefaultPanTemp);
        }
        if(ptzParam == PTZParam.PTZ_TILT_PLUS){
            int mDefaultTiltTemp = PTZManager.ptzTilt(mDefaultTilt,PTZManager.plusOffset);
            if(mDefaultTiltTemp == PTZManager.getMaxValue()){
                return;
            }
            uvcCameraControl.setCameraAttributesValueAbs(CameraAttributes.CTRL_TILT, mDefaultTiltTemp);
        }
        if(ptzParam == PTZParam.PTZ_TILT_REDUCE){
            int mDefaultTiltTemp = PTZManager.ptzTilt(mDefaultTilt,PTZManager.reduceOffset);
            if(mDefaultTiltTemp == PTZManager.getMinValue()){
                return;
            }
            uvcCameraControl.setCameraAttributesValueAbs(CameraAttributes.CTRL_TILT, mDefaultTiltTemp);
        }
        if(ptzParam == PTZParam.PTZ_ZOOM_PLUS){
            int mDefaultZoomTemp = PTZManager.ptzZoom(mDefaultZoom,PTZManager.plusOffset);
            if(mDefaultZoomTemp == PTZManager.getMaxValue()){
                return;
            }
            uvcCameraControl.setCameraAttributesValueAbs(CameraAttributes.CTRL_ZOOM, mDefaultZoomTemp);
        }
        if(ptzParam == PTZParam.PTZ_ZOOM_REDUCE){
            int mDefaultZoomTemp = PTZManager.ptzZoom(mDefaultZoom,PTZManager.reduceOffset);
            if(mDefaultZoomTemp == PTZManager.getMinValue()){
                return;
            }
            uvcCameraControl.setCameraAttributesValueAbs(CameraAttributes.CTRL_ZOOM, mDefaultZoomTemp);
        }
        // Resets PTZManager, then writes the camera's default absolute values for zoom, tilt and
        // pan, in that order.
        if(ptzParam == PTZParam.PTZ_RESET){
            PTZManager.reset();
            uvcCameraControl.setCameraAttributesValueAbs(CameraAttributes.CTRL_ZOOM, uvcCameraControl.getCameraAttributesDefaultValueAbs(CameraAttributes.CTRL_ZOOM));
            uvcCameraControl.setCameraAttributesValueAbs(CameraAttributes.CTRL_TILT, uvcCameraControl.getCameraAttributesDefaultValueAbs(CameraAttributes.CTRL_TILT));
            uvcCameraControl.setCameraAttributesValueAbs(CameraAttributes.CTRL_PAN, uvcCameraControl.getCameraAttributesDefaultValueAbs(CameraAttributes.CTRL_PAN));
        }
    }


    @Override
    public void ptzCaller(PTZParam ptzParam){
        setPtzParams(ptzParam);
    }


    @Override
    public void ptzFaceTrace(boolean isOpen){
        // Auto framing is only set when the camera reports support; otherwise the call returns
        // silently.
        if(uvcCameraControl == null)
            return;
        if(uvcCameraControl.isSupportAutoFraming()){
            uvcCameraControl.setAutoFraming(isOpen);
        }
    }

    @Override
    public void ptzMicTrace(boolean isOpen){
        if(uvcCameraControl == null)
            return;
        // The microphone setting is only changed when the camera reports support; otherwise the
        // call returns silently.
        if(uvcCameraControl.isSupportMicalgorithm()){
            uvcCameraControl.setMicalgorithm(isOpen);
        }
    }

    @Override
    public boolean isOpenPtzFaceTrace(){
        if(uvcCameraControl == null)
            return false;
        return uvcCameraControl.getAutoFraming();
    }

    @Override
    public boolean isOpenPtzMicTrace(){
        if(uvcCameraControl == null)
            return false;
        return uvcCameraControl.getMicalgorithm();
    }

    @Override
    public boolean isSupportFaceTrace() {
        if(uvcCameraControl == null)
            return false;
        return uvcCameraControl.isSupportAutoFraming();
    }

    @Override
    public boolean isSupportMicTrace() {
        if(uvcCameraControl == null)
            return false;
        return uvcCameraControl.isSupportMicalgorithm();
    }

    @Override
    public boolean isSupportMirror() {
        if(uvcCameraControl == null)
            return false;
        return uvcCameraControl.isSupportMirror();

    }

    @Override
    public boolean isSupportPtz() {
        // PTZ support is judged by zoom support alone.
        if(uvcCameraControl == null)
            return false;
        return uvcCameraControl.isSupportCameraAttributes(CameraAttributes.CTRL_ZOOM);
    }

    @Override
    public boolean isSupportFlip() {
        if(uvcCameraControl == null)
            return false;
        return uvcCameraControl.isSupportFlip();
    }

    @Override
    public boolean setPtzMirrorHorizontally(boolean isOpen) {
        if(uvcCameraControl == null)
            return false;
        return uvcCameraControl.setMirror(isOpen);
    }

    @Override
    public boolean setPtzFlipVertical(boolean isOpen) {
        if(uvcCameraControl == null)
            return false;
        return uvcCameraControl.setFlip(isOpen);
    }

    @Override
    public boolean getPtzMirrorHorizontally() {
        if(uvcCameraControl == null)
            return false;
        return uvcCameraControl.getMirror();
    }

    @Override
    public boolean getPtzFlipVertical() {
        if(uvcCameraControl == null)
            return false;
        return uvcCameraControl.getFlip();
    }

    /**
     * Brightness, contrast and sharpness are written only when the camera supports them; otherwise
     * the method returns false. Powerline frequency is written without a support check. PU_RESET
     * restores the camera defaults for all three picture attributes. Any other parameter writes
     * nothing and still returns true.
     */
    @Override
    public boolean setGraphics(PTZParam ptzParam,int value) {
        if(uvcCameraControl == null)
            return false;
        if(ptzParam == PTZParam.PU_BRIGHTNESS){
            if(uvcCameraControl.isSupportCameraAttributes(CameraAttributes.PU_BRIGHTNESS)){
                uvcCameraControl.setCameraAttributesValueAbs(CameraAttributes.PU_BRIGHTNESS,value);
            }else {
                return false;
            }
        }
        if(ptzParam == PTZParam.PU_CONTRAST){
            if(uvcCameraControl.isSupportCameraAttributes(CameraAttributes.PU_CONTRAST)){
                uvcCameraControl.setCameraAttributesValueAbs(CameraAttributes.PU_CONTRAST,value);
            }else {
                return false;
            }
        }
        if(ptzParam == PTZParam.PU_SHARPNESS){
            if(uvcCameraControl.isSupportCameraAttributes(CameraAttributes.PU_SHARPNESS)){
                uvcCameraControl.setCameraAttributesValueAbs(CameraAttributes.PU_SHARPNESS,value);
            }else {
                return false;
            }
        }
        if(ptzParam == PTZParam.POWERLINE_FREQUENCY ){
            uvcCameraControl.setPowerlineFrequency(value);
        }

        if(ptzParam == PTZParam.PU_RESET){
            uvcCameraControl.setCameraAttributesValueAbs(CameraAttributes.PU_BRIGHTNESS, uvcCameraControl.getCameraAttributesDefaultValueAbs(CameraAttributes.PU_BRIGHTNESS));
            uvcCameraControl.setCameraAttributesValueAbs(CameraAttributes.PU_CONTRAST, uvcCameraControl.getCameraAttributesDefaultValueAbs(CameraAttributes.PU_CONTRAST));
            uvcCameraControl.setCameraAttributesValueAbs(CameraAttributes.PU_SHARPNESS, uvcCameraControl.getCameraAttributesDefaultValueAbs(CameraAttributes.PU_SHARPNESS));
        }
        return true;
    }

    @Override
    public int getGraphics(PTZParam ptzParam) {
        if(uvcCameraControl == null)
            return -1;
        // Returns -1 unless at least one of brightness, contrast or sharpness is supported. This
        // also applies to powerline frequency. Parameters that match no branch return -1.
        boolean supportPU = uvcCameraControl.isSupportCameraAttributes(CameraAttributes.PU_BRIGHTNESS)
                || uvcCameraControl.isSupportCameraAttributes(CameraAttributes.PU_CONTRAST)
                || uvcCameraControl.isSupportCameraAttributes(CameraAttributes.PU_SHARPNESS);
        if(!supportPU){
            return -1;
        }
        if(ptzParam == PTZParam.PU_BRIGHTNESS){
            return uvcCameraControl.getCameraAttributesValueAbs(CameraAttributes.PU_BRIGHTNESS);
        }
        if(ptzParam == PTZParam.PU_CONTRAST){
            return uvcCameraControl.getCameraAttributesValueAbs(CameraAttributes.PU_CONTRAST);
        }
        if(ptzParam == PTZParam.PU_SHARPNESS){
            return uvcCameraControl.getCameraAttributesValueAbs(CameraAttributes.PU_SHARPNESS);
        }
        if(ptzParam == PTZParam.POWERLINE_FREQUENCY){
            return uvcCameraControl.getPowerlineFrequency();
        }
        return -1;
    }

    @Override
    public boolean isSupportCameraAttributes(CameraAttributes att) {
        // False without a control; otherwise the camera's own support answer.
        return uvcCameraControl != null && uvcCameraControl.isSupportCameraAttributes(att);
    }

    @Override
    public boolean isScreencast() {
        // A UVC camera capture is never a screen capture.
        return false;
    }
}
