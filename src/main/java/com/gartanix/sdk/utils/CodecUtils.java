/*
 * Builds the list of video codecs advertised to WebRTC: two default H.264 profiles, optionally
 * preceded by an extra H.264 entry, and an H.265 entry whose parameters carry the device's H.265
 * capability. The capability value decides whether H.265 is listed at all.
 */
package com.gartanix.sdk.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.H264Utils;
import org.webrtc.VideoCodecInfo;

public class CodecUtils {
    static final String H265_CODEC_CAPABILITY = "codec-capability";
    public static final int H265_CAPABILITY_NONE = -1; // 不支持h265
    public static final int H265_CAPABILITY_ALL = 0; // 全能力本端可编、可解、可互通
    public static final int H265_CAPABILITY_DECODE = 2; // 仅可解码

    public static final int X264_SVC_MODE_NONE = 0;
    public static final int X264_SVC_MODE_LTR = 1;
    public static final int X264_SVC_MODE_SVC = 2;

    public static VideoCodecInfo[] supportedCodecs(int mCapability, boolean useH264_640c2a) {
        final List<VideoCodecInfo> videoCodecInfos = new ArrayList<>();
        // When enabled this entry comes first, ahead of the default baseline and high profiles.
        if (useH264_640c2a)
            videoCodecInfos.add(getTalvoToCodecInfo());
        videoCodecInfos.add(H264Utils.DEFAULT_H264_BASELINE_PROFILE_CODEC);
        videoCodecInfos.add(H264Utils.DEFAULT_H264_HIGH_PROFILE_CODEC);
        // Only ALL and DECODE add H.265, with the capability written as "0" or "2" to match those
        // constants; NONE or any other value leaves only the H.264 entries.
        if (mCapability == H265_CAPABILITY_ALL) {
            videoCodecInfos.add(new VideoCodecInfo("H265", getDefaultH265Params("0")));
        } else if (mCapability == H265_CAPABILITY_DECODE) {
            videoCodecInfos.add(new VideoCodecInfo("H265", getDefaultH265Params("2")));
        }
        return videoCodecInfos.toArray(new VideoCodecInfo[0]);
    }

    static VideoCodecInfo getTalvoToCodecInfo() {
        final Map<String, String> params = new HashMap<>();
        params.put("level-asymmetry-allowed", "1");
        params.put("packetization-mode", "1");
        params.put("profile-level-id", "640c2a");
        return new VideoCodecInfo("H264", params);
    }

    static Map<String, String> getDefaultH265Params(String codecCapability) {
        Map<String, String> params = new HashMap<>();
        params.put("packetization-mode", "1");
        // The capability travels as an extra codec parameter next to packetization-mode.
        params.put(H265_CODEC_CAPABILITY, codecCapability);
        return params;
    }
}
