package com.gartanix.rtc.test2.video;

import com.gartanix.rtc.test2.VideoFormat;

import java.nio.ByteBuffer;

import org.webrtc.EncodedImage;
import org.webrtc.VideoFrame;

/**
 * Encoded camera output (H.264, H.265 or MJPEG) carried through the video pipeline as a frame
 * buffer: the bytes, their codec, the stream index (sub-stream of a multi-stream camera), the
 * frame's position in that stream and whether it is a key frame.
 */
public class EncodedBuffer implements VideoFrame.Buffer {
    private final ByteBuffer data;
    private final int size;
    private final int width;
    private final int height;
    private final VideoFormat.VideoType videoType;
    private final int index;
    private final int position;
    private boolean keyFrame;
    private int refCount = 1;

    protected EncodedBuffer(byte[] src, int size, int width, int height, VideoFormat.VideoType videoType, int index, int position) {
        this.data = ByteBuffer.allocateDirect(size);
        this.data.put(src, 0, size).flip();
        this.size = size;
        this.width = width;
        this.height = height;
        this.videoType = videoType;
        this.index = index;
        this.position = position;
    }

    /**
     * Copies the first size bytes of src.
     */
    public static EncodedBuffer allocate(byte[] src, int size, int width, int height, VideoFormat.VideoType videoType, int index, int position) {
        return new EncodedBuffer(src, size, width, height, videoType, index, position);
    }

    /**
     * A read view of the bytes, positioned at 0.
     */
    public ByteBuffer getByteBuffer() {
        return data.duplicate();
    }

    public int getSize() {
        return size;
    }

    public VideoFormat.VideoType getVideoType() {
        return videoType;
    }

    public int getIndex() {
        return index;
    }

    public int getPosition() {
        return position;
    }

    public boolean isKeyFrame() {
        return keyFrame;
    }

    public void setKeyFrame(boolean keyFrame) {
        this.keyFrame = keyFrame;
    }

    /**
     * The bytes as an encoder output image for this capture time; the stream index is the media
     * source number.
     */
    public EncodedImage getEncodedImage(long captureTimeNs) {
        return EncodedImage.builder()
                .setBuffer(getByteBuffer())
                .setEncodedWidth(width)
                .setEncodedHeight(height)
                .setCaptureTimeNs(captureTimeNs)
                .setFrameType(keyFrame ? EncodedImage.FrameType.VideoFrameKey : EncodedImage.FrameType.VideoFrameDelta)
                .setMediaSourceNumber(index)
                .createEncodedImage();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Encoded bytes have no pixels to hand out.
     */
    @Override
    public VideoFrame.I420Buffer toI420() {
        return null;
    }

    @Override
    public synchronized void retain() {
        refCount++;
    }

    @Override
    public synchronized void release() {
        refCount--;
    }

    /**
     * Encoded bytes cannot be cropped; the same buffer comes back retained.
     */
    @Override
    public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        retain();
        return this;
    }
}
