// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

import android.media.MediaCodecInfo;
import android.os.Build;
import java.util.HashMap;
import java.util.Map;

/** MediaCodec queries. */
public class MediaCodecUtils {
    /** Decoder output formats handled: planar and semi-planar YUV 4:2:0. */
    public static final int[] DECODER_COLOR_FORMATS = {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar};

    /** The first of supportedColorFormats that the codec offers, or null. */
    public static Integer selectColorFormat(int[] supportedColorFormats, MediaCodecInfo.CodecCapabilities capabilities) {
        for (int supported : supportedColorFormats) {
            for (int offered : capabilities.colorFormats) {
                if (offered == supported) return offered;
            }
        }
        return null;
    }

    public static boolean codecSupportsType(MediaCodecInfo info, VideoCodecMimeType type) {
        for (String mime : info.getSupportedTypes()) {
            if (type.mimeType().equalsIgnoreCase(mime)) return true;
        }
        return false;
    }

    /** SDP parameters for a codec; H.264 gets its packetization and profile. */
    public static Map<String, String> getCodecProperties(VideoCodecMimeType type, boolean highProfile) {
        Map<String, String> p = new HashMap<>();
        if (type == VideoCodecMimeType.H264) {
            p.put("level-asymmetry-allowed", "1");
            p.put("packetization-mode", "1");
            p.put("profile-level-id", highProfile ? "640c1f" : "42e01f");
        }
        return p;
    }

    /** Before API 29, a codec counts as hardware unless it has a known software name. */
    public static boolean isHardwareAccelerated(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= 29) return info.isHardwareAccelerated();
        String name = info.getName();
        return !name.startsWith("OMX.google.") && !name.startsWith("c2.android.");
    }
}
