/*
 * Returns a new array holding the two WebRTC default H.264 codec entries, the Baseline profile
 * first and then the High profile.
 */
package com.gartanix.videocodec;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.H264Utils;
import org.webrtc.VideoCodecInfo;

public class CodecUtils {

    public static VideoCodecInfo[] supportedCodecs() {
        final List<VideoCodecInfo> codecs = new ArrayList<>();

        codecs.add(H264Utils.DEFAULT_H264_BASELINE_PROFILE_CODEC);
        codecs.add(H264Utils.DEFAULT_H264_HIGH_PROFILE_CODEC);
        return codecs.toArray(new VideoCodecInfo[codecs.size()]);
    }

}
