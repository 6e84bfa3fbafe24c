// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** Decodes with primary; switches to fallback for good once primary fails to start or asks for it. */
public class VideoDecoderFallback implements VideoDecoder {
    private final VideoDecoder fallback;
    private VideoDecoder current;
    private Settings settings;
    private Callback callback;

    public VideoDecoderFallback(VideoDecoder fallback, VideoDecoder primary) {
        this.fallback = fallback;
        this.current = primary;
    }

    @Override
    public VideoCodecStatus initDecode(Settings settings, Callback decodeCallback) {
        this.settings = settings;
        this.callback = decodeCallback;
        VideoCodecStatus status = current.initDecode(settings, decodeCallback);
        return status == VideoCodecStatus.OK ? status : switchToFallback();
    }

    private VideoCodecStatus switchToFallback() {
        if (current == fallback || fallback == null) return VideoCodecStatus.ERROR;
        current.release();
        current = fallback;
        return current.initDecode(settings, callback);
    }

    @Override
    public VideoCodecStatus release() {
        return current.release();
    }

    @Override
    public VideoCodecStatus decode(EncodedImage frame, DecodeInfo info) {
        VideoCodecStatus status = current.decode(frame, info);
        if (status == VideoCodecStatus.FALLBACK_SOFTWARE && switchToFallback() == VideoCodecStatus.OK) {
            status = current.decode(frame, info);
        }
        return status;
    }

    @Override
    public String getImplementationName() {
        return "VideoDecoderFallback(" + current.getImplementationName() + ")";
    }
}
