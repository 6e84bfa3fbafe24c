// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** One open camera session, made by a CameraCapturer. */
public interface CameraSession {
    enum FailureType { ERROR }

    interface CreateSessionCallback {
        void onDone(CameraSession session);

        void onFailure(FailureType failureType, String error);
    }

    interface Events {
        void onFrameCaptured(CameraSession session, VideoFrame frame);
    }

    void stop();
}
