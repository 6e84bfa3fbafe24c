package com.gartanix.mtalk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * QR codes with an optional logo in the centre.
 */
public class EncodingUtils {

    /**
     * A width x height QR code of content, with logo (when not null) drawn over its centre; null
     * when content can't be encoded.
     */
    public static Bitmap createQRCode(String content, int width, int height, Bitmap logo) {
        Bitmap qr = QrCodeUtils.createQRImage(content, width, height);
        if (qr == null || logo == null) {
            return qr;
        }
        Bitmap result = qr.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(logo, (result.getWidth() - logo.getWidth()) / 2f,
                (result.getHeight() - logo.getHeight()) / 2f, null);
        return result;
    }
}
