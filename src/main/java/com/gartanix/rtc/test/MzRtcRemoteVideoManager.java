/*
 * Serves as a VideoSink for remote video; getVideoSink returns this instance, so frames given to
 * that sink arrive in onFrame.
 */
package com.gartanix.rtc.test;

import java.util.List;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * 管理远端视频窗口。
 */
public class MzRtcRemoteVideoManager  implements VideoSink {
    private List<MzRtcVideoView> mVideoViewws;
    private VideoSink mVideoSink;

    @Override
    public void onFrame(VideoFrame videoFrame) {
        videoFrame.getSourceNumber();
    }

    public VideoSink getVideoSink() {
        return this;
    }
}
