// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** The H.264 baseline and high profile codec entries. */
public class H264Utils {
    public static final VideoCodecInfo DEFAULT_H264_BASELINE_PROFILE_CODEC =
            new VideoCodecInfo("H264", MediaCodecUtils.getCodecProperties(VideoCodecMimeType.H264, false));
    public static final VideoCodecInfo DEFAULT_H264_HIGH_PROFILE_CODEC =
            new VideoCodecInfo("H264", MediaCodecUtils.getCodecProperties(VideoCodecMimeType.H264, true));
}
