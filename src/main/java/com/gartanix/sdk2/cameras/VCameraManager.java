/*
 * Lists built-in and USB cameras, reports their capture formats, and runs at most one capture at a
 * time, feeding its frames through a MyCapturerObserver to the given VideoFrameObserver. Every
 * state-changing call runs on VCameraExecutor's single thread and waits between 1 and 10 seconds.
 * A new call cancels an unfinished earlier one. cameraCapturerWrapper marks an active capture:
 * both start methods do nothing while it is set, so stopCameraCapture has to run before a
 * different camera or list can be started. The surface texture helper and the observer are created
 * on the first start and reused by later captures.
 */
package com.gartanix.sdk2.cameras;

import android.content.Context;

import com.gartanix.sdk.VideoFrameObserver;
import com.gartanix.sdk.cameras.VideoCapturerWrapper;
import com.gartanix.sdk.cameras.WrapVideoCapturer;
import com.gartanix.sdk.cameras.uvc.GartanixUsbManager;
import com.gartanix.sdk.cameras.uvc.UVCUtil;
import com.gartanix.sdk.cameras.uvc.UvcCameraCapturer2;
import com.gartanix.sdk.utils.Util;
import com.vellavio.mvccamera.CameraControl;
import com.gartanix.sdk.utils.VLog;
import com.gartanix.sdk.talvoto.MyCapturerObserver;
import com.gartanix.sdk.gallavo.UVCCameraCaptureFormat;
import com.gartanix.sdk.gallavo.TalvoToCamera;
import com.gartanix.sdk.gallavo.TalvoToCameraCaptureFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.CameraEnumerator;
import org.webrtc.EglBase;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;

public class VCameraManager {
    final Context context;
    final VCameraExecutor vCameraExecutor = new VCameraExecutor();
    /**
     * Provides the EGL context for the surface texture helper that the first start creates.
     */
    final EglBase eglBase;
    final VideoFrameObserver videoFrameObserver;
    private SurfaceTextureHelper cameraSurfaceTextureHelper;
    String TAG = "CameraManager";
    /**
     * While false, the observer is put in only-feedback mode.
     */
    boolean sendVideoFrameToNative = false;
    /**
     * Holds copies of the capturing camera and its format, and is cleared by stopCapture. The
     * format is set only by the non-USB start.
     */
    TalvoToCamera talvoToCamera = null;
    TalvoToCameraCaptureFormat talvoToCameraCaptureFormat = null;
    /**
     * Non-null from a start until stopCapture completes. Both start methods use it as their guard.
     */
    VideoCapturerWrapper cameraCapturerWrapper = null;
    MyCapturerObserver cameraObserver = null;
    /**
     * The first entry supplies the width, height and frame rate passed to startCapture for a USB
     * camera.
     */
    List<UVCCameraCaptureFormat> uvcCaptureFormatList = null;

    /**
     * Passed to UvcCameraCapturer2 when a USB capture starts.
     */
    boolean videoSvcTemporalEnabled = false;
    /**
     * Static, so all instances share one USB manager and a single init is enough for all of them.
     */
    static final GartanixUsbManager gartanixUsbManager = new GartanixUsbManager();

    public VCameraManager(Context context, EglBase eglBase, VideoFrameObserver videoFrameObserver) {
        this.context = context;
        this.eglBase = eglBase;
        this.videoFrameObserver = videoFrameObserver;
        // Runs on the executor and waits at most 1 second, so a slow USB init returns from the
        // constructor before it completes.
        initUvcManager();
    }

    public void setSendVideoFrameToNative(boolean sendVideoFrameToNative) {
        // The field is written on the caller's thread before the task runs. The same value is read
        // again at the next start, so a setting made before capture also takes effect.
        this.sendVideoFrameToNative = sendVideoFrameToNative;
        vCameraExecutor.submit(
                () -> {
                    if (cameraObserver != null) {
                        cameraObserver.setOnlyFeedback(!this.sendVideoFrameToNative);
                    }
                }, 1L, TimeUnit.SECONDS, "setSendVideoFrameToNative");
    }

    private void initUvcManager() {
        if (Util.canUVC()) {
            vCameraExecutor.submit(() -> gartanixUsbManager.init(context), 1L, TimeUnit.SECONDS, "initUvcManager");
        }
    }

    public List<TalvoToCamera> getTalvoToCameras() {
        // A timeout or failure gives null, which becomes an empty list so callers can iterate
        // without a null check.
        List<TalvoToCamera> talvoToCameraList = vCameraExecutor.submit(this::getTalvoToCamerasInternal, 3L, TimeUnit.SECONDS, "getTalvoToCameras");
        return talvoToCameraList == null ? new ArrayList<>() : talvoToCameraList;
    }

