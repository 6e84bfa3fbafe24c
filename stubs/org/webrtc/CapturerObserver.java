// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** Receives a capturer's start/stop and its frames. */
public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
