// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

import java.nio.ByteBuffer;

/** A frame buffer that carries encoded bytes (H.264/H.265/...) copied from a capture source. */
public class JavaEncodedBuffer implements VideoFrame.Buffer {
    private final ByteBuffer data;
    private final int width, height;
    private boolean keyFrame;
    private final RefCountDelegate refCountDelegate = new RefCountDelegate(null);

    protected JavaEncodedBuffer(ByteBuffer data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    /** Copies the first size bytes of src; type (the source's data type code) is not kept. */
    public static JavaEncodedBuffer allocate(byte[] src, int size, int width, int height, int type) {
        return new JavaEncodedBuffer(copy(src, size), width, height);
    }

    static ByteBuffer copy(byte[] src, int size) {
        ByteBuffer b = ByteBuffer.allocateDirect(size);
        b.put(src, 0, size).flip();
        return b;
    }

    public ByteBuffer getData() {
        return data.duplicate();
    }

    public boolean isKeyFrame() {
        return keyFrame;
    }

    public void setKeyFrame(boolean keyFrame) {
        this.keyFrame = keyFrame;
    }

    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }

    /** Encoded bytes have no pixels to hand out. */
    @Override
    public VideoFrame.I420Buffer toI420() {
        return null;
    }

    @Override public void retain() { refCountDelegate.retain(); }
    @Override public void release() { refCountDelegate.release(); }

    /** Encoded bytes cannot be cropped; the same buffer comes back retained. */
    @Override
    public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        retain();
        return this;
    }
}
