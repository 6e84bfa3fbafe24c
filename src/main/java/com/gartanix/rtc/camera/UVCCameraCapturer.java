package com.gartanix.rtc.camera;

import android.os.Handler;

import com.vellavio.mvccamera.Camera;

import java.util.List;

/**
 * Capturer for USB video-class cameras, which are looked up by name in UVCCameraManager.
 */
public class UVCCameraCapturer extends MzCameraCapturer{

    private UVCCameraManager mUVCCameraManager;
    /**
     * Create a new capturer with custom implementation.
     *  @param cameraName       the name of the camera which is used for creation.
     * @param uvcCameraManager  manager that provides the UVC cameras
     * @param mCameraThreadHandler handler of the camera thread
     */
    public UVCCameraCapturer(String cameraName, UVCCameraManager uvcCameraManager, Handler mCameraThreadHandler) {
        super(cameraName, mCameraThreadHandler);
        this.mUVCCameraManager = uvcCameraManager;
    }

    @Override
    protected void createCameraSession(MzCameraSession.CreateSessionCallback createSessionCallback, MzCameraSession.Events events, String deviceName, List<VideoFormat> videoFormats) {
        String name = deviceName;
        // getCamera returns null if the name is not in the current list or no list has arrived
        // yet. That null is passed to UVCCameraSession unchanged.
        final Camera camera = mUVCCameraManager.getCamera(name);
        UVCCameraSession.createSession(mUVCCameraManager.getUsbDeviceControl(),createSessionCallback, camera, events, videoFormats);
    }

}
