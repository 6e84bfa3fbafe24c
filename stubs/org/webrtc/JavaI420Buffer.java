// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

import java.nio.ByteBuffer;

/** I420 buffer over three Java-side planes. */
public class JavaI420Buffer implements VideoFrame.I420Buffer {
    private final int width, height, strideY, strideU, strideV;
    private final ByteBuffer dataY, dataU, dataV;
    private final RefCountDelegate refCountDelegate;

    private JavaI420Buffer(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU, int strideU,
                           ByteBuffer dataV, int strideV, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.dataY = dataY;
        this.dataU = dataU;
        this.dataV = dataV;
        this.strideY = strideY;
        this.strideU = strideU;
        this.strideV = strideV;
        this.refCountDelegate = new RefCountDelegate(releaseCallback);
    }

    /** Wraps existing planes; releaseCallback runs when the last reference goes. */
    public static JavaI420Buffer wrap(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU, int strideU,
                                      ByteBuffer dataV, int strideV, Runnable releaseCallback) {
        return new JavaI420Buffer(width, height, dataY.slice(), strideY, dataU.slice(), strideU, dataV.slice(), strideV, releaseCallback);
    }

    /** Allocates one direct buffer holding all three planes. */
    public static JavaI420Buffer allocate(int width, int height) {
        int chromaW = (width + 1) / 2, chromaH = (height + 1) / 2;
        int sizeY = width * height, sizeC = chromaW * chromaH;
        ByteBuffer all = ByteBuffer.allocateDirect(sizeY + 2 * sizeC);
        all.position(0).limit(sizeY);
        ByteBuffer y = all.slice();
        all.limit(sizeY + sizeC).position(sizeY);
        ByteBuffer u = all.slice();
        all.limit(sizeY + 2 * sizeC).position(sizeY + sizeC);
        ByteBuffer v = all.slice();
        return new JavaI420Buffer(width, height, y, width, u, chromaW, v, chromaW, null);
    }

    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    @Override public ByteBuffer getDataY() { return dataY.slice(); }
    @Override public ByteBuffer getDataU() { return dataU.slice(); }
    @Override public ByteBuffer getDataV() { return dataV.slice(); }
    @Override public int getStrideY() { return strideY; }
    @Override public int getStrideU() { return strideU; }
    @Override public int getStrideV() { return strideV; }

    @Override
    public VideoFrame.I420Buffer toI420() {
        retain();
        return this;
    }

    @Override public void retain() { refCountDelegate.retain(); }
    @Override public void release() { refCountDelegate.release(); }

    @Override
    public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        return cropAndScaleI420(this, cropX, cropY, cropWidth, cropHeight, scaleWidth, scaleHeight);
    }

    /** Crops src and scales the crop to scaleWidth x scaleHeight (nearest sample) into a new buffer. */
    static JavaI420Buffer cropAndScaleI420(VideoFrame.I420Buffer src, int cropX, int cropY, int cropWidth, int cropHeight,
                                           int scaleWidth, int scaleHeight) {
        JavaI420Buffer dst = allocate(scaleWidth, scaleHeight);
        scalePlane(src.getDataY(), src.getStrideY(), cropX, cropY, cropWidth, cropHeight, dst.dataY, dst.strideY, scaleWidth, scaleHeight);
        int cw = (scaleWidth + 1) / 2, ch = (scaleHeight + 1) / 2;
        int cx = cropX / 2, cy = cropY / 2, ccw = Math.max(1, (cropWidth + 1) / 2), cch = Math.max(1, (cropHeight + 1) / 2);
        scalePlane(src.getDataU(), src.getStrideU(), cx, cy, ccw, cch, dst.dataU, dst.strideU, cw, ch);
        scalePlane(src.getDataV(), src.getStrideV(), cx, cy, ccw, cch, dst.dataV, dst.strideV, cw, ch);
        return dst;
    }

    private static void scalePlane(ByteBuffer src, int srcStride, int x0, int y0, int w, int h,
                                   ByteBuffer dst, int dstStride, int dw, int dh) {
        for (int y = 0; y < dh; y++) {
            int sy = y0 + (int) ((long) y * h / dh);
            for (int x = 0; x < dw; x++) {
                dst.put(y * dstStride + x, src.get(sy * srcStride + x0 + (int) ((long) x * w / dw)));
            }
        }
    }
}
