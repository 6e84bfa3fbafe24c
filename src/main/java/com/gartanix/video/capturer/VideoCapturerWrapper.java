/*
 * Implements WebRTC's VideoCapturer by delegating each call to an inner capturer chosen from the
 * cameraApi string: V4L2 (only when the device check passes), screen capture, UVC, or a
 * Camera2/Camera1 enumerator capturer. initVideoCapturer builds that inner capturer and must run
 * before initialize for initialize to forward to it. The helper, context, observer and last
 * capture format are kept so that switchCamera can stop and dispose the current capturer, then
 * initialize and start a replacement with the same settings. setLocalVideoSink and
 * setPeerConnectionConfigAdapter must be called first for the UVC and V4L2 paths, because those
 * constructors read them. The UVC path blocks the caller until the camera open callback arrives or
 * a five-second timer releases it.
 */
package com.gartanix.video.capturer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Build;

import com.google.gson.Gson;
import com.vellavio.mvccamera.CameraControl;
import com.gartanix.mzlogger.MzLogger;
import com.gartanix.video.camera.MzCameraCallNative;
import com.gartanix.video.capturer.uvc.UvcCameraCapturer;
import com.gartanix.video.capturer.v4l2.VFourLTwoCapturer;
import com.gartanix.video.config.PeerConnectionConfigAdapter;
import com.gartanix.video.entity.CameraParamsFromService;
import com.gartanix.video.entity.SwitchCameraEntity;
import com.gartanix.video.entity.VideoInfo;
import com.gartanix.video.usb.GartanixUsbManager;
import com.gartanix.video.util.ErrorNotify;
import com.gartanix.video.util.GartanixDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.CapturerObserver;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;

public class VideoCapturerWrapper implements VideoCapturer {
    private static final String TAG = "VideoCapturerWrapper";
    /**
     * The delegate for every VideoCapturer call; stays null when creation failed, and is replaced
     * by switchVideoCapturer.
     */
    VideoCapturer actualVideoCapturer;
    Context captureContext;
    CapturerObserver capturerObserver;
    /**
     * Only set while the delegate is a UvcCameraCapturer; createUvcCapturer reads it to close the
     * existing camera control first.
     */
    boolean isSwitchMode;
    /**
     * The local video renderer to use.
     */
    VideoSink localVideoSink;
    /**
     * Facing flags come from the enumerator or the switch request and only appear in getCameraInfo
     * when cameraApi is "Default".
     */
    boolean isFrontFacing = false;
    boolean isBackFacing = false;
    SurfaceTextureHelper surfaceTextureHelper;
    /**
     * Last capture format, stored so a switched-in capturer starts with the same size and rate;
     * still 0 until startCapture or changeCaptureFormat runs.
     */
    int captureWidth = 0;
    int captureHeight = 0;
    int captureFps = 0;
    /**
     * Shared events handler passed to every Camera1/Camera2 capturer this wrapper creates.
     */
    OriginalCameraEventsHandler originalCameraEventsHandler = new OriginalCameraEventsHandler();
    PeerConnectionConfigAdapter peerConnectionConfigAdapter;
    private int count = 0;
    /**
     * Written by the UVC open callback and by setUvcCameraPermissionOk; createUvcCapturer builds a
     * capturer only when this is true and the callback has fired.
     */
    public boolean uvcCameraPermissionOk = false;
    /**
     * MediaProjection permission data.
     */
    private Intent mediaProjectionPermissionResultData;
    private int mediaProjectionPermissionResultCode;
    Context context;
    /**
     * Compared against "V4L2", "Screen", "UVC" and "Default"; any other value falls through to the
     * enumerator path in createVideoCapturer.
     */
    String cameraApi;

    String cameraName;
    VideoInfo videoInfo;
    /**
     * Timeout timer for the most recent UVC open; a later open replaces both fields.
     */
    TimerTask timerTask;
    Timer timer;

    private boolean isCallRoom;

