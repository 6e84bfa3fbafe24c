/*
 * Turns WebRTC camera events into error notifications tagged with this class name. Errors become
 * code 719, disconnection 720 and freezes 721.
 */
package com.gartanix.video.capturer;

import android.text.TextUtils;

import com.gartanix.video.util.ErrorNotify;

import org.webrtc.CameraVideoCapturer;

public class OriginalCameraEventsHandler implements CameraVideoCapturer.CameraEventsHandler {
    private static final String TAG = "OriginalCameraEventsHandler";

    @Override
    public void onCameraError(String errorDescription) {
        // A null or empty description is replaced by fixed text, so the notice always carries a
        // message.
        if (TextUtils.isEmpty(errorDescription)){
            ErrorNotify.sendErrorUIHandle(719, "CameraError", TAG);
        }else {
            ErrorNotify.sendErrorUIHandle(719, errorDescription, TAG);
        }
    }

    @Override
    public void onCameraDisconnected() {
        ErrorNotify.sendErrorUIHandle(720, "CameraDisconnected", TAG);
    }

    @Override
    public void onCameraFreezed(String errorDescription) {
        if (TextUtils.isEmpty(errorDescription)){
            ErrorNotify.sendErrorUIHandle(721, "CameraFreezed", TAG);
        }else {
            ErrorNotify.sendErrorUIHandle(721, errorDescription, TAG);
        }
    }

    /**
     * Opening, first-frame and closed events send no notification.
     */
    @Override
    public void onCameraOpening(String cameraName) {

    }

    @Override
    public void onFirstFrameAvailable() {

    }

    @Override
    public void onCameraClosed() {
    }

}
