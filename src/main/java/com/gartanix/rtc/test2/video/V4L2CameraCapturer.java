/*
 * Supplies V4L2 camera sessions to the MzCameraCapturer base, keeping the camera type given at
 * construction and passing it with the name, callbacks and formats to V4L2CameraSession whenever
 * the base requests a session.
 */
package com.gartanix.rtc.test2.video;

import android.os.Handler;

import com.gartanix.rtc.test2.VideoFormat;

import java.util.List;

public class V4L2CameraCapturer extends MzCameraCapturer {
    private VideoCapturerController.CameraType mCameraType;

    public V4L2CameraCapturer(String cameraName,
                              VideoCapturerController.CameraType cameraType,
                              Handler handler,
                              MzCameraVideoCapturer.CameraEventsHandler cameraEventsHandler
    ) {
        super(cameraName, handler, cameraEventsHandler);
        this.mCameraType = cameraType;
    }

    @Override
    protected void createCameraSession(MzCameraSession.CreateSessionCallback createSessionCallback, MzCameraSession.Events events, String cameraName, List<VideoFormat> videoFormats) {
        V4L2CameraSession.createaSession(cameraName, mCameraType, createSessionCallback, events, videoFormats);
    }
}