    private CameraEnumerator createCameraEnumerator() {
        CameraEnumerator enumerator;
        // The true argument of Camera1Enumerator is WebRTC's capture-to-texture flag.
        if (Camera2Enumerator.isSupported(context)) {
            enumerator = new Camera2Enumerator(context);
        } else {
            enumerator = new Camera1Enumerator(true);
        }
        return enumerator;
    }

    /**
     * Built-in cameras come first. A Camera1 pass runs only if the first pass found none, and USB
     * cameras are appended last. When createCameraEnumerator already chose Camera1, the fallback
     * repeats that same enumeration.
     */
    List<TalvoToCamera> getTalvoToCamerasInternal() {
        List<TalvoToCamera> talvoToCameraList = new ArrayList<>();
        // First, original normal camera.
        VLog.i("getTalvoToCamerasInternal", "");
        CameraEnumerator enumerator = createCameraEnumerator();
        String[] deviceNames = enumerator.getDeviceNames();
        VLog.i("getTalvoToCamerasInternal", "deviceNames:" + Arrays.toString(deviceNames));
        if (deviceNames.length == 0) {
            VLog.w(TAG, "enumerator.getDeviceNames() is empty.");
        }
        for (String name : deviceNames) {
            TalvoToCamera talvoToCamera = new TalvoToCamera(name, enumerator.isFrontFacing(name), enumerator.isBackFacing(name));
            VLog.i(TAG, "getTalvoToCamerasInternal:" + talvoToCamera.toString());
            talvoToCameraList.add(talvoToCamera);
        }

        if (talvoToCameraList.isEmpty()) {
            // The original normal camera may be incapable; fall back to Camera1.
            VLog.i("getTalvoToCamerasInternal", "talvoToCameraList:" + talvoToCameraList.size());
            CameraEnumerator enumerator1 = new Camera1Enumerator(true);
            String[] deviceNames1 = enumerator1.getDeviceNames();
            VLog.i("getTalvoToCamerasInternal", "deviceNames:" + deviceNames1);
            if (deviceNames1.length == 0) {
                VLog.w(TAG, "enumerator.getDeviceNames() is empty.");
            }
            for (String name : deviceNames1) {
                TalvoToCamera talvoToCamera = new TalvoToCamera(name, enumerator1.isFrontFacing(name), enumerator1.isBackFacing(name));
                VLog.i("getTalvoToCamerasInternal", "name:" + name);
                // The flag makes later format queries and capture for this camera use Camera1.
                talvoToCamera.setForceUseCamera1Enumerator(true);
                VLog.i(TAG, "getTalvoToCamerasInternal:" + talvoToCamera.toString());
                talvoToCameraList.add(talvoToCamera);
            }
        }

        // Second, UVC camera.
        if (Util.canUVC()) {
            List<TalvoToCamera> talvoToUsbCameraList = UVCUtil.GetUsbCameras(gartanixUsbManager);
            for (TalvoToCamera talvoToCamera : talvoToUsbCameraList) {
                talvoToCameraList.add(talvoToCamera.copy());
            }
        }

        return talvoToCameraList;
    }

    /**
     * USB cameras get an empty list, and their formats come from getUVCFormatList. A timeout or
     * failure returns null, not an empty list.
     */
    public List<CameraEnumerationAndroid.CaptureFormat> getCaptureFormatList(TalvoToCamera talvoToCamera) {
        return vCameraExecutor.submit(() -> {
            if (talvoToCamera.isUsbCamera()) {
                return Collections.emptyList();
            }
            List<CameraEnumerationAndroid.CaptureFormat> captureFormatList;
            if (!talvoToCamera.isForceUseCamera1Enumerator()) {
                CameraEnumerator enumerator = createCameraEnumerator();
                try {
                    captureFormatList = enumerator.getSupportedFormats(talvoToCamera.getCameraName());
                    return captureFormatList;
                } catch (Exception | Error e) {
                    VLog.e(TAG, "talvoToCamera.setCaptureFormatList", e);
                    // This changes the caller's camera object, so later queries and starts with it
                    // go straight to Camera1.
                    talvoToCamera.setForceUseCamera1Enumerator(true);
                }
            }

            // Reached when Camera1 is forced, or when the first enumerator threw.
            return new Camera1Enumerator(true).getSupportedFormats(talvoToCamera.getCameraName());
        }, 3L, TimeUnit.SECONDS, "getCaptureFormatList");
    }

