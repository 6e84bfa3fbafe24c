/*
 * Receives camera frames as WebRTC VideoFrame objects, plus status messages.
 */
package com.gartanix.video.camera.callback;

import org.webrtc.VideoFrame;

public interface CameraCallback {

    void onFrame(VideoFrame videoFrame);  // camera捕获的视频流

    void onMessage(int msgStatus);
}
