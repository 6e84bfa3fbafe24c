package com.gartanix.rtc.test2.codec;

import com.gartanix.rtc.test2.VideoFormat;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoSink;

/**
 * Decoder factory of a P2P call: H.265 is offered only when this side encodes H.265 and the peer
 * decodes it, so both directions use the same codec.
 */
public class P2PMzVideoDecoderFactory extends MzVideoDecoderFactory {
    private volatile boolean mH265Enabled;

    public P2PMzVideoDecoderFactory(EglBase.Context eglContext, VideoSink videoSink) {
        super(eglContext, videoSink);
    }

    public void setEncodeVideoFormats(List<VideoFormat> encodeVideoFormats, boolean remoteDecodeH265Enable) {
        boolean h265 = false;
        if (encodeVideoFormats != null) {
            for (VideoFormat format : encodeVideoFormats) {
                h265 |= format.getVideoType() == VideoFormat.VideoType.H265;
            }
        }
        mH265Enabled = h265 && remoteDecodeH265Enable;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        List<VideoCodecInfo> codecs = new ArrayList<>();
        for (VideoCodecInfo info : super.getSupportedCodecs()) {
            if (mH265Enabled || !"H265".equals(info.name)) {
                codecs.add(info);
            }
        }
        return codecs.toArray(new VideoCodecInfo[0]);
    }
}
