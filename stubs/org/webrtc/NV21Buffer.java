// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** NV21 frame held in a byte array: Y plane, then interleaved V/U. */
public class NV21Buffer implements VideoFrame.Buffer {
    private final byte[] data;
    private final int width, height;
    private final RefCountDelegate refCountDelegate;

    public NV21Buffer(byte[] data, int width, int height, Runnable releaseCallback) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.refCountDelegate = new RefCountDelegate(releaseCallback);
    }

    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }

    @Override
    public VideoFrame.I420Buffer toI420() {
        JavaI420Buffer out = JavaI420Buffer.allocate(width, height);
        java.nio.ByteBuffer y = out.getDataY(), u = out.getDataU(), v = out.getDataV();
        y.put(data, 0, width * height);
        int cw = (width + 1) / 2, ch = (height + 1) / 2, uvStride = cw * 2, base = width * height;
        for (int r = 0; r < ch; r++) {
            for (int c = 0; c < cw; c++) {
                int o = base + r * uvStride + c * 2;
                v.put(r * cw + c, data[o]);
                u.put(r * cw + c, data[o + 1]);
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
