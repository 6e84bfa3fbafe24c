/*
 * Callback for a capture source's text messages and sized video frames.
 */
package org.webrtc;

/**
 * 数据源界面回调
 */
public interface CapturerMessageObserver {
    void onMessage(String msg);

    void onFrame(int width, int height, VideoFrame videoFrame);
}
