/*
 * Receives capture start and stop results, frames tagged by substream id, and error codes.
 */
package com.gartanix.rtc.test2.video;

import org.webrtc.VideoFrame;

public interface VideoCapturerCallback {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame videoFrame, int subStreamId);

    void onError(int code);
}
