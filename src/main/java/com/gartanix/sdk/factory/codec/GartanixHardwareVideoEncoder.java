package com.gartanix.sdk.factory.codec;

import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoFrame;

/**
 * A hardware (MediaCodec) encoder made by GartanixHardwareVideoEncoderFactory; every call goes
 * to the wrapped encoder.
 */
public class GartanixHardwareVideoEncoder implements VideoEncoder {
    private final VideoEncoder encoder;

    public GartanixHardwareVideoEncoder(VideoEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public VideoCodecStatus initEncode(Settings settings, Callback encodeCallback) {
        return encoder.initEncode(settings, encodeCallback);
    }

    @Override
    public VideoCodecStatus release() {
        return encoder.release();
    }

    @Override
    public VideoCodecStatus encode(VideoFrame frame, EncodeInfo info) {
        return encoder.encode(frame, info);
    }

    @Override
    public VideoCodecStatus setRateAllocation(BitrateAllocation allocation, int framerate) {
        return encoder.setRateAllocation(allocation, framerate);
    }

    @Override
    public ScalingSettings getScalingSettings() {
        return encoder.getScalingSettings();
    }

    @Override
    public String getImplementationName() {
        return encoder.getImplementationName();
    }

    @Override
    public boolean isHardwareEncoder() {
        return true;
    }
}
