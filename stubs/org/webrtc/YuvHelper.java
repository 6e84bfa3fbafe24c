// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

import java.nio.ByteBuffer;

/** Plane copies and I420 layout conversions done in Java. dst is written from its position 0. */
public class YuvHelper {
    public static void copyPlane(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) dst.put(y * dstStride + x, src.get(y * srcStride + x));
        }
    }

    /** Packs the three planes tightly into dst: Y, then U, then V. */
    public static void I420Copy(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV,
                                int srcStrideV, ByteBuffer dst, int width, int height) {
        int cw = (width + 1) / 2, ch = (height + 1) / 2, sizeY = width * height;
        copyPlane(srcY, srcStrideY, dst, width, width, height);
        copyPlane(srcU, srcStrideU, slice(dst, sizeY), cw, cw, ch);
        copyPlane(srcV, srcStrideV, slice(dst, sizeY + cw * ch), cw, cw, ch);
    }

    /** Packs into dst as NV12: Y, then interleaved U/V. */
    public static void I420ToNV12(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV,
                                  int srcStrideV, ByteBuffer dst, int width, int height) {
        int cw = (width + 1) / 2, ch = (height + 1) / 2, sizeY = width * height;
        copyPlane(srcY, srcStrideY, dst, width, width, height);
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                int o = sizeY + y * cw * 2 + x * 2;
                dst.put(o, srcU.get(y * srcStrideU + x));
                dst.put(o + 1, srcV.get(y * srcStrideV + x));
            }
        }
    }

    /** Packs into dst like I420Copy, rotated clockwise by rotationMode degrees. */
    public static void I420Rotate(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV,
                                  int srcStrideV, ByteBuffer dst, int srcWidth, int srcHeight, int rotationMode) {
        int cw = (srcWidth + 1) / 2, ch = (srcHeight + 1) / 2, sizeY = srcWidth * srcHeight;
        rotatePlane(srcY, srcStrideY, dst, srcWidth, srcHeight, rotationMode);
        rotatePlane(srcU, srcStrideU, slice(dst, sizeY), cw, ch, rotationMode);
        rotatePlane(srcV, srcStrideV, slice(dst, sizeY + cw * ch), cw, ch, rotationMode);
    }

    private static void rotatePlane(ByteBuffer src, int srcStride, ByteBuffer dst, int w, int h, int rotation) {
        int r = ((rotation % 360) + 360) % 360;
        int dstW = r % 180 == 0 ? w : h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int dx = x, dy = y;
                if (r == 90) { dx = h - 1 - y; dy = x; }
                else if (r == 180) { dx = w - 1 - x; dy = h - 1 - y; }
                else if (r == 270) { dx = y; dy = w - 1 - x; }
                dst.put(dy * dstW + dx, src.get(y * srcStride + x));
            }
        }
    }

    private static ByteBuffer slice(ByteBuffer b, int offset) {
        ByteBuffer d = b.duplicate();
        d.position(offset);
        return d.slice();
    }
}
