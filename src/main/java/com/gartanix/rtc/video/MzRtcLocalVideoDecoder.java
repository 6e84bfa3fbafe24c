/*
 * Adds to the WebRTC decoder contract a decode that takes an already built VideoFrame.
 */
package com.gartanix.rtc.video;

import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoFrame;

public interface MzRtcLocalVideoDecoder extends VideoDecoder {

    VideoCodecStatus decode(VideoFrame frame);

}
