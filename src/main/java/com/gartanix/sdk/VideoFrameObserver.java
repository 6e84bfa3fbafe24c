/*
 * Callbacks for per-account camera messages, incoming video frames by room and account, and render
 * stops.
 */
package com.gartanix.sdk;

import org.webrtc.VideoFrame;

public interface VideoFrameObserver {
    //按流的摄像头反馈
    public void onCameraMessage(int code, String sink_account, String message);

    void onVideoFrame(String roomId, String account, VideoFrame videoFrame);

    void onStopRender(String account);
}
