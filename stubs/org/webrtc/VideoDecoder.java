// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** A decoder the app implements or wraps. */
public interface VideoDecoder {
    class Settings {
        public final int width;
        public final int height;
        private final long ssrc;

        public Settings(int numberOfCores, int width, int height) {
            this(numberOfCores, width, height, 0);
        }

        public Settings(int numberOfCores, int width, int height, long ssrc) {
            this.width = width;
            this.height = height;
            this.ssrc = ssrc;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public long getSsrc() {
            return ssrc;
        }

        @Override
        public String toString() {
            return "Settings{" + width + "x" + height + ", ssrc=" + ssrc + "}";
        }
    }

    class DecodeInfo {
        public final boolean isMissingFrames;
        public final long renderTimeMs;

        public DecodeInfo(boolean isMissingFrames, long renderTimeMs) {
            this.isMissingFrames = isMissingFrames;
            this.renderTimeMs = renderTimeMs;
        }
    }

    interface Callback {
        void onDecodedFrame(VideoFrame frame, Integer decodeTimeMs, Integer qp);
    }

    default long createNativeVideoDecoder() {
        return 0;
    }

    VideoCodecStatus initDecode(Settings settings, Callback decodeCallback);

    VideoCodecStatus release();

    VideoCodecStatus decode(EncodedImage frame, DecodeInfo info);

    default boolean getPrefersLateDecoding() {
        return true;
    }

    String getImplementationName();
}
