/*
 * Declares a source that yields VideoFrames one at a time, plus key-frame size, frame rate and
 * media-source setting.
 */
package com.gartanix.videocodec.encode;

import org.webrtc.VideoFrame;

public interface VideoReader {
    VideoFrame getNextFrame();

    void close();

    long keyFrameSize();

    int getFrameRate();

    void setMediaSourceNumber(long mediaSource);
}