    /**
     * This is a no-op while capturing. Callers stop first to switch cameras or restart.
     */
    public void startCameraCapture(TalvoToCamera talvoToCamera, TalvoToCameraCaptureFormat captureFormat) {
        vCameraExecutor.submit(
                () -> {
                    if (cameraCapturerWrapper != null) {
                        VLog.i(TAG, "talvoToCamera:" + this.talvoToCamera + ", cameraCapturerWrapper:cameraCapturerWrapper + . Capturing, Nothing TODO.");
                        return;
                    }
                    // Copies are stored so the manager keeps its own camera and format values.
                    this.talvoToCamera = talvoToCamera.copy();
                    this.talvoToCameraCaptureFormat = captureFormat.copy();
                    cameraCapturerWrapper = new VideoCapturerWrapper(context, "Default", this.talvoToCamera.getCameraName(), this.talvoToCamera.isForceUseCamera1Enumerator(), "");
                    cameraCapturerWrapper.initVideoCapturer();
                    VLog.w(TAG, "cameraCapturerWrapper:" + cameraCapturerWrapper + ", talvoToCamera:" + this.talvoToCamera.toString() + ", ActualVideoCapturer:" + cameraCapturerWrapper.getActualVideoCapturer());

                    if (cameraSurfaceTextureHelper == null) {
                        cameraSurfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext(), true);
                    }
                    if (cameraObserver == null) {
                        cameraObserver = new MyCapturerObserver(0, videoFrameObserver);
                    }
                    // stopCapture marks the observer as disposing, so the flag is reset before
                    // each new capture.
                    cameraObserver.setDisposing(false);
                    cameraObserver.setOnlyFeedback(!sendVideoFrameToNative);
                    // The wrapper must be initialized with the helper and observer before
                    // startCapture.
                    cameraCapturerWrapper.initialize(cameraSurfaceTextureHelper, context, cameraObserver);
                    cameraCapturerWrapper.startCapture(this.talvoToCameraCaptureFormat.width, this.talvoToCameraCaptureFormat.height, this.talvoToCameraCaptureFormat.frameRate);
                },
                3L, TimeUnit.SECONDS, "startCameraCapture");
    }

    /**
     * Only the running capturer changes. The stored talvoToCameraCaptureFormat keeps the format
     * given at start.
     */
    public void changeCameraCaptureFormat(TalvoToCameraCaptureFormat captureFormat) {
        vCameraExecutor.submit(
                () -> {
                    if (cameraCapturerWrapper == null) {
                        VLog.i(TAG, "talvoToCamera:" + this.talvoToCamera + ", cameraCapturerWrapper:cameraCapturerWrapper + . NOT Capturing, Nothing TODO.");
                        return;
                    }
                    cameraCapturerWrapper.changeCaptureFormat(captureFormat.width, captureFormat.height, captureFormat.frameRate);
                },
                3L, TimeUnit.SECONDS, "changeCameraCaptureFormat");
    }

    public void stopCameraCapture() {
        vCameraExecutor.submit(this::stopCapture, 3L, TimeUnit.SECONDS, "stopCameraCapture");
    }

    /**
     * The observer is flagged as disposing before the capturer stops. If stopping is interrupted,
     * the RuntimeException ends the task, the executor logs it, and the wrapper is neither
     * disposed nor cleared.
     */
    void stopCapture() {
        if (cameraObserver != null) {
            cameraObserver.setDisposing(true);
        }
        if (cameraCapturerWrapper != null) {
            try {
                cameraCapturerWrapper.stopCapture();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            cameraCapturerWrapper.dispose();
            cameraCapturerWrapper = null;
        }

        // Clearing these lets createCameraControl return null once capture has stopped.
        this.talvoToCamera = null;
        this.talvoToCameraCaptureFormat = null;
    }

    public List<UVCUtil.UVCFormat> getUVCFormatList(TalvoToCamera talvoToCamera) {
        // The manager's own 9-second limit (9,000 ms) is below the 10-second wait, so it can
        // finish before the executor gives up and returns null.
        return vCameraExecutor.submit(
                () -> gartanixUsbManager.getUVCFormatList(talvoToCamera, 9_000L),
                10L, TimeUnit.SECONDS, "getUVCFormatList");
    }

    /**
     * The list needs at least one entry, because get(0) supplies the start size. The wait is 10
     * seconds instead of 3.
     */
    public void startUVCCameraCapture(TalvoToCamera talvoToCamera, List<UVCCameraCaptureFormat> uvcCaptureFormatList) {
        vCameraExecutor.submit(
                () -> {
                    if (cameraCapturerWrapper != null) {
                        VLog.i(TAG, "talvoToCamera:" + this.talvoToCamera + ", cameraCapturerWrapper:cameraCapturerWrapper + . Capturing, Nothing TODO.");
                        return;
                    }
                    this.talvoToCamera = talvoToCamera.copy();
                    // Copying into a new ArrayList keeps later changes to the caller's list from
                    // reaching the stored list.
                    this.uvcCaptureFormatList = new ArrayList<>();
                    this.uvcCaptureFormatList.addAll(uvcCaptureFormatList);
                    cameraCapturerWrapper = new VideoCapturerWrapper(context, "UVC", this.talvoToCamera.getCameraName(), this.talvoToCamera.isForceUseCamera1Enumerator(), this.talvoToCamera.getDeviceName());
                    cameraCapturerWrapper.initVideoCapturer();
                    VLog.w(TAG, "cameraCapturerWrapper:" + cameraCapturerWrapper + ", talvoToCamera:" + this.talvoToCamera.toString() + ", ActualVideoCapturer:" + cameraCapturerWrapper.getActualVideoCapturer());

                    if (cameraSurfaceTextureHelper == null) {
                        cameraSurfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext(), true);
                    }
                    if (cameraObserver == null) {
                        cameraObserver = new MyCapturerObserver(0, videoFrameObserver);
                    }
                    cameraObserver.setDisposing(false);
                    cameraObserver.setOnlyFeedback(!sendVideoFrameToNative);
                    cameraCapturerWrapper.initialize(cameraSurfaceTextureHelper, context, cameraObserver);
                    VideoCapturer _videoCapturer = cameraCapturerWrapper.getActualVideoCapturer();
                    // The full format list and the SVC flag reach only a UvcCameraCapturer2. Any
                    // other capturer just starts with the first format.
                    if (_videoCapturer instanceof UvcCameraCapturer2) {
                        UvcCameraCapturer2 uvcCameraCapturer = (UvcCameraCapturer2) _videoCapturer;
                        uvcCameraCapturer.setCaptureFormatList(this.uvcCaptureFormatList);
                        uvcCameraCapturer.setVideoSvcTemporalEnabled(videoSvcTemporalEnabled);
                    }
                    cameraCapturerWrapper.startCapture(this.uvcCaptureFormatList.get(0).width, this.uvcCaptureFormatList.get(0).height, this.uvcCaptureFormatList.get(0).frameRate);
                },
                10L, TimeUnit.SECONDS, "startUVCCameraCapture");
    }

    /**
     * The new list reaches only a UvcCameraCapturer2, and this.uvcCaptureFormatList keeps the list
     * given at start.
     */
    public void changeUVCCameraCaptureFormat(List<UVCCameraCaptureFormat> uvcCaptureFormatList) {
        vCameraExecutor.submit(
                () -> {
                    if (cameraCapturerWrapper == null) {
                        VLog.i(TAG, "talvoToCamera:" + this.talvoToCamera + ", cameraCapturerWrapper:cameraCapturerWrapper + . NOT Capturing, Nothing TODO.");
                        return;
                    }
                    VideoCapturer _videoCapturer = cameraCapturerWrapper.getActualVideoCapturer();
                    if (_videoCapturer instanceof UvcCameraCapturer2) {
                        UvcCameraCapturer2 uvcCameraCapturer = (UvcCameraCapturer2) _videoCapturer;
                        uvcCameraCapturer.setCaptureFormatList(uvcCaptureFormatList);
                    }
                },
                3L, TimeUnit.SECONDS, "changeUVCCameraCaptureFormat");
    }

    /**
     * Local preview size of an encoded (UVC) camera; other cameras ignore it.
     */
    public void setEncodedCameraLocalRender(int width, int height, boolean useMediaCodec, boolean releaseMediaCodec) {
        vCameraExecutor.submit(
                () -> {
                    // Calls made while no capture is running are dropped, so this must follow a
                    // start.
                    if (cameraCapturerWrapper != null) {
                        cameraCapturerWrapper.setEncodedCameraLocalRender(width, height, useMediaCodec, releaseMediaCodec);
                    }
                }, 3L, TimeUnit.SECONDS, "setEncodedCameraLocalRender");
    }

    /**
     * Hands an app-made frame to the capture when it is the "WrapCamera"; otherwise ignored.
     */
    public void addVideoFrameToWrapCamera(VideoFrame videoFrame) {
        // Runs on the caller's thread without the executor. Reading the field once means that a
        // concurrent stop clearing it after the check cannot cause a null dereference.
        VideoCapturerWrapper wrapper = cameraCapturerWrapper;
        if (wrapper != null && wrapper.getActualVideoCapturer() instanceof WrapVideoCapturer) {
            ((WrapVideoCapturer) wrapper.getActualVideoCapturer()).addVideoFrame(videoFrame);
        }
    }

    /**
     * PTZ and image control of the capturing USB camera, or null for other cameras.
     */
    public CameraControl createCameraControl() {
        // Reads the field once on the caller's thread, as addVideoFrameToWrapCamera does, so a
        // concurrent stop cannot clear it between the check and use.
        TalvoToCamera camera = talvoToCamera;
        if (camera == null || !camera.isUsbCamera()) {
            return null;
        }
        return gartanixUsbManager.createCameraControl(camera.getCameraName(), camera.getDeviceName());
    }
}
