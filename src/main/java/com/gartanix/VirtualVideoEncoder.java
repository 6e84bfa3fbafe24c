/*
 * Implements VideoEncoder as a stub. Every method, including initEncode and encode, returns null,
 * so no status, scaling settings or implementation name is ever reported, and frames passed to
 * encode are ignored.
 */
package com.gartanix;

import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoFrame;

public class VirtualVideoEncoder implements VideoEncoder {
    @Override
    public VideoCodecStatus initEncode(Settings settings, Callback encodeCallback) {
        // Neither settings nor the callback is kept, so no encoded frame can ever be delivered.
        return null;
    }

    @Override
    public VideoCodecStatus release() {
        return null;
    }

    @Override
    public VideoCodecStatus encode(VideoFrame videoFrame, EncodeInfo encodeInfo) {
        return null;
    }

    @Override
    public VideoCodecStatus setRateAllocation(BitrateAllocation bitrateAllocation, int i) {
        return null;
    }

    @Override
    public ScalingSettings getScalingSettings() {
        return null;
    }

    @Override
    public String getImplementationName() {
        return null;
    }

    @Override
    public VideoCodecStatus setChannelParameters(short i, long l) {
        return null;
    }
}
