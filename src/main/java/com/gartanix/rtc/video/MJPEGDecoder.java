/*
 * Implements the decoder interface without decoding anything: each status method and
 * getImplementationName return null, and getPrefersLateDecoding returns false, so every caller
 * gets a null status back.
 */
package com.gartanix.rtc.video;

import org.webrtc.EncodedImage;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoFrame;

public class MJPEGDecoder implements MzRtcLocalVideoDecoder {

    @Override
    public VideoCodecStatus decode(EncodedImage encodedImage, VideoDecoder.DecodeInfo decodeInfo) {
        return null;
    }

    @Override
    public VideoCodecStatus decode(VideoFrame videoFrame) {
        return null;
    }

    @Override
    public String getImplementationName() {
        return null;
    }

    @Override
    public boolean getPrefersLateDecoding() {
        return false;
    }

    @Override
    public VideoCodecStatus initDecode(VideoDecoder.Settings settings, VideoDecoder.Callback callback) {
        return null;
    }

    @Override
    public VideoCodecStatus release() {
        return null;
    }
}
