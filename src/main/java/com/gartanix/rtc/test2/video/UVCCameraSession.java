/*
 * Drives one USB camera through CameraControl and reports its lifecycle and frames back through
 * the Events and CreateSessionCallback given at creation. Creating the session opens the device
 * asynchronously. A successful open starts preview, and preview success hands the session to
 * onDone. Requested formats are first adjusted to what the device lists for each stream index, and
 * one FrameListener per index forwards frames tagged with that index. Stopping, changing format
 * and disposing all go through stopInternal and asynchronous completion callbacks. Those callbacks
 * share the mState, mStopped and mDispose flags, and close() nulls mCameraControl so later PTZ and
 * stop calls become no-ops.
 */
package com.gartanix.rtc.test2.video;

import android.os.Handler;
import android.util.Log;

import com.vellavio.mvccamera.Camera;
import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamera.StartPreviewParameter;
import com.vellavio.mvccamera.UsbDeviceControl;
import com.vellavio.mvccamera.listener.IFrameListener;
import com.vellavio.mvccamera.listener.IOperateListener;
import com.vellavio.mvccamerabase.CameraAttributes;
import com.vellavio.mvccamerabase.Format;
import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccamerabase.Frame;
import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.utils.PTZManager;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.Size;

public class UVCCameraSession implements MzCameraSession {
    private static final String TAG = "UVCCameraSession";

    /**
     * Not final: close() sets this to null right after starting the asynchronous close, and
     * stopInternal and setPtzParams test for null before using it.
     */
    private CameraControl mCameraControl;
    private final CreateSessionCallback mCreateSessionCallback;
    private final Events mEvents;
    /**
     * Volatile because it is written in the close callback and may be read from another thread. It
     * is false from dispose() until the close has finished, then true.
     */
    volatile boolean stopPreviewFinish;

    private int mPid;
    private final List<VideoFormat> mVideoFormats;

    /**
     * -1 means the position has not yet been read from the device; setPtzParams fills these before
     * computing a step.
     */
    int mDefaultPan = -1; // 云台左右默认位置
    int mDefaultTilt = -1; // 云台上下默认位置
    int mDefaultZoom = -1; // 云台缩放默认位置

    /**
     * Interface-level state; FrameListener reads it to drop frames once stop() has set STOPPED.
     */
    private MzCameraSession.SessionState mState;
    /**
     * True only after a stopPreview callback has completed. dispose() uses it to decide whether
     * preview must be stopped before closing, and startCapturing clears it.
     */
    private boolean mStopped;
    /**
     * Set once by dispose(). The open callback checks it so that a session disposed while opening
     * is closed instead of starting preview.
     */
    private boolean mDispose;

    private enum SessionState1 {
        NONE,
        OPENING,
        OPENED,
        PREVIEW_OPENING,
        PREVIEWING,
        STOPPING,
        STOPPED,
        CLOSING,
        CLOSED
    }

    private enum SessionState2 {
        NONE,
        OPENING,
        OPENED,
        PREVIEW_OPENING,
        PREVIEWING,
        STOPPING,
        CLOSING
    }

    private SessionState2 mState2 = SessionState2.NONE;

    private Handler mCameraThreadHandler;

    static {
        // Loaded when the class is initialised, before any session exists; if the library is
        // missing, first use of the class fails with UnsatisfiedLinkError.
        System.loadLibrary("avutil");
    }

