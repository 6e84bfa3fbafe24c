// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

import android.content.Context;
import android.os.Handler;

/**
 * Camera capturer base: opens sessions on the capture thread of the SurfaceTextureHelper and passes
 * their frames to the observer.
 */
public abstract class CameraCapturer implements CameraVideoCapturer {
    private final String cameraName;
    private final CameraEventsHandler eventsHandler;
    private Context context;
    private SurfaceTextureHelper surfaceTextureHelper;
    private CapturerObserver capturerObserver;
    private Handler cameraThreadHandler;
    private CameraSession session;

    public CameraCapturer(String cameraName, CameraEventsHandler eventsHandler, CameraEnumerator cameraEnumerator) {
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler;
    }

    /** The camera's built-in H.264 encoder is native and absent here: nothing to switch, nothing to hear. */
    public static void setMZH264Enable(boolean enable, GartanixH264Observer observer) {
    }

    protected abstract void createCameraSession(CameraSession.CreateSessionCallback createSessionCallback,
            CameraSession.Events events, Context applicationContext, SurfaceTextureHelper surfaceTextureHelper,
            String cameraName, int width, int height, int framerate);

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        this.context = context;
        this.surfaceTextureHelper = surfaceTextureHelper;
        this.capturerObserver = capturerObserver;
        this.cameraThreadHandler = surfaceTextureHelper.getHandler();
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        cameraThreadHandler.post(() -> {
            if (eventsHandler != null) eventsHandler.onCameraOpening(cameraName);
            createCameraSession(new CameraSession.CreateSessionCallback() {
                @Override
                public void onDone(CameraSession newSession) {
                    session = newSession;
                    capturerObserver.onCapturerStarted(true);
                }

                @Override
                public void onFailure(CameraSession.FailureType failureType, String error) {
                    capturerObserver.onCapturerStarted(false);
                    if (eventsHandler != null) eventsHandler.onCameraError(error);
                }
            }, (s, frame) -> {
                if (s == session) capturerObserver.onFrameCaptured(frame);
            }, context, surfaceTextureHelper, cameraName, width, height, framerate);
        });
    }

    @Override
    public void stopCapture() {
        cameraThreadHandler.post(() -> {
            if (session == null) return;
            session.stop();
            session = null;
            capturerObserver.onCapturerStopped();
            if (eventsHandler != null) eventsHandler.onCameraClosed();
        });
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        stopCapture();
        startCapture(width, height, framerate);
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }
}