    public VideoCapturerWrapper(Context context, String cameraApi, String cameraName,boolean isCallRoom) {
        this.context = context;
        this.cameraApi = cameraApi;
        this.cameraName = cameraName;
        this.isCallRoom=isCallRoom;
        // The room small size in videoInfo overrides any format passed to startCapture.
        videoInfo = new CameraParamsFromService().getVideoInfo(cameraName, isCallRoom);
    }

    public void setSwitchMode(boolean isSwitchMode) {
        if (actualVideoCapturer instanceof UvcCameraCapturer) {
            this.isSwitchMode = isSwitchMode;
            UvcCameraCapturer uvcCameraCapturer = (UvcCameraCapturer) actualVideoCapturer;
            uvcCameraCapturer.setSwitchMode(isSwitchMode);
        }
    }

    public void initVideoCapturer() {
        createVideoCapturer();
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context captureContext,
                           CapturerObserver capturerObserver) {
        // The helper, context and observer are recorded even without a capturer, so a later
        // switch can initialize the new one.
        this.surfaceTextureHelper = surfaceTextureHelper;
        this.captureContext = captureContext;
        this.capturerObserver = capturerObserver;
        if (actualVideoCapturer == null) {
            return;
        }
        MzLogger.iSDK("VideoCapturerWrapper" + "createVideoCapturer switchCamera surfaceTextureHelper=" + surfaceTextureHelper);
        // Only a delegate built by initVideoCapturer before this call is initialized here; a
        // capturer switched in later is initialized in switchVideoCapturer.
        actualVideoCapturer.initialize(surfaceTextureHelper, captureContext, capturerObserver);
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        MzLogger.iSDK("VideoCapturerWrapper" + "createVideoCapturer startCapture:" + width + "*" + height + "@" + framerate + "  actualVideoCapturer:" + actualVideoCapturer);
        // Example: startCapture(1280, 720, 30) with a room small size of 640x360 at 15 fps
        // captures 640x360@15, and those values are stored for later switches.
        if (videoInfo.getRoomSmallSize() != null) {
            width = videoInfo.getRoomSmallSize().getWidth();
            height = videoInfo.getRoomSmallSize().getHeight();
            framerate = videoInfo.getRoomSmallSize().getFPS();
        }
        this.captureWidth = width;
        this.captureHeight = height;
        this.captureFps = framerate;
        // The format is stored before the null check, so a later switch still uses it even if
        // there is no delegate now.
        if (isCreateVideoCapturerFail(712, "startCaptureFail")) return;
        actualVideoCapturer.startCapture(width, height, framerate);
    }

    @Override
    public void stopCapture() throws InterruptedException {
        if (isCreateVideoCapturerFail(709, "hasStop"))
            return;
        MzLogger.iSDK("VideoCapturerWrapper" + "createVideoCapturer stopCapture1");
        actualVideoCapturer.stopCapture();
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        MzLogger.iSDK("VideoCapturerWrapper" + "createVideoCapturer changeCaptureFormat:" + width + "*" + height + "@" + framerate + "  actualVideoCapturer:" + actualVideoCapturer);
        if (isCreateVideoCapturerFail(711, "changeCaptureFormatFail"))
            return;
        // Stored only after the delegate accepts the change; unlike startCapture, no room-size
        // override is applied here.
        actualVideoCapturer.changeCaptureFormat(width, height, framerate);
        this.captureWidth = width;
        this.captureHeight = height;
        this.captureFps = framerate;
    }

    @Override
    public void dispose() {
        if (isCreateVideoCapturerFail(708, "hasDispose"))
            return;
        // The delegate field is not cleared, so later calls still reach the disposed capturer
        // instead of reporting an error.
        actualVideoCapturer.dispose();
    }

    @Override
    public boolean isScreencast() {
        if (isCreateVideoCapturerFail(707, "screencastFail"))
            return false;
        return actualVideoCapturer.isScreencast();
    }

    /**
     * Guard shared by every delegating method: reports the given error code and message when there
     * is no delegate and returns true, so the caller can return early.
     */
    boolean isCreateVideoCapturerFail(int errorCode, String errorMsg) {
        if (actualVideoCapturer == null) {
            ErrorNotify.sendErrorUIHandle(errorCode, errorMsg, TAG);
            return true;
        }
        return false;
    }

