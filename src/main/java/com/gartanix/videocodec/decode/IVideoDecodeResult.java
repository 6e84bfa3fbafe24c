/*
 * Declares a callback that receives a decoded VideoFrame.
 */
package com.gartanix.videocodec.decode;

import org.webrtc.VideoFrame;

public interface IVideoDecodeResult {
    void onDecodedFrame(VideoFrame frame);
}
