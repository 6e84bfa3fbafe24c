package com.gartanix.sdk.factory.codec;

import org.webrtc.EglBase;
import org.webrtc.HardwareVideoEncoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoEncoder;

/**
 * MediaCodec encoders of the WebRTC hardware factory, each wrapped so the codec bookkeeping can
 * tell hardware encoders apart.
 */
public class GartanixHardwareVideoEncoderFactory extends HardwareVideoEncoderFactory {

    public GartanixHardwareVideoEncoderFactory(EglBase.Context sharedContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        super(sharedContext, enableIntelVp8Encoder, enableH264HighProfile);
    }

    /**
     * Null when no hardware encoder handles the codec.
     */
    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        VideoEncoder encoder = super.createEncoder(info);
        return encoder == null ? null : new GartanixHardwareVideoEncoder(encoder);
    }
}
