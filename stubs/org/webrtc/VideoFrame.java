// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

import java.nio.ByteBuffer;

/** A frame: a ref-counted buffer plus rotation, capture time, media source number and video type. */
public class VideoFrame {
    public interface Buffer {
        int getWidth();

        int getHeight();

        /** Returns an I420 copy or a retained view; the caller releases it. */
        I420Buffer toI420();

        void retain();

        void release();

        Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight);
    }

    public interface I420Buffer extends Buffer {
        ByteBuffer getDataY();

        ByteBuffer getDataU();

        ByteBuffer getDataV();

        int getStrideY();

        int getStrideU();

        int getStrideV();
    }

    /** A buffer held as a GL texture. */
    public interface TextureBuffer extends Buffer {
    }

    private final Buffer buffer;
    private int rotation;
    private long timestampNs;
    private long mediaSourceNumber;
    private int videoType;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this(buffer, rotation, timestampNs, 0);
    }

    public VideoFrame(Buffer buffer, int rotation, long timestampNs, long mediaSourceNumber) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
        this.mediaSourceNumber = mediaSourceNumber;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    public void setTimestampNs(long timestampNs) {
        this.timestampNs = timestampNs;
    }

    public long getTimestamp() {
        return timestampNs;
    }

    public long getSourceNumber() {
        return mediaSourceNumber;
    }

    public long getMediaSourceNumber() {
        return mediaSourceNumber;
    }

    public void setMediaSourceNumber(long mediaSourceNumber) {
        this.mediaSourceNumber = mediaSourceNumber;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getRotatedWidth() {
        return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight();
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth();
    }

    public void retain() {
        buffer.retain();
    }

    public void release() {
        buffer.release();
    }
}