    private void createVideoCapturer() {
        MzLogger.iSDK("createVideoCapturer, cameraApi:" + cameraApi + "  cameraName:" + cameraName
                + ",model" + Build.MODEL);
        // Branch order matters: a "V4L2" request on a device that fails the check, and any
        // unrecognized api, end up on Camera2 when supported, otherwise Camera1.
        if (cameraApi.equals("V4L2") && GartanixDevice.IsX2S905D())
            actualVideoCapturer = createV4L2Capturer();
        else if (cameraApi.equals("Screen"))
            actualVideoCapturer = createScreenCapturer();
        else if (cameraApi.equals("UVC")) {
            actualVideoCapturer = createUvcCapturer();
        } else if (Camera2Enumerator.isSupported(context)) {
            MzLogger.dSDK("createVideoCapturer, Creating capturer using camera2 API.");
            actualVideoCapturer = createCameraCapturer(new Camera2Enumerator(context));
        } else {
            MzLogger.dSDK("createVideoCapturer, Creating capturer using camera1 API.");
            actualVideoCapturer = createCameraCapturer(new Camera1Enumerator(true));
        }
        // Called only for its side effect of reporting 714 when every path above produced null.
        isCreateVideoCapturerFail(714, "createVideoCapturerFail");
    }


    public void setLocalVideoSink(VideoSink localVideoSink) {
        this.localVideoSink = localVideoSink;
    }

    private VideoCapturer createV4L2Capturer() {
        // Reads localVideoSink at construction, so setLocalVideoSink must come first.
        return new VFourLTwoCapturer(localVideoSink, cameraName,isCallRoom);
    }

    public void setUvcCameraPermissionOk(boolean uvcCameraPermissionOk) {
        this.uvcCameraPermissionOk = uvcCameraPermissionOk;
    }