    /**
     * Private so sessions are made only through createSession. The constructor itself starts the
     * open, so the caller receives the session later through onDone rather than as a return value.
     */
    private UVCCameraSession(UsbDeviceControl usbDeviceControl,
                             CreateSessionCallback createSessionCallback,
                             Camera camera,
                             Events events,
                             List<VideoFormat> videoFormats
    ) {

        mCameraControl = new CameraControl(camera, usbDeviceControl);
        mCreateSessionCallback = createSessionCallback;
        mEvents = events;
        mVideoFormats = videoFormats;
        // Notifies listeners before the open request is issued, so onCameraOpening always precedes
        // any success or failure callback.
        mEvents.onCameraOpening();
        mPid = camera.getPID();
        Log.d(TAG, "CameraControl open");
        mState = SessionState.OPENING;
        mState2 = SessionState2.OPENING;
        Log.e(TAG, "getFWVersion 1" + mCameraControl.getFWVersion());
        // Asynchronous: the lambda runs when the device reports the outcome, possibly on another
        // thread. A failed open is reported as REFUSE and no preview is attempted.
        mCameraControl.open(isSuc -> {
            Log.d(TAG, "open OnFinished " + isSuc);
            if (isSuc) {
                Log.e(TAG, "getFWVersion 2" + mCameraControl.getFWVersion());
                mState2 = SessionState2.OPENED;
                if (!mDispose) {
                    startCapturing(mVideoFormats);
                } else {
                    close();
                }
            } else {
                mState2 = SessionState2.OPENING;
                mCreateSessionCallback.onFailure(FailureType.REFUSE, "User Refuse");
            }
        });
    }

    public static void createSession(UsbDeviceControl usbDeviceControl,
                                     CreateSessionCallback createSessionCallback,
                                     Camera camera,
                                     Events events,
                                     List<VideoFormat> videoFormats) {

        // The new instance is not kept here; it stays reachable through the callbacks registered
        // by its constructor.
        new UVCCameraSession(usbDeviceControl, createSessionCallback, camera, events, videoFormats);
    }

    /**
     * Used both for the first start and for restarts from startPreview and changeCaptureFormat, so
     * every call reports onDone or onFailure on mCreateSessionCallback again.
     */
    private void startCapturing(List<VideoFormat> videoFormatList) {
        Log.d(TAG, "CameraControl startPreview " + videoFormatList);
        mState = SessionState.RUNNING;
        mState2 = SessionState2.PREVIEW_OPENING;
        StartPreviewParameter[] startPreviewParameters = conversionParameter(videoFormatList);
        // Rewrites the parameters in place to a type, size and fps the device lists before they
        // are sent, so the logged sizes below are the adjusted ones.
        findCaptureFormat(startPreviewParameters);
        for (StartPreviewParameter startPreviewParameter : startPreviewParameters) {
            Log.e(TAG, "CameraControl startPreview Size " + startPreviewParameter.width + "*" + startPreviewParameter.height + " " + startPreviewParameter.fps + " " + startPreviewParameter.bps);
        }

        // Cleared before the request so a dispose() arriving now stops preview first instead of
        // closing directly.
        mStopped = false;
        mCameraControl.startPreview(startPreviewParameters, isSuc -> {
            Log.d(TAG, "startPreview " + isSuc);
            if (isSuc) {
                mState2 = SessionState2.PREVIEWING;
                mCreateSessionCallback.onDone(this);
            } else {
                mCreateSessionCallback.onFailure(FailureType.REFUSE, "Preview Fail");
            }
        });
    }

    /**
     * Builds one parameter per requested format, in list order. Array index i is the stream index
     * later used by getFormats(i), FrameListener and requestKeyFrame.
     */
    private StartPreviewParameter[] conversionParameter(List<VideoFormat> videoFormatList) {
        int size = videoFormatList.size();
        StartPreviewParameter[] startPreviewParameters = new StartPreviewParameter[size];

        for (int i = 0; i < size; i++) {
            VideoFormat videoFormat = videoFormatList.get(i);
            int width = videoFormat.getWidth(); // 宽
            int height = videoFormat.getHeight(); // 高
            int fps = videoFormat.getFPS(); // 帧率
            // Integer division by 8 and then 1024, e.g. 2,048,000 / 8 = 256,000, and 256,000 /
            // 1024 = 250; values below 8192 become 0. setBps applies the same conversion.
            int bps = videoFormat.getBPS() / 8 / 1024;
            int gop = videoFormat.getGOP();
            FormatType formatType = conversionFormatType(videoFormat.getVideoType()); // 格式
            // Each listener remembers its index so frames reach onFrameCaptured tagged with the
            // stream that produced them.
            FrameListener frameListener = new FrameListener(i);
            startPreviewParameters[i] = new StartPreviewParameter(formatType, width, height, fps, bps, gop, frameListener);
        }

        return startPreviewParameters;
    }

