/*
 * Reports a single fixed device that counts as front-facing, and builds a Camera3Capturer for any
 * name passed in.
 */
package org.webrtc;

import java.util.List;

public class Camera3Enumerator implements CameraEnumerator {
    @Override
    public String[] getDeviceNames() {
        return new String[]{"minrray"};
    }

    @Override
    public boolean isFrontFacing(String s) {
        return true;
    }

    @Override
    public boolean isBackFacing(String s) {
        return false;
    }

    @Override
    public List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats(String s) {
        // No format list is available here; callers get null rather than an empty list.
        return null;
    }

    @Override
    public CameraVideoCapturer createCapturer(String s, CameraVideoCapturer.CameraEventsHandler cameraEventsHandler) {
        return new Camera3Capturer(s,cameraEventsHandler);
    }
}
