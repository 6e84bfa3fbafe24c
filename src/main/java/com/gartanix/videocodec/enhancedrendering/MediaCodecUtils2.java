package com.gartanix.videocodec.enhancedrendering;

import org.webrtc.MediaCodecUtils;

/**
 * MediaCodec queries of the enhanced-rendering decoders; those of the WebRTC MediaCodecUtils.
 */
public class MediaCodecUtils2 extends MediaCodecUtils {
}