    private void findCaptureFps(StartPreviewParameter[] startPreviewParameters) {
        for (int i = 0; i < startPreviewParameters.length; i++) {
            Format[] formats = mCameraControl.getFormats(i);
            StartPreviewParameter startPreviewParameter = startPreviewParameters[i];
            Log.d(TAG, "startPreviewParameter.formatType " + startPreviewParameter.formatType);
            for (Format format : formats) {
                Log.d(TAG, "getType " + format.getType());
                if (format.getType() != startPreviewParameter.formatType) {
                    continue;
                }

                List<Integer> fps = new ArrayList<>();
                Format.Resolution resolution = format.getResolutionList()[0];
                for (int arg : resolution.getFpsList()) {
                    fps.add(arg);
                }

                startPreviewParameter.fps = CameraEnumeration.getClosestSupportedFps(fps, startPreviewParameter.fps);
                break;
            }
        }
    }

    /**
     * Adjusts each parameter against the formats the device lists for the same index. The type,
     * then the closest size, then the closest fps at that size are chosen, and only the first
     * listed format of the chosen type is considered.
     */
    private void findCaptureFormat(StartPreviewParameter[] startPreviewParameters) {
        for (int i = 0; i < startPreviewParameters.length; i++) {
            Format[] formats = mCameraControl.getFormats(i);
            StartPreviewParameter startPreviewParameter = startPreviewParameters[i];
            // Type fallback order: the requested type, else MJPG if listed, else the first listed
            // type. For example, H264 requested on a device listing only NV21 and MJPG becomes
            // MJPG. With no listed formats the type is left unchanged and the loop below does
            // nothing, so the requested values are sent as they are.
            if (!findCaptureFormatType(formats, startPreviewParameter.formatType)) {
                if (findCaptureFormatType(formats, FormatType.MJPG)) {
                    startPreviewParameter.formatType = FormatType.MJPG;
                } else {
                    startPreviewParameter.formatType = formats.length > 0 ? formats[0].type : startPreviewParameter.formatType;
                }
            }

            for (Format format : formats) {
                if (format.getType() != startPreviewParameter.formatType) {
                    continue;
                }

                List<Size> sizes = new ArrayList<>();
                for (Format.Resolution resolution : format.getResolutionList()) {
                    sizes.add(new Size(resolution.getWidth(), resolution.getHeight()));
                }
                // Uses WebRTC's closest-size helper over the resolutions of this format, so a
                // request such as 1280x720 snaps to a listed size even when no exact match exists.
                Size size = CameraEnumerationAndroid.getClosestSupportedSize(sizes, startPreviewParameter.width, startPreviewParameter.height);
                startPreviewParameter.width = size.width;
                startPreviewParameter.height = size.height;

                // 特殊处理分辨率
                if ((mPid == 59473
                        || mPid == 57457
                        || mPid == 59478
                        || mPid == 59905)
                        && startPreviewParameter.width == 640) {
                    startPreviewParameter.height = 360;
                }

                // Matches against size, not the possibly changed height, so the fps list is taken
                // from the resolution the device actually listed. If no resolution matches, the
                // requested fps is kept.
                for (Format.Resolution resolution : format.getResolutionList()) {
                    if (resolution.getWidth() == size.width && resolution.getHeight() == size.height) {

                        List<Integer> fps = new ArrayList<>();
                        int[] fpsList = resolution.getFpsList();
                        for (int arg : fpsList) {
                            fps.add(arg);
                        }

                        startPreviewParameter.fps = CameraEnumeration.getClosestSupportedFps(fps, startPreviewParameter.fps);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Linear scan that returns true on the first format of the given type; an empty array yields
     * false.
     */
    private boolean findCaptureFormatType(Format[] formats, FormatType formatType) {
        boolean isSupport = false;
        for (Format format : formats) {
            if (format.getType() == formatType) {
                isSupport = true;
                break;
            }
        }

        return isSupport;
    }

    /**
     * Maps the application's video type to the device format type. Any value without a case gives
     * UNKNOWN, and a null argument throws NullPointerException from the switch.
     */
    private FormatType conversionFormatType(VideoFormat.VideoType videoType) {
        FormatType formatType = FormatType.UNKNOWN;
        switch (videoType) {
            case H264:
                formatType = FormatType.H264;
                break;
            case MJPEG:
                formatType = FormatType.MJPG;
                break;
            case H265:
                formatType = FormatType.H265;
                break;
            case YUV:
                formatType = FormatType.NV21;
                break;
            default:
                break;
        }
        return formatType;
    }

    /**
     * H264 and H265 are kept and NV21 is reported as YUV. Every other frame type is reported as MJPEG.
     */
    private VideoFormat.VideoType conversionFormatType(FormatType formatType) {
        VideoFormat.VideoType videoType = VideoFormat.VideoType.MJPEG;
        switch (formatType) {
            case H264:
                videoType = VideoFormat.VideoType.H264;
                break;
            case H265:
                videoType = VideoFormat.VideoType.H265;
                break;
            case NV21:
                videoType = VideoFormat.VideoType.YUV;
                break;
        }
        return videoType;
    }

    @Override
    public void stop() {
        // Set before the asynchronous stop so FrameListener drops frames immediately rather than
        // after the device confirms.
        mState = SessionState.STOPPED;
        stopInternal(isSuc -> {
            Log.d(TAG, "CameraControl stopPreview Finish");
            // Recorded only in the completion callback, so dispose() called in between still
            // issues its own stopPreview.
            mStopped = true;
            mEvents.onStopPreview(this);
        });
    }

    @Override
    public void startPreview(List<VideoFormat> videoFormatList) {
        startCapturing(videoFormatList);
    }

    @Override
    public void dispose() {
        // Only the first call tears down; later calls just re-send onCameraClosed so a caller
        // waiting for that event still receives it.
        if (!mDispose) {
            stopPreviewFinish = false;
            mDispose = true;
            // If preview is already stopped, close immediately; otherwise stop preview and close
            // from its completion callback, keeping stop-before-close ordering.
            if (mStopped) {
                close();
            } else {
                stopInternal(isSuc -> {
                    Log.d(TAG, "CameraControl stopPreview Finish");
                    mStopped = true;
                    close();
                });
            }
        } else {
            mEvents.onCameraClosed(this);
        }
    }

    @Override
    public void requestKeyFrame(int index) {
        // Skipped when the device is not open; index is the stream index assigned in
        // conversionParameter.
        if (mCameraControl.isOpen()) {
            Log.d(TAG, "requestKeyFrame" + index);
            mCameraControl.requestKey(index);
            Log.d(TAG, "requestKeyFrame Finish");
        }
    }

    public void getFWVersion() {
        mCameraControl.getFWVersion();
    }

    @Override
    public void setBps(int index, int bps) {
        Log.d(TAG, "setBps" + index + " " + bps);
        if (mCameraControl.isOpen()) {
            // Same divide-by-8-then-1024 conversion as conversionParameter, so bitrates passed
            // here and at start use one unit.
            mCameraControl.setBps(index, bps / 8 / 1024);
        }
        Log.d(TAG, "requestKeyFrame Finish");
    }


    @Override
    public void changeCaptureFormat(List<VideoFormat> videoFormatList) {
        // Restarts with the new formats only if stop succeeded. On failure nothing is restarted
        // and no callback reports it. If mCameraControl is already null, the listener never runs.
        stopInternal(isSuc -> {
            if (isSuc) {
                startCapturing(videoFormatList);
            }
        });
    }

    @Override
    public void setPtzParams(PTZManager.PTZParam ptzParams) {
        // After close() the control is null, so PTZ requests on a closed session are ignored.
        if (mCameraControl == null) {
            return;
        }

        // Because && binds tighter than ||, a PLUS request re-reads the current pan every time,
        // while a REDUCE request reads it only while the cached value is still -1. The same
        // pattern applies to tilt and zoom below.
        if (ptzParams == PTZManager.PTZParam.PTZ_PAN_PLUS
                || ptzParams == PTZManager.PTZParam.PTZ_PAN_REDUCE && mDefaultPan == -1) {
            mDefaultPan = mCameraControl.getCameraAttributesValueAbs(CameraAttributes.CTRL_PAN);
        }

        if (ptzParams == PTZManager.PTZParam.PTZ_TILT_PLUS
                || ptzParams == PTZManager.PTZParam.PTZ_TILT_REDUCE && mDefaultTilt == -1) {
            mDefaultTilt = mCameraControl.getCameraAttributesValueAbs(CameraAttributes.CTRL_TILT);
        }

        if (ptzParams == PTZManager.PTZParam.PTZ_ZOOM_PLUS
                || ptzParams == PTZManager.PTZParam.PTZ_ZOOM_REDUCE && mDefaultZoom == -1) {
            mDefaultZoom = mCameraControl.getCameraAttributesValueAbs(CameraAttributes.CTRL_ZOOM);
        }

        if (ptzParams == PTZManager.PTZParam.PTZ_PAN_PLUS) {
            int pan = PTZManager.ptzPan(mDefaultPan, PTZManager.plusOffset);
            // When PTZManager returns its maximum (or, for REDUCE, its minimum) the request
            // returns without writing to the device.
            if (pan == PTZManager.getMaxValue()) {
                return;
            }
            mCameraControl.setCameraAttributesValueAbs(
                    CameraAttributes.CTRL_PAN, pan);
        }

        if (ptzParams == PTZManager.PTZParam.PTZ_PAN_REDUCE) {
            int pan = PTZManager.ptzPan(mDefaultPan, PTZManager.reduceOffset);
            if (pan == PTZManager.getMinValue()) {
                return;
            }
            mCameraControl.setCameraAttributesValueAbs(
                    CameraAttributes.CTRL_PAN, pan);
        }

        if (ptzParams == PTZManager.PTZParam.PTZ_TILT_PLUS) {
            int tilt = PTZManager.ptzTilt(mDefaultTilt, PTZManager.plusOffset);
            if (tilt == PTZManager.getMaxValue()) {
                return;
            }
            mCameraControl.setCameraAttributesValueAbs(
                    CameraAttributes.CTRL_TILT, tilt);
        }

        if (ptzParams == PTZManager.PTZParam.PTZ_TILT_REDUCE) {
            int tilt = PTZManager.ptzTilt(mDefaultTilt, PTZManager.reduceOffset);
            if (tilt == PTZManager.getMinValue()) {
                return;
            }
            mCameraControl.setCameraAttributesValueAbs(
                    CameraAttributes.CTRL_TILT, tilt);
        }

        if (ptzParams == PTZManager.PTZParam.PTZ_ZOOM_PLUS) {
            int zoom = PTZManager.ptzZoom(mDefaultZoom, PTZManager.plusOffset);
            if (zoom == PTZManager.getMaxValue()) {
                return;
            }

            mCameraControl.setCameraAttributesValueAbs(
                    CameraAttributes.CTRL_ZOOM, zoom);
        }

        if (ptzParams == PTZManager.PTZParam.PTZ_ZOOM_REDUCE) {
            int zoom = PTZManager.ptzZoom(mDefaultZoom, PTZManager.reduceOffset);
            if (zoom == PTZManager.getMinValue()) {
                return;
            }
            int result = mCameraControl.setCameraAttributesValueAbs(CameraAttributes.CTRL_ZOOM, zoom);
            Log.e("PtzTestTemp" ,"CTRL_ZOOM mDefaultZoom " + mDefaultZoom + " zoom " + zoom + " result " + result);
        }

        // Resets PTZManager's own state, then writes the device's default zoom, tilt and pan in
        // that order. The cached mDefault values are not changed.
        if (ptzParams == PTZManager.PTZParam.PTZ_RESET) {
            PTZManager.reset();
            mCameraControl.setCameraAttributesValueAbs(
                    CameraAttributes.CTRL_ZOOM,
                    mCameraControl.getCameraAttributesDefaultValueAbs(
                            CameraAttributes.CTRL_ZOOM));
            mCameraControl.setCameraAttributesValueAbs(
                    CameraAttributes.CTRL_TILT,
                    mCameraControl.getCameraAttributesDefaultValueAbs(
                            CameraAttributes.CTRL_TILT));
            mCameraControl.setCameraAttributesValueAbs(
                    CameraAttributes.CTRL_PAN,
                    mCameraControl.getCameraAttributesDefaultValueAbs(
                            CameraAttributes.CTRL_PAN));
        }
    }

    @Override
    public void ptzFaceTrace(boolean isOpen) {
        if (mCameraControl.isSupportAutoFraming()) {
            mCameraControl.setAutoFraming(isOpen);
        }
    }

    @Override
    public void ptzMicTrace(boolean isOpen) {
        if (mCameraControl.isSupportMicalgorithm()) {
            mCameraControl.setMicalgorithm(isOpen);
        }
    }

    @Override
    public boolean isOpenPtzFaceTrace() {
        return mCameraControl.getAutoFraming();
    }

    @Override
    public boolean isOpenPtzMicTrace() {
        return mCameraControl.getMicalgorithm();
    }

    @Override
    public boolean isSupportCameraAttributes(CameraAttributes cameraAttributes) {
        return mCameraControl.isSupportCameraAttributes(cameraAttributes);
    }

    @Override
    public boolean isSupportFlip() {
        return mCameraControl.isSupportFlip();
    }

    @Override
    public boolean isSupportPtz() {
        // PTZ support is judged only by whether the zoom attribute is supported.
        return mCameraControl.isSupportCameraAttributes(CameraAttributes.CTRL_ZOOM);
    }

    @Override
    public boolean isSupMicTrace() {
        return mCameraControl.isSupportMicalgorithm();
    }

    @Override
    public boolean isSupFaceTrace() {
        return mCameraControl.isSupportAutoFraming();
    }

    @Override
    public boolean setPtzMirrorHorizontally(boolean isOpen) {
        return mCameraControl.setMirror(isOpen);
    }

    @Override
    public boolean setPtzFlipVertical(boolean isOpen) {
        return mCameraControl.setFlip(isOpen);
    }

    @Override
    public boolean getPtzMirrorHorizontally() {
        return mCameraControl.getMirror();
    }

    @Override
    public boolean getPtzFlipVertical() {
        return mCameraControl.getFlip();
    }

    @Override
    public boolean setGraphics(PTZManager.PTZParam pTZParam, int value) {
        // Returns false only when the requested picture attribute is unsupported. Power-line
        // frequency, PU_RESET and any unmatched parameter all return true without checking a
        // result.
        if (pTZParam == PTZManager.PTZParam.PU_BRIGHTNESS) {
            if (mCameraControl.isSupportCameraAttributes(CameraAttributes.PU_BRIGHTNESS)) {
                mCameraControl.setCameraAttributesValueAbs(
                        CameraAttributes.PU_BRIGHTNESS, value);
            } else {
                return false;
            }
        } else if (pTZParam == PTZManager.PTZParam.PU_CONTRAST) {
            if (mCameraControl.isSupportCameraAttributes(CameraAttributes.PU_CONTRAST)) {
                mCameraControl.setCameraAttributesValueAbs(
                        CameraAttributes.PU_CONTRAST, value);
            } else {
                return false;
            }
        } else if (pTZParam == PTZManager.PTZParam.PU_SHARPNESS) {
            if (mCameraControl.isSupportCameraAttributes(CameraAttributes.PU_SHARPNESS)) {
                mCameraControl.setCameraAttributesValueAbs(
                        CameraAttributes.PU_SHARPNESS, value);
            } else {
                return false;
            }
        } else if (pTZParam == PTZManager.PTZParam.POWERLINE_FREQUENCY) {
            mCameraControl.setPowerlineFrequency(value);
        } else if (pTZParam == PTZManager.PTZParam.PU_RESET) {
            mCameraControl.setCameraAttributesValueAbs(
                    CameraAttributes.PU_BRIGHTNESS,
                    mCameraControl.getCameraAttributesDefaultValueAbs(
                            CameraAttributes.PU_BRIGHTNESS));
            mCameraControl.setCameraAttributesValueAbs(
                    CameraAttributes.PU_CONTRAST,
                    mCameraControl.getCameraAttributesDefaultValueAbs(
                            CameraAttributes.PU_CONTRAST));
            mCameraControl.setCameraAttributesValueAbs(
                    CameraAttributes.PU_SHARPNESS,
                    mCameraControl.getCameraAttributesDefaultValueAbs(
                            CameraAttributes.PU_SHARPNESS));
        }

        return true;
    }

    @Override
    public int getGraphics(PTZManager.PTZParam pTZParam) {
        // If none of brightness, contrast or sharpness is supported, every query returns -1,
        // including the power-line frequency. An unmatched parameter also returns -1.
        if (!mCameraControl.isSupportCameraAttributes(CameraAttributes.PU_BRIGHTNESS)
                && !mCameraControl.isSupportCameraAttributes(CameraAttributes.PU_CONTRAST)
                && !mCameraControl.isSupportCameraAttributes(CameraAttributes.PU_SHARPNESS)) {
            return -1;
        }

        if (pTZParam == PTZManager.PTZParam.PU_BRIGHTNESS) {
            return mCameraControl.getCameraAttributesValueAbs(
                    CameraAttributes.PU_BRIGHTNESS);
        } else if (pTZParam == PTZManager.PTZParam.PU_CONTRAST) {
            return mCameraControl.getCameraAttributesValueAbs(
                    CameraAttributes.PU_CONTRAST);
        } else if (pTZParam == PTZManager.PTZParam.PU_SHARPNESS) {
            return mCameraControl.getCameraAttributesValueAbs(
                    CameraAttributes.PU_SHARPNESS);
        } else if (pTZParam == PTZManager.PTZParam.POWERLINE_FREQUENCY) {
            return mCameraControl.getPowerlineFrequency();
        }
        return -1;
    }

    @Override
    public boolean isSupportMirrorVideo() {
        return mCameraControl.isSupportMirror();
    }

    public void stopInternal(IOperateListener operateListener) {
        Log.d(TAG, "CameraControl stopPreview");
        // Copied to a local so the null check and the call use the same reference even if close()
        // clears the field meanwhile. When it is null, the listener is never called.
        CameraControl cameraControl = mCameraControl;
        if (cameraControl != null) {
            cameraControl.stopPreview(operateListener);
        }
    }

    private void close() {
        Log.d(TAG, "CameraControl close");
        // The field is nulled right after the close request rather than in its callback, so calls
        // made while closing already see a closed session.
        mState2 = SessionState2.CLOSING;
        mCameraControl.close(isSuc -> {
            // Runs when the device finishes closing: resets state, marks stopPreviewFinish for
            // other threads and then notifies onCameraClosed.
            mState2 = SessionState2.NONE;
            stopPreviewFinish = true;
            Log.d(TAG, "CameraControl close OnFinished");
            mEvents.onCameraClosed(this);
        });

        mCameraControl = null;
    }

    private void setBpsAndGop() {
        for (int i = 0; i < mVideoFormats.size(); i++) {
            VideoFormat videoFormat = mVideoFormats.get(i);
            mCameraControl.setBps(i, videoFormat.getBPS());
            mCameraControl.setGop(i, videoFormat.getGOP());
        }
    }

    private void setBpsAndGop(int index) {
        VideoFormat videoFormat = mVideoFormats.get(index);
        mCameraControl.setBps(index, videoFormat.getBPS());
        mCameraControl.setGop(index, videoFormat.getGOP());
    }

    /**
     * Non-static inner class so it can read the session's mState and report with
     * UVCCameraSession.this. It is created per stream index in conversionParameter.
     */
    class FrameListener implements IFrameListener {
        int mIndex;

        FrameListener(int index) {
            mIndex = index;
        }

        @Override
        public void onFrameUpdated(Frame frame) {
            System.currentTimeMillis();
            // Frames that arrive after stop() are dropped here, even though the device may still
            // be delivering them.
            if (mState == MzCameraSession.SessionState.STOPPED) {
                return;
            }

            // The device frame type is mapped back to VideoType; any type other than H264, H265 or
            // NV21 is reported as MJPEG.
            VideoFormat.VideoType videoType = conversionFormatType(frame.getType());
            mEvents.onFrameCaptured(UVCCameraSession.this,
                    frame.getFrame(), frame.getFrameSize(),
                    frame.getWidth(), frame.getHeight(), videoType, mIndex);
        }

        @Override
        public void surfaceCreated() {
            Log.d(TAG, "surfaceCreated ");
        }

        @Override
        public void surfaceChanged(int format, int width) {

        }

        @Override
        public void surfaceDestroyed() {
        }
    }
}
