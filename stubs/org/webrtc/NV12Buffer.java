// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

import java.nio.ByteBuffer;

/** NV12 frame in a byte buffer: Y plane of stride x sliceHeight, then interleaved U/V of the same stride. */
public class NV12Buffer implements VideoFrame.Buffer {
    private final int width, height, stride, sliceHeight;
    private final ByteBuffer buffer;
    private final RefCountDelegate refCountDelegate;

    public NV12Buffer(int width, int height, int stride, int sliceHeight, ByteBuffer buffer, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.sliceHeight = sliceHeight;
        this.buffer = buffer;
        this.refCountDelegate = new RefCountDelegate(releaseCallback);
    }

    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }

    @Override
    public VideoFrame.I420Buffer toI420() {
        JavaI420Buffer out = JavaI420Buffer.allocate(width, height);
        YuvHelper.copyPlane(buffer, stride, out.getDataY(), out.getStrideY(), width, height);
        ByteBuffer u = out.getDataU(), v = out.getDataV();
        int cw = (width + 1) / 2, ch = (height + 1) / 2, base = stride * sliceHeight;
        for (int r = 0; r < ch; r++) {
            for (int c = 0; c < cw; c++) {
                int o = base + r * stride + c * 2;
                u.put(r * out.getStrideU() + c, buffer.get(o));
                v.put(r * out.getStrideV() + c, buffer.get(o + 1));
            }
        }
        return out;
    }

    @Override public void retain() { refCountDelegate.retain(); }
    @Override public void release() { refCountDelegate.release(); }

    @Override
    public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        VideoFrame.I420Buffer i420 = toI420();
        VideoFrame.Buffer out = i420.cropAndScale(cropX, cropY, cropWidth, cropHeight, scaleWidth, scaleHeight);
        i420.release();
        return out;
    }
}
