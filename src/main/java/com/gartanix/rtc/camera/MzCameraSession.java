/*
 * Declares the operations on one open camera session: key-frame request, preview start with a
 * format list, stop, dispose and format change. It also declares the listener interfaces through
 * which a session reports back. MzCameraCapturer passes Events and CreateSessionCallback to
 * createCameraSession. After a stop it relies on Events.onStopPreview to continue a format switch,
 * and after a dispose it relies on onCameraClosed or onFailure to end its wait.
 */
package com.gartanix.rtc.camera;

import java.util.List;

public interface MzCameraSession {

    void requestKeyFrame(int type);

    void startPreview(List<VideoFormat> videoFormats);

    /**
     * MzCameraCapturer continues a format switch only when onStopPreview follows this call.
     */
    void stop();

    void dispose();

    void changeCaptureFormat(List<VideoFormat> videoFormats);

    public interface SessionCallback {
        void onDone(MzCameraSession cameraSession);

        void onFailure(FailureType failureType, String error);

        void onCameraClosed(MzCameraSession camera);

        void onCameraDisconnected(MzCameraSession camera);

        void onCameraError(MzCameraSession camera, String error);

        void onFrameCaptured(MzCameraSession camera, byte[] data, int offset, int length,
                             int rotation, VideoFormat.VideoType videoType,int index);

        void onStartPreview();
    }

    public interface Events {

        void onCameraOpening();

        void onCameraError(MzCameraSession camera, String error);

        void onCameraDisconnected(MzCameraSession camera);

        void onCameraClosed(MzCameraSession camera);

        void onFrameCaptured(MzCameraSession camera, byte[] data, int offset, int length,
                             int rotation, VideoFormat.VideoType videoType,int index);

        /**
         * MzCameraCapturer restarts preview from here whenever a format switch is owed.
         */
        void onStopPreview(MzCameraSession s);
    }

    /**
     * 内部回调
     */
    public interface CreateSessionCallback {
        /**
         * Sets the capturer's active session and ends its opening state.
         */
        void onDone(MzCameraSession cameraSession);

        void onFailure(MzCameraSession.FailureType failureType, String error);
    }


    /**
     * Status of the camera session.
     */
    public static enum SessionState {
        OPENING,RUNNING,STOPING,STOPPED
    }

    /**
     * Passed to CreateSessionCallback.onFailure to classify why the session could not be created.
     */
    public static enum FailureType{
        REFUSE,ERROR,DISCONNECTED
    }


}
