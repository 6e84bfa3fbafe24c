/*
 * Uses MzH265Decoder for "H265", in any letter case, and the stock software factory for every
 * other codec name.
 */
package com.gartanix.rtc.test2.codec;

import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoder;

public class MzSoftwareVideoDecoderFactory extends SoftwareVideoDecoderFactory {
    @Override
    public VideoDecoder createDecoder(VideoCodecInfo info) {
        if(info.name.equalsIgnoreCase("H265")) {
            return new MzH265Decoder();
        } else {
            return super.createDecoder(info);
        }
    }
}
