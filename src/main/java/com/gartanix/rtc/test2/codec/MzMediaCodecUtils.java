package com.gartanix.rtc.test2.codec;

import org.webrtc.MediaCodecUtils;

/**
 * MediaCodec queries (codec types, H.264 properties, hardware acceleration); those of the WebRTC
 * MediaCodecUtils.
 */
public class MzMediaCodecUtils extends MediaCodecUtils {
}