    /**
     * Returns a flag that starts false and starts a one-shot timer with a 5000 ms delay. If the
     * flag is still false when the timer fires, it counts the latch down so the waiting thread in
     * createUvcCapturer is released without a result.
     */
    private AtomicBoolean getAtomicBoolean(CountDownLatch countDownLatch) {
        AtomicBoolean isReturn = new AtomicBoolean(false);
        final Timer ownTimer = new Timer();
        timer = ownTimer;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isReturn.get()) {
                    countDownLatch.countDown();
                }
                MzLogger.iSDK("createVideoCapturer getAtomicBoolean" + isReturn.get());
                // The timer cancels itself and clears both fields unless a later call has
                // already replaced them with its own timer.
                ownTimer.cancel();
                cancel();
                if (timer == ownTimer) {
                    timer = null;
                    timerTask = null;
                }
            }
        };
        ownTimer.schedule(timerTask, 5000);
        return isReturn;
    }

    /**
     * Returns null when no USB manager instance exists. Otherwise it opens the named camera
     * asynchronously and blocks on a one-count latch that is released by the open callback or by
     * the timeout timer. A capturer is built only if the callback ran and reported success.
     */
    private VideoCapturer createUvcCapturer() {
        if (GartanixUsbManager.getInstance() == null) {
            return null;
        }
        VideoCapturer videoCapturer = null;
        if (isSwitchMode) {
            // In switch mode the existing camera control is closed before a new one is created for
            // cameraName.
            GartanixUsbManager.getInstance().closeExistCameraControl();
        }
        CameraControl uvcCameraControl = GartanixUsbManager.getInstance().createCameraControl(cameraName);
        CountDownLatch c = new CountDownLatch(1);

        // If the open callback never arrives, the check below builds no capturer.
        AtomicBoolean isReturn = getAtomicBoolean(c);
        uvcCameraControl.open(anginaResult -> {
            MzLogger.iSDK("createVideoCapturer start use uvc to capture,  camera:'" + cameraName + "'  uvcCameraControl:" + uvcCameraControl + "  uvcCameraControl.open anginaResult:" + anginaResult);
            // Set before the countdown so the waiting thread sees the callback as having run; a
            // countdown after the timer has already released the latch has no further effect.
            isReturn.set(true);
            uvcCameraPermissionOk = anginaResult;
            c.countDown();
            if (!anginaResult) {
                // A refusal reports 726 and leaves uvcCameraPermissionOk false, so no capturer is
                // built.
                ErrorNotify.sendErrorUIHandle(726, "没有授予摄像头权限", TAG);
            }
        });

        try {
            MzLogger.iSDK("createVideoCapturer createUvcCapturer before videoCapturer:" + uvcCameraControl);
            // Returns on callback, on timeout, or on interruption. In every case the callback and
            // permission flags below decide the result.
            c.await();
            MzLogger.iSDK("createVideoCapturer createUvcCapturer after videoCapturer:" + uvcCameraControl);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        MzLogger.iSDK("createVideoCapturer getFWVersion222" + " videoCapturer:" + uvcCameraControl);
        if (isReturn.get() && uvcCameraPermissionOk) {
            MzLogger.iSDK("createVideoCapturer create UvcCameraCapturer");
            videoCapturer = new UvcCameraCapturer(cameraName, localVideoSink, isCallRoom, uvcCameraControl);
            MzLogger.iSDK("createVideoCapturer videoCapturer:" + videoCapturer);
            UvcCameraCapturer uvcCameraCapturer = (UvcCameraCapturer) videoCapturer;
            // peerConnectionConfigAdapter must be set before a UVC capturer is built, because its
            // SVC temporal flag is copied here.
            uvcCameraCapturer.setVideoSvcTemporalEnabled(peerConnectionConfigAdapter.isVideoSvcTemporalEnabled());
        }
        return videoCapturer;
    }

    public void setPeerConnectionConfigAdapter(PeerConnectionConfigAdapter peerConnectionConfigAdapter) {
        this.peerConnectionConfigAdapter = peerConnectionConfigAdapter;
    }

    /**
     * Two passes over the enumerator's devices: the first tries only front-facing cameras, and the
     * second, by passing the negated flag, tries only the rest. Example: with devices "0" (back)
     * and "1" (front), "1" is tried first and "0" only if "1" fails. Returns null when no device
     * yields a capturer.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        MzLogger.dSDK("createVideoCapturer createCameraCapturer, Looking for front facing cameras length." + deviceNames.length);
        MzLogger.iSDK("createVideoCapturer createVideoCapturer videoInfo=" + videoInfo);
        for (String deviceName : deviceNames) {
            VideoCapturer videoCapturer = getVideoCapturer(enumerator, deviceName, enumerator.isFrontFacing(deviceName));
            if (videoCapturer != null) return videoCapturer;
        }

        // Front facing camera not found, try something else
        MzLogger.dSDK("createVideoCapturer createCameraCapturer, Looking for other cameras.");
        for (String deviceName : deviceNames) {
            MzLogger.dSDK("createVideoCapturer createCameraCapturer, Looking for front facing cameras." + deviceName);
            VideoCapturer videoCapturer = getVideoCapturer(enumerator, deviceName, !enumerator.isFrontFacing(deviceName));
            if (videoCapturer != null) return videoCapturer;
        }

        return null;
    }

    /**
     * The boolean only gates whether an attempt is made. On success the wrapper's cameraName and
     * facing flags are updated from the enumerator for the chosen device.
     */
    private VideoCapturer getVideoCapturer(CameraEnumerator enumerator, String deviceName, boolean isFrontFacing) {
        if (isFrontFacing) {
            VideoCapturer videoCapturer = createCapturer(enumerator, deviceName);
            MzLogger.iSDK("createVideoCapturer,  videoCapturer00 :'" + videoCapturer);
            if (videoCapturer != null) {
                this.cameraName = deviceName;
                this.isFrontFacing = enumerator.isFrontFacing(deviceName);
                this.isBackFacing = enumerator.isBackFacing(deviceName);
                return videoCapturer;
            }
        }
        return null;
    }

    /**
     * Returns null on any failure after reporting it. The IllegalArgumentException handler (715)
     * must come before the RuntimeException handler (716) because it is a subclass; checked
     * exceptions report 717.
     */
    private VideoCapturer createCapturer(CameraEnumerator enumerator, String deviceName) {
        CameraVideoCapturer newVideoCapturer = null;
        try {
            MzLogger.iSDK("createVideoCapturer,  deviceName0000 :'" + deviceName);
            newVideoCapturer = enumerator.createCapturer(deviceName, originalCameraEventsHandler);
            MzLogger.iSDK("createVideoCapturer,  newVideoCapturer :'" + newVideoCapturer);
        } catch (IllegalArgumentException iae) {
            MzLogger.iSDK("createVideoCapturer,  newVideoCapturer :'" + iae.getMessage());
            ErrorNotify.sendErrorUIHandle(715, "notKnownCameraDevice", TAG);
        } catch (RuntimeException re) {
            MzLogger.iSDK("createVideoCapturer,  newVideoCapturer :'" + re.getMessage());
            ErrorNotify.sendErrorUIHandle(716, "noCamerasAttached", TAG);
        } catch (Exception e) {
            MzLogger.iSDK("createVideoCapturer,  newVideoCapturer :'" + e.getMessage());
            ErrorNotify.sendErrorUIHandle(717, "otherResone", TAG);
        }

        return newVideoCapturer;
    }

    /**
     * On success it switches capturers and then copies api, device and facing flags from the
     * request. It reports 714 if creation fails and 718 if the device was not matched; in both
     * cases the current capturer is left running.
     */
    private void newVideoCapturer(SwitchCameraEntity switchCameraEntity,
                                  CameraEnumerator enumerator, boolean isFind) {
        if (isFind) {
            VideoCapturer newVideoCapturer = createCapturer(enumerator, switchCameraEntity.getDevice());
            MzLogger.iSDK("createVideoCapturer,  videoCapturer111 :'" + newVideoCapturer);
            if (newVideoCapturer != null) {
                switchVideoCapturer(newVideoCapturer);
                cameraApi = switchCameraEntity.getApi();
                cameraName = switchCameraEntity.getDevice();
                isFrontFacing = switchCameraEntity.isFrontFacing();
                isBackFacing = switchCameraEntity.isBackFacing();
            } else {
                ErrorNotify.sendErrorUIHandle(714, "createVideoCapturerFail", TAG);
            }
        } else {
            ErrorNotify.sendErrorUIHandle(718, "Can not find camera device", TAG);
        }
    }

    public void setMediaProjectionPermission(Intent mediaProjectionPermissionResultData, int mediaProjectionPermissionResultCode) {
        MzLogger.iSDK("setMediaProjectionPermission"
                + "   mediaProjectionPermissionResultData:" + mediaProjectionPermissionResultData
                + "  mediaProjectionPermissionResultCode:" + mediaProjectionPermissionResultCode);
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        this.mediaProjectionPermissionResultCode = mediaProjectionPermissionResultCode;
    }

    /**
     * When no permission was set on this wrapper, it falls back to the static values held by
     * CapturerManager. Any result code other than RESULT_OK reports 704 and returns null.
     */
    private VideoCapturer createScreenCapturer() {
        if (mediaProjectionPermissionResultData == null) {
            mediaProjectionPermissionResultCode = CapturerManager.mediaProjectionPermissionResultCode;
            mediaProjectionPermissionResultData = CapturerManager.mediaProjectionPermissionResultData;
        }
        MzLogger.iSDK("switchCamera createVideoCapturer createScreenCapturer"
                + "   mediaProjectionPermissionResultData:" + mediaProjectionPermissionResultData
                + "  mediaProjectionPermissionResultCode:" + mediaProjectionPermissionResultCode);
        if (mediaProjectionPermissionResultCode != Activity.RESULT_OK) {
            ErrorNotify.sendErrorUIHandle(704, "User didn't give permission to capture the screen", TAG);
            MzLogger.eSDK("createVideoCapturer createScreenCapturer, User didn't give permission to capture the screen.");
            return null;
        }
        return new ScreenCapturerAndroid(
                mediaProjectionPermissionResultData, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                // Runs when the projection stops and reports 705; the capturer itself is not
                // replaced.
                ErrorNotify.sendErrorUIHandle(705, "User revoked permission to capture the screen", TAG);
                MzLogger.eSDK("createVideoCapturer createScreenCapturer, User revoked permission to capture the screen.");
            }
        });
    }

    /**
     * Builds a JSON-like string by concatenation. Example: api "Default", device "1", front true,
     * back false gives {"Api":"Default","Device":"1","FrontFacing":"true","BackFacing":"false"}.
     * With the name "None" or null, only {"Api":...} is produced. Here the facing values are
     * quoted strings, unlike in getCameraList.
     */
    public String getCameraInfo() {
        String cameraInfo = "{\"Api\":\"" + cameraApi + "\"";
        if (cameraName != null && !cameraName.equals("None")) {
            cameraInfo += ",\"Device\":\"" + cameraName + "\"";
            if (cameraApi.equals("Default")) {
                cameraInfo += ",\"FrontFacing\":\"" + isFrontFacing + "\"";
                cameraInfo += ",\"BackFacing\":\"" + isBackFacing + "\"";
            }
        }
        cameraInfo += "}";

        return cameraInfo;
    }

    /**
     * Lists one "Default" entry per enumerated device, with unquoted boolean facing flags, then
     * plain "Screen" and "Default" entries, then "V4L2" or "UVC" depending on the device check.
     * These strings match the shape switchCamera parses.
     */
    public static List<String> getCameraList(Context context) {
        final List<String> cameras = new ArrayList<String>();
        CameraEnumerator enumerator;
        if (Camera2Enumerator.isSupported(context))
            enumerator = new Camera2Enumerator(context);
        else
            enumerator = new Camera1Enumerator(true);

        final String[] deviceNames = enumerator.getDeviceNames();
        for (String deviceName : deviceNames) {
            cameras.add("{\"Api\":\"" + "Default" + "\"" +
                    ",\"Device\":\"" + deviceName + "\"" +
                    ",\"FrontFacing\":" + enumerator.isFrontFacing(deviceName) + "" +
                    ",\"BackFacing\":" + enumerator.isBackFacing(deviceName) + "}");
            MzLogger.iSDK("createVideoCapturer, deviceName:" + deviceName + "  isFrontFacing:" + enumerator.isFrontFacing(deviceName) + "  isBackFacing:" + enumerator.isBackFacing(deviceName));
        }
        cameras.add("{\"Api\":\"" + "Screen" + "\"}");

        cameras.add("{\"Api\":\"" + "Default" + "\"}");


        if (GartanixDevice.IsX2S905D())
            cameras.add("{\"Api\":\"" + "V4L2" + "\"}");
        if (!GartanixDevice.IsX2S905D()) {
            cameras.add("{\"Api\":\"" + "UVC" + "\"}");
        }

        return cameras;
    }

    /**
     * Parses the request with Gson. Only the "Screen" and "Default" api values are acted on; any
     * other value leaves the capturer unchanged. When a new capturer cannot be built, the current
     * one keeps running and the stored api and name stay as they were.
     */
    public void switchCamera(String info) {
        MzLogger.iSDK("switchCamera" + ",createVideoCapturer  info:" + info + "  currentInfo:" + getCameraInfo());


        SwitchCameraEntity switchCameraEntity = new Gson().fromJson(info, SwitchCameraEntity.class);
        MzLogger.iSDK("switchCamera createVideoCapturer=" + switchCameraEntity.toString());

        if (switchCameraEntity.getApi().equals("Screen")) {
            VideoCapturer newVideoCapturer = createScreenCapturer();
            MzLogger.iSDK("switchCamera createVideoCapturer newVideoCapturer=" + newVideoCapturer);
            if (newVideoCapturer != null) {
                switchVideoCapturer(newVideoCapturer);
                cameraApi = switchCameraEntity.getApi();
                // "None" makes getCameraInfo leave out the device after a switch to screen
                // capture.
                cameraName = "None";
            }
        } else if (switchCameraEntity.getApi().equals("Default")
        ) {
            // For "Default", a V4L2 capturer is preferred on the checked device, then a UVC
            // capturer when native camera names exist. Only otherwise is the request matched
            // against the enumerator's devices.
            if (GartanixDevice.IsX2S905D()) {
                MzLogger.iSDK("createVideoCapturer,  camera:'" + "V4L2");
                VideoCapturer videoCapturer = createV4L2Capturer();
                if (videoCapturer != null) {
                    switchVideoCapturer(videoCapturer);
                    cameraApi = "V4L2";
                    // The name comes from CapturerManager, not from the request.
                    cameraName = CapturerManager.cameraName;
                }
            } else if (MzCameraCallNative.getMzCameraNames().size() > 0) {
                VideoCapturer newVideoCapturer = createUvcCapturer();
                if (newVideoCapturer != null) {
                    switchVideoCapturer(newVideoCapturer);
                    cameraApi = "UVC";
                    cameraName = CapturerManager.cameraName;
                }
            } else {
                CameraEnumerator enumerator;
                if (Camera2Enumerator.isSupported(context))
                    enumerator = new Camera2Enumerator(context);
                else
                    enumerator = new Camera1Enumerator(true);
                MzLogger.iSDK("switchCamera createVideoCapturer enumerator=" + enumerator);
                boolean isFind = isFindDevice(info, switchCameraEntity, enumerator);
                MzLogger.iSDK("switchCamera createVideoCapturer findDevice=" + isFind);
                newVideoCapturer(switchCameraEntity, enumerator, isFind);
            }
        }
    }

    /**
     * A device matches only if its name and both facing flags all equal the request. Example:
     * {"Device":"1","FrontFacing":true,"BackFacing":false} matches only if the enumerator reports
     * "1" as front and not back.
     */
    private boolean isFindDevice(String info, SwitchCameraEntity switchCameraEntity, CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        boolean isFind = false;
        for (String deviceName : deviceNames) {
            MzLogger.iSDK("switchCamera" + ", deviceName:" + deviceName + "  isFrontFacing:" + enumerator.isFrontFacing(deviceName) + "  isBackFacing:" + enumerator.isBackFacing(deviceName) + "  info:" + info);
            if (deviceName.equals(switchCameraEntity.getDevice())
                    && switchCameraEntity.isFrontFacing() == enumerator.isFrontFacing(deviceName)
                    && switchCameraEntity.isBackFacing() == enumerator.isBackFacing(deviceName)) {
                isFind = true;
                break;
            }
        }
        return isFind;
    }

    /**
     * Stops and disposes the old delegate, then initializes and starts the new one with the stored
     * helper, context, observer and format. surfaceTextureHelper must be non-null, so initialize
     * must have run before any switch.
     */
    void switchVideoCapturer(final VideoCapturer newVideoCapturer) {
        try {
            MzLogger.iSDK("switchCamera" + " createVideoCapturer actualVideoCapturer=" + actualVideoCapturer);
            MzLogger.iSDK("createVideoCapturer switchVideoCapturer stopCapture2");
            if (actualVideoCapturer != null) {
                actualVideoCapturer.stopCapture();
                actualVideoCapturer.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorNotify.sendErrorUIHandle(710, "stopFail", TAG);
        }
        // Wait up to ~300 ms for the capture thread's handler to drain pending work
        surfaceTextureHelper.getHandler().sendEmptyMessage(9999);
        for (int i = 0; i < 300; i++) {
            if (!surfaceTextureHelper.getHandler().hasMessages(9999))
                break;
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        MzLogger.iSDK("createVideoCapturer switchVideoCapturer stopCapture3 newVideoCapturer" + newVideoCapturer + ",surfaceTextureHelper=" + surfaceTextureHelper + ",captureContext=" + captureContext + ",capturerObserver=" + capturerObserver);
        newVideoCapturer.initialize(surfaceTextureHelper, captureContext, capturerObserver);
        newVideoCapturer.startCapture(captureWidth, captureHeight, captureFps);
        // Assigned last, so the delegating methods keep reaching the old capturer until the new
        // one has been initialized and started.
        actualVideoCapturer = newVideoCapturer;
    }

    public VideoCapturer getActualVideoCapturer() {
        return actualVideoCapturer;
    }

    @Override
    public void setMediaSourceNumber(long mediaSourceNumber) {

    }
}
