// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** Receives frames. */
public interface VideoSink {
    void onFrame(VideoFrame frame);
}
