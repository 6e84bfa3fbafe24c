/*
 * Picks a capture source, builds a VideoCapturerWrapper for it, and runs the Android
 * screen-capture permission request. Static fields hold the MediaProjection result from
 * onActivityResult, so startScreenCapture and its result must come before createVideoCapturer is
 * called for "Screen". Sources are tried in a fixed order: screen, then V4L2 on one device model,
 * then UVC when external cameras are listed, then the built-in cameras. getVideoCapturer and
 * getCameraNums depend on state that createVideoCapturer stores.
 */
package com.gartanix.video.capturer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import com.gartanix.mzlogger.MzLogger;
import com.gartanix.rtc.utils.SystemUtil;
import com.gartanix.video.config.PeerConnectionConfigAdapter;
import com.gartanix.video.sink.ProxyVideoSink;
import com.gartanix.video.util.ErrorNotify;
import com.gartanix.video.util.GartanixDevice;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.VideoCapturer;

/**
 * Creates the video capturer for the available camera type and handles the screen capture permission.
 */
public class CapturerManager {
    /**
     * Static, so the permission result is shared by all instances. It is kept until the next
     * result with request code 1000 replaces it.
     */
    public static int mediaProjectionPermissionResultCode;
    public static Intent mediaProjectionPermissionResultData;
    /**
     * Also static, so each createVideoCapturer call overwrites it for every instance.
     */
    public static String cameraName;

    public static final int SCREEN_CAPTURER_REQUEST_CODE = 1000;

    Context context;
    VideoCapturerWrapper videoCapturerWrapper;
    /**
     * Read only when the UVC branch builds its wrapper, so it must be set before
     * createVideoCapturer is called.
     */
    public boolean uvcCameraPermissionOk = false;

    public VideoCapturer createVideoCapturer(Context context, String camera, String cameraName,
                                             ProxyVideoSink localVideoSink,
                                             boolean isVideoShareEnable,
                                             boolean forceRecvMode,
                                             PeerConnectionConfigAdapter peerConnectionConfigAdapter) {
        this.context = context;
        this.cameraName = cameraName;

        /** createVideoCapturer 根据 camera 类型创建对应 camera 并对该 camera 进行配置*/
        if (camera.equals("Screen")) {
            MzLogger.iSDK("createVideoCapturer,  camera:Screen");

            videoCapturerWrapper = new VideoCapturerWrapper(context, camera, cameraName, forceRecvMode);
            // Uses the permission result stored by onActivityResult. If no result has arrived yet,
            // the wrapper gets null data and code 0.
            videoCapturerWrapper.setMediaProjectionPermission(mediaProjectionPermissionResultData, mediaProjectionPermissionResultCode);
            videoCapturerWrapper.initVideoCapturer();

        }else if (GartanixDevice.IsX2S905D()){
            MzLogger.iSDK("createVideoCapturer,  camera:'V4L2");

            videoCapturerWrapper = new VideoCapturerWrapper(context, "V4L2", cameraName, forceRecvMode);
            videoCapturerWrapper.setLocalVideoSink(localVideoSink);
            videoCapturerWrapper.initVideoCapturer();

        } else if (GartanixDevice.getCameras().size() > 0) {
            MzLogger.iSDK("createVideoCapturer,  camera:'UVC");

            videoCapturerWrapper = new VideoCapturerWrapper(context, "UVC", cameraName, forceRecvMode);
            videoCapturerWrapper.setPeerConnectionConfigAdapter(peerConnectionConfigAdapter);
            videoCapturerWrapper.setUvcCameraPermissionOk(uvcCameraPermissionOk);
            videoCapturerWrapper.setLocalVideoSink(localVideoSink);
            videoCapturerWrapper.initVideoCapturer();

        } else if (getCameraNums() > 0) {
            MzLogger.iSDK("createVideoCapturer,  camera:'Camera");

            videoCapturerWrapper = new VideoCapturerWrapper(context, "Camera", cameraName, forceRecvMode);
            videoCapturerWrapper.initVideoCapturer();
        }

        // When no branch matched and no earlier call set the wrapper, error 703 is reported and
        // null is returned.
        if (videoCapturerWrapper == null) {
            sendErrorUIHandle(703, "Failed to open camera");
        }
        return videoCapturerWrapper;
    }

    private boolean useCamera2() {
        return Camera2Enumerator.isSupported(context);
    }

    /**
     * Counts built-in cameras. Device type 4 always uses the Camera1 enumerator; other devices use
     * Camera2 when the platform supports it and Camera1 otherwise.
     */
    public int getCameraNums() {
        if (context == null) { //没有context 返回0
            return 0;
        }
        return SystemUtil.getDeviceType() == 4 ? new Camera1Enumerator(true).getDeviceNames().length : useCamera2() ? new Camera2Enumerator(context).getDeviceNames().length : new Camera1Enumerator(true).getDeviceNames().length;
    }

    private void sendErrorUIHandle(int errorType, String errorTypeDesc) {
        ErrorNotify.sendErrorUIHandle(errorType, errorTypeDesc, "CapturerManager");
    }

    /**
     * Valid only after createVideoCapturer has built a wrapper; before that the field is null.
     */
    public VideoCapturer getVideoCapturer() {
        return videoCapturerWrapper.getActualVideoCapturer();
    }

    public void startScreenCapture(Context context) {
        MediaProjectionManager mediaProjectionManager =(MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        MzLogger.iSDK("startScreenCapture, startActivityForResult context = " +context);
        // A context that is not an Activity starts nothing, since startActivityForResult needs an
        // Activity.
        if(context instanceof Activity) {
            // An embedded child Activity sends the request through its parent. The parent then
            // receives the result and must pass it on to onActivityResult.
            if (((Activity) context).getParent() != null) {
                ((Activity) context).getParent().startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), SCREEN_CAPTURER_REQUEST_CODE);
            }else {
                ((Activity) context).startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), SCREEN_CAPTURER_REQUEST_CODE);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results from other requests so they cannot overwrite the stored permission.
        if (requestCode != SCREEN_CAPTURER_REQUEST_CODE) {
            return;
        }
        mediaProjectionPermissionResultCode = resultCode;
        mediaProjectionPermissionResultData = data;
    }
}
