/*
 * Returns X264Encoder for H264, but only when its native support check passes; every other case
 * goes to the stock software encoder factory.
 */
package com.gartanix.rtc.test2.codec;

import org.talvoto.X264Encoder;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoEncoder;

public class MzSoftwareVideoEncoderFactory extends SoftwareVideoEncoderFactory {
    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        if(info.name.equalsIgnoreCase("H264") && X264Encoder.nativeIsSupported()) {
            return new X264Encoder();
        } else {
            return super.createEncoder(info);
        }
    }
}
