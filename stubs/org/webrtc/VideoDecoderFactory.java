// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** Makes decoders. */
public interface VideoDecoderFactory {
    VideoDecoder createDecoder(VideoCodecInfo info);

    VideoCodecInfo[] getSupportedCodecs();

    /** The name-only form: a codec with no parameters. */
    default VideoDecoder createDecoder(String codecType) {
        return createDecoder(new VideoCodecInfo(codecType, new java.util.HashMap<>()));
    }
}
