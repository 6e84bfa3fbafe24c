// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.nio.ByteBuffer;

/** A JPEG picture from a camera; toI420 decodes it. */
public class MJPEGBuffer extends JavaEncodedBuffer {
    private MJPEGBuffer(ByteBuffer data, int width, int height) {
        super(data, width, height);
    }

    public static MJPEGBuffer allocate(byte[] src, int size, int width, int height) {
        return new MJPEGBuffer(copy(src, size), width, height);
    }

    public static MJPEGBuffer allocate(byte[] src, int size, int width, int height, int type) {
        return allocate(src, size, width, height);
    }

    /** Decodes the JPEG to I420; null when it does not decode. */
    @Override
    public VideoFrame.I420Buffer toI420() {
        ByteBuffer d = getData();
        byte[] jpeg = new byte[d.remaining()];
        d.get(jpeg);
        Bitmap bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bmp == null) return null;
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] argb = new int[w * h];
        bmp.getPixels(argb, 0, w, 0, 0, w, h);
        bmp.recycle();
        JavaI420Buffer out = JavaI420Buffer.allocate(w, h);
        ByteBuffer y = out.getDataY(), u = out.getDataU(), v = out.getDataV();
        int cs = out.getStrideU();
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = argb[j * w + i], r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                y.put(j * w + i, (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                if ((i & 1) == 0 && (j & 1) == 0) {
                    u.put((j / 2) * cs + i / 2, (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                    v.put((j / 2) * cs + i / 2, (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                }
            }
        }
        return out;
    }
}
