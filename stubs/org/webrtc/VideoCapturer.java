// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

import android.content.Context;

/** A frame source. The defaults cover this product's extra controls, which most sources do not have. */
public interface VideoCapturer {
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void changeCaptureFormat(int width, int height, int framerate);

    void dispose();

    boolean isScreencast();

    default void setMediaSourceNumber(long mediaSourceNumber) {
    }

    default void setPause(boolean pause) {
    }

    default void startSend() {
    }

    default void stopSend() {
    }

    default boolean isSupportMZH264() {
        return false;
    }

    default void setUseMZH264(boolean use) {
    }

    default void startCaptureYUV(int width, int height, int framerate) {
    }

    /** Returns a status code; -1 when the source has no built-in H.264. */
    default int startCaptureMZH264(int width, int height, int framerate, int gop, int bps) {
        return -1;
    }

    default int restartCaptureMZH264(int width, int height, int framerate, int gop, int bps) {
        return -1;
    }

    default void setGartanixH264Observer(GartanixH264Observer observer, CapturerMessageObserver messageObserver) {
    }
}
