/*
 * Receives decoded frames, and requests for a key frame at a given size.
 */
package com.gartanix.sdk.factory.codec.decoder.thread;

import org.webrtc.VideoFrame;

public interface IVideoDecodeResult {
    void onDecodedFrame(VideoFrame videoFrame);
    void onNeedKeyFrame(int width, int height);
}
