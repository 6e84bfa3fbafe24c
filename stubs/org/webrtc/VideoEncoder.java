// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** An encoder the app implements or wraps. */
public interface VideoEncoder {
    class Settings {
        public final int width;
        public final int height;
        public final int startBitrate;
        public final int maxFramerate;

        public Settings(int numberOfCores, int width, int height, int startBitrate, int maxFramerate,
                        int numberOfSimulcastStreams, int maxQp, boolean automaticResizeOn, Capabilities capabilities) {
            this.width = width;
            this.height = height;
            this.startBitrate = startBitrate;
            this.maxFramerate = maxFramerate;
        }

        @Override
        public String toString() {
            return "Settings{" + width + "x" + height + ", startBitrate=" + startBitrate + ", maxFramerate=" + maxFramerate + "}";
        }
    }

    class Capabilities {
    }

    class EncodeInfo {
        public final EncodedImage.FrameType[] frameTypes;

        public EncodeInfo(EncodedImage.FrameType[] frameTypes) {
            this.frameTypes = frameTypes;
        }
    }

    /** Temporal layer details of an encoded frame. */
    class CodecSpecificInfo {
        public int temporalIdx;
        public int numTemporalLayers;
        public boolean baseLayerSync;
        public boolean idrFrame;
    }

    /** Bitrates in bps per spatial and temporal layer. */
    class BitrateAllocation {
        public final int[][] bitratesBbs;

        public BitrateAllocation(int[][] bitratesBbs) {
            this.bitratesBbs = bitratesBbs;
        }

        public int getSum() {
            int sum = 0;
            for (int[] layer : bitratesBbs) {
                for (int bps : layer) sum += bps;
            }
            return sum;
        }
    }

    /** QP thresholds for scaling down or up. */
    class ScalingSettings {
        public final int low;
        public final int high;

        public ScalingSettings(int low, int high) {
            this.low = low;
            this.high = high;
        }
    }

    interface Callback {
        void onEncodedFrame(EncodedImage frame, CodecSpecificInfo info);
    }

    default long createNativeVideoEncoder() {
        return 0;
    }

    default boolean isHardwareEncoder() {
        return true;
    }

    VideoCodecStatus initEncode(Settings settings, Callback encodeCallback);

    VideoCodecStatus release();

    VideoCodecStatus encode(VideoFrame frame, EncodeInfo info);

    VideoCodecStatus setRateAllocation(BitrateAllocation allocation, int framerate);

    ScalingSettings getScalingSettings();

    String getImplementationName();

    default VideoCodecStatus setChannelParameters(short packetLoss, long roundTripTimeMs) {
        return VideoCodecStatus.OK;
    }
}
