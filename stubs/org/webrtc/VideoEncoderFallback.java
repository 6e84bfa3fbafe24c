// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** Encodes with primary; switches to fallback for good once primary asks for it or fails to start. */
public class VideoEncoderFallback implements VideoEncoder {
    private final VideoEncoder fallback;
    private VideoEncoder current;

    public VideoEncoderFallback(VideoEncoder fallback, VideoEncoder primary) {
        this.fallback = fallback;
        this.current = primary;
    }

    @Override
    public VideoCodecStatus initEncode(Settings settings, Callback encodeCallback) {
        VideoCodecStatus status = current.initEncode(settings, encodeCallback);
        if (status != VideoCodecStatus.OK && current != fallback && fallback != null) {
            current.release();
            current = fallback;
            status = current.initEncode(settings, encodeCallback);
        }
        return status;
    }

    @Override
    public VideoCodecStatus release() {
        return current.release();
    }

    @Override
    public VideoCodecStatus encode(VideoFrame frame, EncodeInfo info) {
        return current.encode(frame, info);
    }

    @Override
    public VideoCodecStatus setRateAllocation(BitrateAllocation allocation, int framerate) {
        return current.setRateAllocation(allocation, framerate);
    }

    @Override
    public ScalingSettings getScalingSettings() {
        return current.getScalingSettings();
    }

    @Override
    public String getImplementationName() {
        return "VideoEncoderFallback(" + current.getImplementationName() + ")";
    }
}
