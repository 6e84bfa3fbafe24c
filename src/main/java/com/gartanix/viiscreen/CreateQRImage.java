/*
 * Builds QR code bitmaps with ZXing using UTF-8 encoding. createQRImage crops the encoded matrix
 * to its dark area with deleteWhite and redraws it inside a fixed 5-pixel white border, so the
 * output size depends on the content, not on imgDim. createCode encodes at the requested size and
 * paints a logo, first scaled to 40 by 40, over the center of the code.
 */
package com.gartanix.viiscreen;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class CreateQRImage {

    /**
     * 使用zxing生成二维码
     */
    public  Bitmap createQRImage(String info, int imgDim) {
        try {
            // Null or empty input returns null before any encoding happens.
            if (info == null || "".equals(info) || info.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");// 设置二维码的编码

            QRCodeWriter writer = new QRCodeWriter();
            int margin = 5;
            BitMatrix bitMatrix = writer.encode(info, BarcodeFormat.QR_CODE, imgDim, imgDim, hints);

            bitMatrix = deleteWhite(bitMatrix);
            //生成新矩阵，四周各留margin宽的白边
            int width = bitMatrix.getWidth();
            // For example, a cropped matrix 200 wide gives size 210, with dark modules placed from
            // pixel 5 to pixel 204 on each axis.
            int size = width + 2 * margin;

            // Only the cropped width is used, for both sides of the square output.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (x >= margin && x < (width + margin)
                            && y >= margin && y < (width + margin)
                            && bitMatrix.get(x - margin, y - margin)) {
                        // Dark modules are opaque black; everything else, including the margin, is
                        // opaque white.
                        pixels[y * size + x] = 0xff000000;
                    } else {
                        pixels[y * size + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The logo square is 2 * 20 = 40 pixels on each side.
     */
    private static final int IMAGE_HALFWIDTH = 20;// 宽度值，影响中间图片大小

    /**
     * 生成中间带Logo的二维码Bitmap
     *
     * @param content   内容
     * @param widthPix  图片宽度和高度
     * @param logoBm    二维码中心的Logo图标
     * @return 生成的二维码Bitmap，生成失败时为null
     */
    public static Bitmap createCode(String content, int widthPix, Bitmap logoBm) {
        // 缩放logo
        Matrix m = new Matrix();
        // These factors scale any logo to 40 by 40; a 120 by 80 logo gets sx of one third and sy
        // of 0.5.
        float sx = (float) 2 * IMAGE_HALFWIDTH / logoBm.getWidth();
        float sy = (float) 2 * IMAGE_HALFWIDTH / logoBm.getHeight();
        m.setScale(sx, sy);// 设置缩放信息
        // 将logo图片按m中设置的信息缩放
        logoBm = Bitmap.createBitmap(logoBm, 0, 0, logoBm.getWidth(), logoBm.getHeight(), m, false);
        MultiFormatWriter writer = new MultiFormatWriter();
        Bitmap mBitmap = null;
        BitMatrix bm = null;

        Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        try {
            bm = writer.encode(content, BarcodeFormat.QR_CODE, widthPix, widthPix, hst);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // A WriterException leaves bm null, so the method returns null.
        if (bm == null) {
            return null;
        }

        int w = bm.getWidth();
        int h = bm.getHeight();
        int halfW = w / 2;
        int halfH = h / 2;

        int[] mPixels = new int[w * h];

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The strict bounds make a 39 by 39 window. Logo pixels are read at offsets 1 to
                // 39, so row 0 and column 0 of the scaled logo never appear.
                if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
                        && y > halfH - IMAGE_HALFWIDTH && y < halfH + IMAGE_HALFWIDTH) {

                    mPixels[y * w + x] = logoBm.getPixel(x - halfW
                            + IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);

                } else if (bm.get(x, y)) {
                    // Light modules and the quiet zone are painted opaque white below.
                    mPixels[y * w + x] = Color.BLACK;// 黑块
                } else {
                    mPixels[y * w + x] = Color.WHITE;
                }
            }
        }
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mBitmap.setPixels(mPixels, 0, w, 0, 0, w, h);

        return mBitmap;
    }

    // 删除二维码周边白边
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // The rectangle gives the left, top, width and height of the set bits. The loop copies
        // that window to the origin of a new matrix.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2];
        int resHeight = rec[3];

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }

}
