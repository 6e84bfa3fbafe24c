/*
 * Wraps a WebRTC video source so the real capturer (a device camera through Camera2 or Camera1,
 * screen capture, a USB UVC camera or a WrapVideoCapturer) can be picked from settings and
 * replaced at runtime while callers keep one VideoCapturer. Toward the caller it acts as the
 * capturer; toward the real capturer it acts as the observer, so every frame passes through
 * onFrameCaptured, which throttles and size-checks screen frames before forwarding them. The
 * caller's texture helper, context, observer and capture format are stored so that switchCamera
 * can bring up a replacement with the same settings. The expected order is initVideoCapturer, then
 * initialize, then startCapture. Errors go to GallaVo and, when the observer is a
 * MyCapturerObserver, also to it as code 1001 for cameras or 1101 for screen capture.
 */
package com.gartanix.sdk.cameras;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

import com.gartanix.sdk.cameras.uvc.GartanixUsbManager;
import com.gartanix.sdk.cameras.uvc.UvcCameraCapturer2;
import com.gartanix.sdk.utils.Util;
import com.gartanix.sdk.utils.VLog;
import com.gartanix.sdk.talvoto.MyCapturerObserver;
import com.gartanix.sdk.gallavo.GallaVo;
import com.gartanix.sdk.gallavo.GallaVoObserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.CapturerObserver;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class VideoCapturerWrapper implements VideoCapturer, CapturerObserver , CameraVideoCapturer.CameraEventsHandler{
    final static String TAG = "VideoCapturerWrapper";
    final Context context;
    final boolean forceUseCamera1Enumerator;
    /**
     * Selects the capturer kind in createVideoCapturer; switchCamera rewrites it only after a new
     * capturer is in place.
     */
    String cameraApi;
    /**
     * "None" lets createCameraCapturer take the first device that opens, and it is then replaced
     * by that device's real name.
     */
    String cameraName;
    private String usbCameraDeviceName = "";
    private int mediaProjectionPermissionResultCode;
    private Intent mediaProjectionPermissionResultData;
    Context captureContext;
    VideoSink localVideoSink;
    /**
     * Stays null until initVideoCapturer runs or a switch succeeds; every delegating method
     * returns early while it is null.
     */
    VideoCapturer actualVideoCapturer;
    SurfaceTextureHelper surfaceTextureHelper;
    boolean isFrontFacing = false;
    boolean isBackFacing = false;
    /**
     * Last requested format, kept so a switched-in capturer starts with the same size and rate and
     * so screen frames of another size can be dropped.
     */
    int captureWidth = 0;
    int captureHeight = 0;
    int captureFps = 0;
    CapturerObserver capturerObserver = null;

    /**
     * Volatile because it is set on the calling thread and read by screenRateThread, whose loop
     * ends once it is false.
     */
    volatile boolean capturing = false;
    // Forces frames from the surface texture while screen capture produces none
    final Thread screenRateThread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Worked once per thread start, e.g. 30 fps gives 1000/30 = 33, raised to 40 ms; 15
            // fps gives 66 ms; 0 gives 40 ms. Later format changes do not alter it.
            long interval = captureFps > 0 ? Math.max(1000 / captureFps, 40) : 40;
            long sleepTime = 10;
            // Polls every 10 ms, so a frame is forced at most about 10 ms after the interval has
            // passed without an accepted frame.
            while (capturing) {
                long now = Util.getTimeMS();
                if (isScreencast() && now - lastFrameTimeMS > interval && surfaceTextureHelper != null) {
                    surfaceTextureHelper.forceFrame();
                }
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    });
    /**
     * Time of the last forwarded screen frame; written by the frame thread and read by
     * screenRateThread.
     */
    volatile long lastFrameTimeMS = 0;

    /**
     * Builds no capturer; initVideoCapturer must be called before initialize, otherwise initialize
     * only stores its arguments.
     */
    public VideoCapturerWrapper(Context context, String cameraApi, String cameraName, boolean forceUseCamera1Enumerator, String usbCameraDeviceName) {
        this.context = context;
        this.cameraApi = cameraApi;
        this.cameraName = cameraName;
        this.forceUseCamera1Enumerator = forceUseCamera1Enumerator;
        this.usbCameraDeviceName = usbCameraDeviceName;
    }

    /**
     * May leave the capturer null when the chosen source cannot be opened.
     */
    public void  initVideoCapturer(){
        actualVideoCapturer = createVideoCapturer();
    }
    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        VLog.i(TAG, "surfaceTextureHelper:" + surfaceTextureHelper + ", context:" + context + ", capturerObserver:" + capturerObserver + ", actualVideoCapturer:" + actualVideoCapturer);
        this.surfaceTextureHelper = surfaceTextureHelper;
        this.captureContext = context;
        this.capturerObserver = capturerObserver;
        if (actualVideoCapturer == null) {
            return;
        }
        // The wrapper passes itself as observer so it can filter frames and forward them. If no
        // real capturer exists yet, the values are kept for a later switch.
        actualVideoCapturer.initialize(surfaceTextureHelper, context, this);

        if (actualVideoCapturer instanceof UvcCameraCapturer2
                && capturerObserver instanceof MyCapturerObserver) {
            ((MyCapturerObserver) capturerObserver).setType(2);
        }
        updateMyCapturerObserverType();//update after capturerObserver changed
    }

    /**
     * Keeps the observer's type in step with whichever capturer is current, so it runs after
     * initialize and after every switch.
     */
    void updateMyCapturerObserverType(){
        if (capturerObserver == null || actualVideoCapturer == null || !(capturerObserver instanceof MyCapturerObserver)) {
            return;
        }
        MyCapturerObserver myCapturerObserver = (MyCapturerObserver) capturerObserver;
        myCapturerObserver.getType();
        // 2: UVC capturer, 1: screen capturer, 0: camera capturer
        int newType ;
        if (actualVideoCapturer instanceof UvcCameraCapturer2){
            newType = 2;
        }else if(actualVideoCapturer instanceof ScreenCapturerAndroid || actualVideoCapturer instanceof ScreenCapturerAndroid2){
            newType = 1;
        }else {
            newType = 0;
        }
        myCapturerObserver.setType(newType);
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        VLog.i(TAG, width + "*" + height + "@"+framerate + "  actualVideoCapturer:" + actualVideoCapturer);
        this.captureWidth = width;
        this.captureHeight = height;
        this.captureFps = framerate;
        if (actualVideoCapturer == null) {
            return;
        }
        actualVideoCapturer.startCapture(width, height, framerate);
    }

    @Override
    public void stopCapture() throws InterruptedException {
        VLog.i(TAG, "actualVideoCapturer:" + actualVideoCapturer);
        if (actualVideoCapturer == null) {
            return;
        }
        actualVideoCapturer.stopCapture();
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        VLog.i(TAG,"changeCaptureFormat:" + width + "*" + height + "@" + framerate + ", capture:" + captureWidth + "x" + captureHeight + "@" + captureFps + ", actualVideoCapturer:" + actualVideoCapturer);
        // UVC capturers ignore format changes here, and their stored format stays as it was.
        if (actualVideoCapturer == null || actualVideoCapturer instanceof UvcCameraCapturer2) {
            return;
        }
        // Only a real change reaches the capturer, and the stored values are updated only after it
        // is passed on.
        if (width != captureWidth
                || height != captureHeight
                || framerate != captureFps
        ) {
            actualVideoCapturer.changeCaptureFormat(width, height, framerate);
            captureWidth = width;
            captureHeight = height;
            captureFps = framerate;
        }
    }

    @Override
    public void dispose() {
        capturing = false;
        // Waits at most 100 ms for the polling thread; since it sleeps 10 ms per pass it normally
        // sees the false flag within that time.
        if (screenRateThread.isAlive()) {
            try {
                screenRateThread.join(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (actualVideoCapturer == null) {
            return;
        }
        actualVideoCapturer.dispose();
    }

    @Override
    public boolean isScreencast() {
        // With no capturer the wrapper reports itself as a camera, so screen throttling stays off.
        if (actualVideoCapturer == null) {
            return false;
        }
        return actualVideoCapturer.isScreencast();
    }


    private VideoCapturer createVideoCapturer() {
        VLog.i(TAG, "cameraApi:" + cameraApi + "  cameraName:" + cameraName + ", forceUseCamera1Enumerator:" + forceUseCamera1Enumerator);
        // Dispatch order matters: the API value is checked for Screen and UVC first, and only then
        // is the name checked for the virtual camera.
        if (cameraApi.equals("Screen")) {
            return createScreenCapturer();
        } else if (cameraApi.equals("UVC")) {
            return createUVCCapturer();
        } else if (cameraName.equals("WrapCamera")) {
            return createWrapCapturer();
        } else {
            VideoCapturer videoCapturer;
            // Camera2 is used only when it is not forced off and the device supports it; otherwise
            // Camera1 with texture capture is used.
            if (!forceUseCamera1Enumerator && Camera2Enumerator.isSupported(context)) {
                VLog.i(TAG, "Creating capturer using camera2 API.");
                videoCapturer = createCameraCapturer(new Camera2Enumerator(context));
            } else {
                VLog.i(TAG, "Creating capturer using camera1 API.");
                videoCapturer = createCameraCapturer(new Camera1Enumerator(true));
            }
            if (videoCapturer == null) {
                String msg = "Failed to open camera";
                VLog.w(TAG, msg);
                return null;
            }
            return videoCapturer;
        }
    }

    public void setLocalVideoSink(VideoSink videoSink) {
        localVideoSink = videoSink;
    }

    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        // Passing this as the events handler routes camera errors, freezes and disconnects to the
        // callbacks below.
        final String[] deviceNames = enumerator.getDeviceNames();
        VLog.i(TAG, "createCameraCapturer, Looking for AndroidCamera:\"" + cameraName + "\"");
        for (String deviceName : deviceNames) {
            // A name of "None" matches every device, so the first one whose capturer is created
            // wins; a failed create moves on to the next device.
            if (cameraName.equals(deviceName) || cameraName.equals("None")) {
                VLog.i(TAG, "createCameraCapturer, Creating AndroidCamera, deviceName:" + deviceName);
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, this);
                if (videoCapturer != null) {
                    // The real device name replaces "None" here so getCameraInfo and switchCamera
                    // later see the actual camera and its facing.
                    cameraName = deviceName;
                    isFrontFacing = enumerator.isFrontFacing(cameraName);
                    isBackFacing = enumerator.isBackFacing(cameraName);
                    return videoCapturer;
                }
            }
        }

        // Reached when no name matched or every matching device failed to create a capturer.
        String msg = "Can not Find AndroidCamera:\"" + cameraName + "\"";
        VLog.e(TAG, msg);
        GallaVo.handleRTCMessage(GallaVoObserver.MSG_CAMERA_ERROR, "CameraError", msg);
        if (capturerObserver instanceof  MyCapturerObserver) {
            ((MyCapturerObserver) capturerObserver).setCameraMessage(1001, "CameraError", msg);
        }
        return null;
    }

    /**
     * Must be called before a screen capturer is created, since createScreenCapturer reads both
     * values.
     */
    public void setMediaProjectionPermission(Intent mediaProjectionPermissionResultData, int mediaProjectionPermissionResultCode){
        VLog.i(TAG, "setMediaProjectionPermission   mediaProjectionPermissionResultData:" + mediaProjectionPermissionResultData + "  mediaProjectionPermissionResultCode:" + mediaProjectionPermissionResultCode);
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        this.mediaProjectionPermissionResultCode = mediaProjectionPermissionResultCode;
    }
    private VideoCapturer createScreenCapturer() {
        VLog.i(TAG, "createScreenCapturer   mediaProjectionPermissionResultData:" + mediaProjectionPermissionResultData + "  mediaProjectionPermissionResultCode:" + mediaProjectionPermissionResultCode);
        // Without RESULT_OK no capturer is built. The error is reported both to GallaVo and to
        // the observer, and null is returned.
        if (mediaProjectionPermissionResultCode != Activity.RESULT_OK) {
            String msg = "User didn't give permission to capture the screen.";
            VLog.e(TAG, "createScreenCapturer, " + msg);
            GallaVo.handleRTCMessage(GallaVoObserver.MSG_SCREEN_ERROR, "ScreenCapturerError", msg);
            if (capturerObserver instanceof  MyCapturerObserver) {
                ((MyCapturerObserver) capturerObserver).setCameraMessage(1101, "ScreenCapturerError", msg);
            }
            return null;
        }

        // The polling thread is started only here, with the flag set first so its loop does not
        // end on its first check.
        if(!screenRateThread.isAlive()) {
            capturing = true;
            screenRateThread.start();
        }
        return new ScreenCapturerAndroid2(
                mediaProjectionPermissionResultData, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                String msg = "User revoked permission to capture the screen.";
                VLog.e(TAG, "createScreenCapturer, " + msg);
                GallaVo.handleRTCMessage(GallaVoObserver.MSG_SCREEN_ERROR, "ScreenCapturerError", msg);
                if (capturerObserver instanceof  MyCapturerObserver) {
                    ((MyCapturerObserver) capturerObserver).setCameraMessage(1101, "ScreenCapturerError", msg);
                }
            }
        });
    }

    /**
     * For example, a front Default camera "1" gives
     * {"Api":"Default","Device":"1","FrontFacing":"true","BackFacing":"false"}. Screen capture
     * gives only the Api field, since switching sets the name to "None", and UVC adds Device
     * without the facing flags.
     */
    public String getCameraInfo() {
        String json = "{";
        json += "\"Api\":\"" + cameraApi + "\"";
        if (cameraName != null && !cameraName.equals("None")) {
            json += ",\"Device\":\"" + cameraName + "\"";
            if (cameraApi.equals("Default")) {
                json += ",\"FrontFacing\":\"" + isFrontFacing + "\"";
                json += ",\"BackFacing\":\"" + isBackFacing + "\"";
            }
        }
        json += "}";
        return json;
    }

    /**
     * Uses Camera2 whenever it is supported and ignores the Camera1 override, then appends one
     * Screen entry, so each entry is in the form switchCamera accepts.
     */
    public static List<String> getCameraList(Context context) {
        List<String> cameraList = new ArrayList<>();
        CameraEnumerator cameraEnumerator;
        if (Camera2Enumerator.isSupported(context)) {
            cameraEnumerator = new Camera2Enumerator(context);
        } else {
            cameraEnumerator = new Camera1Enumerator(true);
        }
        for (final String deviceName : cameraEnumerator.getDeviceNames()) {
           String json = "{";
           json += "\"Api\":\"" + "Default" + "\"";
           json += ",\"Device\":\"" + deviceName + "\"";
            json += ",\"FrontFacing\":\"" + cameraEnumerator.isFrontFacing(deviceName) + "\"";
            json += ",\"BackFacing\":\"" + cameraEnumerator.isBackFacing(deviceName) + "\"";
            json += "}";
            cameraList.add(json);
        }
        cameraList.add("{\"Api\":\"Screen\"}");
        return cameraList;
    }

    public void switchCamera(String cameraInfo) {//cameraInfo是以VideoCapturerWrapper.getCameraInfo()格式存的设备信息
        VLog.i(TAG, "switchCamera, info:" + cameraInfo + "  currentInfo:" + getCameraInfo());
        JSONObject json = null;
        try {
            // An unparsable string leaves json null and the method returns without any change.
            json = new JSONObject(cameraInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return;
        }

        String api = "Default";
        String device = "None";
        boolean frontFacing = false;
        boolean backFacing = false;
        try {
            // Device and facing are read only for the Default API, so the virtual camera branch
            // below is reached only with Api "Default" and Device "WrapCamera".
            api = json.getString("Api");
            if (api.equals("Default")) {
                device = json.getString("Device");
                // org.json's getBoolean also accepts the strings "true" and "false", which is how
                // getCameraInfo writes these flags.
                frontFacing = json.getBoolean("FrontFacing");
                backFacing = json.getBoolean("BackFacing");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VLog.i(TAG, "switchCamera, api:" + api + "  device:" + device + "  frontFacing:" + frontFacing + "  backFacing:" + backFacing);

        // The virtual capturer is always built, so the switch and the state update always happen
        // here.
        if (device.equals("WrapCamera")) {//虚拟相机
            switchVideoCapturer(createWrapCapturer());
            cameraApi = api;
            cameraName = device;
        } else if (api.equals("Screen")) {
            VideoCapturer newVideoCapturer = createScreenCapturer();
            // If permission is missing, null comes back and the current capturer and its settings
            // stay unchanged.
            if (newVideoCapturer != null) {
                switchVideoCapturer(newVideoCapturer);
                cameraApi = api;
                cameraName = "None";
            }
        } else if (api.equals("Default")) {
            CameraEnumerator cameraEnumerator;
            if (Camera2Enumerator.isSupported(context)) {
                cameraEnumerator = new Camera2Enumerator(context);
            } else {
                cameraEnumerator = new Camera1Enumerator(true);
            }

            boolean findDevice = false;
            for (final String deviceName : cameraEnumerator.getDeviceNames()) {
                VLog.i(TAG, "switchCamera, deviceName:" + deviceName + "  isFrontFacing:" + cameraEnumerator.isFrontFacing(deviceName) + "  isBackFacing:" + cameraEnumerator.isBackFacing(deviceName) + "  info:" + cameraInfo);
                // A device must match by name and by both facing flags. A stored entry whose
                // facing no longer agrees with the enumerator is treated as not found.
                if (deviceName.equals(device)
                        && frontFacing == cameraEnumerator.isFrontFacing(deviceName)
                        && backFacing == cameraEnumerator.isBackFacing(deviceName)) {
                    findDevice = true;
                    break;
                }
            }

            VLog.i(TAG, "switchCamera, findDevice:" + findDevice);
            if (findDevice) {
                CameraVideoCapturer newVideoCapturer = cameraEnumerator.createCapturer(device, this);
                VLog.i(TAG, "switchCamera, newVideoCapturer:" + newVideoCapturer);
                if (newVideoCapturer != null) {
                    switchVideoCapturer(newVideoCapturer);
                    cameraApi = api;
                    cameraName = device;
                    this.isFrontFacing = frontFacing;
                    this.isBackFacing = backFacing;
                }
            } else {
                VLog.e(TAG, "Can not find camera device:" + cameraInfo);
            }
        }
    }

    /**
     * The order is: initialize the new capturer with the stored helper and context, stop the old
     * one, start the new one at the stored format, dispose the old one, then swap. Because of
     * this, the old one stops before the new one delivers frames through this wrapper.
     */
    void switchVideoCapturer(VideoCapturer newVideoCapturer) {
        if (newVideoCapturer == null) {
            return;
        }
        VLog.i(TAG, "switchCamera, actualVideoCapturer:" + actualVideoCapturer + ", newVideoCapturer:" + newVideoCapturer);
        // The stored helper and context are null if initialize has not run yet.
        newVideoCapturer.initialize(surfaceTextureHelper, captureContext, this);
        try {
            if (actualVideoCapturer != null) {
                actualVideoCapturer.stopCapture();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        newVideoCapturer.startCapture(captureWidth, captureHeight, captureFps);
        if (actualVideoCapturer != null) {
            actualVideoCapturer.dispose();
        }
        actualVideoCapturer = newVideoCapturer;

        updateMyCapturerObserverType();
    }

    public VideoCapturer getActualVideoCapturer() {
        return actualVideoCapturer;
    }

    private VideoCapturer createUVCCapturer() {
        VLog.i(TAG, "createUVCCapturer, start use uvc to capture,, camera:'" + cameraName + "', usbCameraDeviceName:" + usbCameraDeviceName + " " + GartanixUsbManager.getInstance());
        // With no UVC support, or with no manager instance, no capturer is made. A missing
        // permission only logs a warning, and creation is still tried.
        if (Util.canUVC()) {
            if (GartanixUsbManager.getInstance() == null || !GartanixUsbManager.getInstance().hasPermission(cameraName, usbCameraDeviceName)) {
                VLog.w(TAG, cameraName + " No Permission, usbCameraDeviceName:" + usbCameraDeviceName);
            }
            if (GartanixUsbManager.getInstance() == null) {
                return null;
            }
            return GartanixUsbManager.getInstance().createUVCCapturer(cameraName, usbCameraDeviceName);
        }
        return null;
    }

    @Override
    public void onCapturerStarted(boolean success) {
        if (capturerObserver != null) {
            capturerObserver.onCapturerStarted(success);
        }
    }

    @Override
    public void onCapturerStopped() {
        if (capturerObserver != null) {
            capturerObserver.onCapturerStopped();
        }
        VLog.i(TAG, "onCapturerStopped");
    }

    @Override
    public void onFrameCaptured(VideoFrame videoFrame) {
        // Screen frames that arrive sooner than the interval after the last forwarded frame are
        // dropped. So are frames whose rotated size differs from the requested one, e.g. 720x1280
        // when 1280x720 was asked for.
        if (isScreencast()) {
            long interval = captureFps > 0 ? Math.max(1000 / captureFps, 40) : 40;
            long now = Util.getTimeMS();

            if (now - lastFrameTimeMS < interval) {
                return;
            }
            if (videoFrame.getRotatedWidth() != captureWidth
                    || videoFrame.getRotatedHeight() != captureHeight) {
                VLog.w(TAG, "videoFrame:" + videoFrame.getRotatedWidth() + "x" + videoFrame.getRotatedHeight() + ", captureWH:" + captureWidth + "x" + captureHeight);
                return;
            }
            // Only forwarded frames move the timestamp, so dropped frames do not keep
            // screenRateThread from forcing a new one.
            lastFrameTimeMS = now;
        }
        // Camera, UVC and virtual frames skip all checks and go straight to the caller's observer.
        if (capturerObserver != null) {
            capturerObserver.onFrameCaptured(videoFrame);
        }
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    @Override
    public void onCameraError(String s) {
        VLog.i(TAG, "onCameraError:" + s + ", capturerObserver:" + capturerObserver);
        // Camera errors are sent both to GallaVo and to the observer under code 1001, as
        // disconnects and freezes are below.
        GallaVo.handleRTCMessage(GallaVoObserver.MSG_CAMERA_ERROR, "CameraError", s);
        if (capturerObserver instanceof MyCapturerObserver) {
            ((MyCapturerObserver) capturerObserver).setCameraMessage(1001, "CameraError", s);
        }
    }

    @Override
    public void onCameraClosed() {
        VLog.i(TAG, "onCameraClosed");
    }

    @Override
    public void onCameraDisconnected() {
        VLog.i(TAG, "onCameraDisconnected");
        GallaVo.handleRTCMessage(GallaVoObserver.MSG_CAMERA_ERROR, "CameraError", "CameraDisconnected");
        if (capturerObserver instanceof MyCapturerObserver) {
            ((MyCapturerObserver) capturerObserver).setCameraMessage(1001, "CameraError", "CameraDisconnected");
        }
    }

    @Override
    public void onCameraFreezed(String s) {
        VLog.i(TAG, "onCameraFreezed:" + s);
        GallaVo.handleRTCMessage(GallaVoObserver.MSG_CAMERA_ERROR, "CameraError", "CameraFreezed");
        if (capturerObserver instanceof MyCapturerObserver) {
            ((MyCapturerObserver) capturerObserver).setCameraMessage(1001, "CameraError", "CameraFreezed");
        }
    }

    @Override
    public void onCameraOpening(String s) {

    }

    @Override
    public void onFirstFrameAvailable() {
        VLog.i(TAG, "onFirstFrameAvailable");
    }

    @Override
    public void setMediaSourceNumber(long l) {

    }

    /**
     * Only a UVC capturer takes these render settings; with any other capturer the call does
     * nothing.
     */
    public void setEncodedCameraLocalRender(int width, int height, boolean useMediaCodec, boolean releaseMediaCodec) {
        if (actualVideoCapturer instanceof UvcCameraCapturer2) {
            ((UvcCameraCapturer2) actualVideoCapturer).setEncodedCameraLocalRender(width, height, useMediaCodec, releaseMediaCodec);
        }
    }

    private VideoCapturer createWrapCapturer() {//虚拟相机
        VLog.i(TAG, "");
        // Always returns a new instance and never null, unlike the other factory methods.
        return new WrapVideoCapturer();
    }
}
