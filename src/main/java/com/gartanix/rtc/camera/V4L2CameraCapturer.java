/*
 * Captures through V4L2 camera sessions. It stores the camera type chosen by the enumerator and,
 * when the base class asks for a session, builds a V4L2CameraSession with that type and the
 * requested formats.
 */
package com.gartanix.rtc.camera;

import android.os.Handler;

import java.util.List;

public class V4L2CameraCapturer extends MzCameraCapturer {
    private VideoCapturerController.CameraType mCameraType;

    public V4L2CameraCapturer(String cameraName, VideoCapturerController.CameraType cameraType, Handler handler) {
        super(cameraName, handler);
        mCameraType = cameraType;
    }

    @Override
    protected void createCameraSession(MzCameraSession.CreateSessionCallback createSessionCallback, MzCameraSession.Events events, String cameraName, List<VideoFormat> videoFormatList) {
        V4L2CameraSession.createaSession(cameraName, mCameraType, createSessionCallback, events, videoFormatList);
    }

}
