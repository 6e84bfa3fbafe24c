/*
 * Renders text as a QR code bitmap. ZXing encodes the string into a bit matrix at the requested
 * size. Each matrix cell becomes an opaque black or white ARGB pixel, and the pixel array is
 * copied into a new Bitmap. Any exception during encoding or bitmap creation returns null instead.
 */
package com.gartanix.mtalk.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeUtils {
    public static Bitmap createQRImage(String url, final int width, final int height) {
        try {
            Bitmap bitmap = null;
            // Encoding hints: UTF-8 so non-ASCII text encodes, the lowest error-correction level L
            // so the code is least dense, and a quiet zone one module wide.
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");//设置字符集编码类型
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            hst.put(EncodeHintType.MARGIN, 1);//设置二维码边距
            QRCodeWriter writer = new QRCodeWriter();

            // 参数顺序分别为：编码内容，编码类型(要生成图片格式)，生成图片宽度，生成图片高度
            BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height, hst);
            int matrixWidth = bitMatrix.getWidth();
            int matrixHeight = bitMatrix.getHeight();
            int[] pixels = new int[matrixWidth * matrixHeight];

            // Fills the pixels row by row at index y * matrixWidth + x, so in a 300-wide matrix
            // the cell (5, 2) lands at index 605.
            for (int y = 0; y < matrixHeight; y++) {
                for (int x = 0; x < matrixWidth; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * matrixWidth + x] = 0xff000000;
                    } else {
                        pixels[y * matrixWidth + x] = 0xffffffff;
                    }
                }
            }

            bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);

            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
