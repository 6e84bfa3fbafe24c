/*
 * Callbacks a capturer uses to report its start result, frames tagged by client id, stopping and
 * per-client errors.
 */
package com.gartanix.rtc.camera;

import org.webrtc.VideoFrame;

public interface VideoCapturerCallback {

    public void onCapturerStarted(boolean success);

    public void onFrameCaptured(VideoFrame frame, int clinetId);

    public void onCapturerStopped();

    public void onError(int clientId);
}
