/*
 * Capturer for USB video class cameras. It reuses the MzCameraCapturer base and supplies only how
 * a session is created, using the shared UVCCameraManager.
 */
package com.gartanix.rtc.test2.video;

import android.os.Handler;

import com.gartanix.rtc.test2.VideoFormat;

import java.util.List;

public class UVCCameraCapturer extends MzCameraCapturer {

    private UVCCameraManager mUVCCameraManager;

    public UVCCameraCapturer(String deviceName, UVCCameraManager uVCCameraManager, Handler handler, MzCameraVideoCapturer.CameraEventsHandler eventsHandler) {
        super(deviceName, handler, eventsHandler);
        mUVCCameraManager = uVCCameraManager;
    }

    @Override
    protected void createCameraSession(MzCameraSession.CreateSessionCallback createSessionCallback,
                                       MzCameraSession.Events events, String cameraName, List<VideoFormat> formats) {
        // The camera is looked up by name on each call. UVCCameraManager.getCamera returns null
        // when no listed camera has that device name.
        UVCCameraSession.createSession(mUVCCameraManager.getUsbDeviceControl(), createSessionCallback,
                mUVCCameraManager.getCamera(cameraName), events, formats);
    }
}
