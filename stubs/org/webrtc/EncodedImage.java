// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

import java.nio.ByteBuffer;

/** An encoded frame; the payload's release callback runs when the last reference is released. */
public class EncodedImage {
    public enum FrameType { EmptyFrame, VideoFrameKey, VideoFrameDelta }

    private final RefCountDelegate refCountDelegate;
    public final ByteBuffer buffer;
    public final int encodedWidth;
    public final int encodedHeight;
    public final long captureTimeNs;
    public final FrameType frameType;
    public final int rotation;
    public final boolean completeFrame;
    public final Integer qp;
    public final long mediaSourceNumber;

    public EncodedImage(ByteBuffer buffer, int encodedWidth, int encodedHeight, long captureTimeNs, FrameType frameType,
                        int rotation, boolean completeFrame, Integer qp, long mediaSourceNumber) {
        this(buffer, null, encodedWidth, encodedHeight, captureTimeNs, frameType, rotation, completeFrame, qp, mediaSourceNumber);
    }

    private EncodedImage(ByteBuffer buffer, Runnable releaseCallback, int encodedWidth, int encodedHeight, long captureTimeNs,
                         FrameType frameType, int rotation, boolean completeFrame, Integer qp, long mediaSourceNumber) {
        this.buffer = buffer;
        this.encodedWidth = encodedWidth;
        this.encodedHeight = encodedHeight;
        this.captureTimeNs = captureTimeNs;
        this.frameType = frameType;
        this.rotation = rotation;
        this.completeFrame = completeFrame;
        this.qp = qp;
        this.mediaSourceNumber = mediaSourceNumber;
        this.refCountDelegate = new RefCountDelegate(releaseCallback);
    }

    /** Only images from the native receiver carry a stream SSRC; Java-built ones have none (0). */
    public long getSsrc() {
        return 0;
    }

    public long getMediaSourceNumber() {
        return mediaSourceNumber;
    }

    public void release() {
        refCountDelegate.release();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private ByteBuffer buffer;
        private Runnable releaseCallback;
        private int encodedWidth, encodedHeight, rotation;
        private long captureTimeNs, mediaSourceNumber;
        private FrameType frameType;
        private boolean completeFrame;

        private Builder() {
        }

        public Builder setBuffer(ByteBuffer buffer) {
            return setBuffer(buffer, null);
        }

        public Builder setBuffer(ByteBuffer buffer, Runnable releaseCallback) {
            this.buffer = buffer;
            this.releaseCallback = releaseCallback;
            return this;
        }

        public Builder setEncodedWidth(int encodedWidth) {
            this.encodedWidth = encodedWidth;
            return this;
        }

        public Builder setEncodedHeight(int encodedHeight) {
            this.encodedHeight = encodedHeight;
            return this;
        }

        public Builder setCaptureTimeNs(long captureTimeNs) {
            this.captureTimeNs = captureTimeNs;
            return this;
        }

        public Builder setFrameType(FrameType frameType) {
            this.frameType = frameType;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setCompleteFrame(boolean completeFrame) {
            this.completeFrame = completeFrame;
            return this;
        }

        public Builder setMediaSourceNumber(long mediaSourceNumber) {
            this.mediaSourceNumber = mediaSourceNumber;
            return this;
        }

        public EncodedImage createEncodedImage() {
            return new EncodedImage(buffer, releaseCallback, encodedWidth, encodedHeight, captureTimeNs, frameType, rotation,
                    completeFrame, null, mediaSourceNumber);
        }
    }
}
