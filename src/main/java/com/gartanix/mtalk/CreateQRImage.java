/*
 * Turns text into black-and-white QR code bitmaps using ZXing. createQRImage encodes the content
 * as UTF-8, crops the matrix to the smallest rectangle holding dark modules with deleteWhite, then
 * draws it with a fixed 5-pixel white margin on every side. createCode keeps ZXing's own margin,
 * scales an icon to a 40-pixel square and paints it over the centre of the code. The two paths
 * share only the IMAGE_HALFWIDTH constant and hold no other state.
 */
package com.gartanix.mtalk;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class CreateQRImage {
    //1.创建二维码
    //2.传入内容
    public Bitmap createQRImage(String content, int size) {
        try {
            //判断内容合法性
            if (content == null || "".equals(content) || content.length() < 1) {
                // Null or empty content gives a null bitmap without encoding, so callers must
                // check the result.
                return null;
            }

            // The CHARACTER_SET hint makes the encoder write the text as UTF-8 bytes, so non-ASCII
            // text is encoded that way and not in the encoder's default charset.
            Hashtable<EncodeHintType, Object> hashtable = new Hashtable<>();
            //UTF-8格式
            hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");

            //生成二维码
            BitMatrix bitMatrix=new QRCodeWriter().encode(content,BarcodeFormat.QR_CODE,size,size,hashtable);
            // Cropping strips the quiet zone QRCodeWriter adds, so from here the size is that of
            // the dark-module bounding box, not the requested size.
            bitMatrix = deleteWhite(bitMatrix);
            //高宽
            int width = bitMatrix.getWidth();
            // The output is built as a square of side width, so the cropped height is not read
            // after this.
            int height = width;
            //外边距(5也是二维码右下角的外边距)(5越多边距越大)
            int halfW = 5;

            // Side is width + 10, a 5-pixel margin on each of two sides; for example a cropped
            // width of 200 gives a 210 x 210 bitmap and 44100 ints.
            int[] pixels = new int[(width + 10) * (width + 10)];

            for(int y = 0; y < width + 10; y++){
                for(int x = 0; x < height + 10; x++){
                    // Output pixel (x, y) in the inner square reads matrix cell (x - 5, y - 5), so
                    // output (5, 5) reads cell (0, 0); the bounds tests run first and
                    // short-circuit, so get is never called outside the matrix.
                    if (x >= halfW && y >= halfW && x < width + halfW && y < height + halfW && bitMatrix.get(x - halfW, y - halfW)) {
                        // Row-major index with a row length of width + 10, which must match the
                        // stride passed to setPixels below.
                        pixels[y * (width+10) + x] = 0xff000000;

                    } else {
                        pixels[y * (width+10) + x] = 0xffffffff;
                    }

                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width + 10, width + 10, Bitmap.Config.ARGB_8888);
            // The stride argument width + 10 tells setPixels how many ints make one row of the
            // array.
            bitmap.setPixels(pixels, 0, width + 10, 0, 0, width + 10, width + 10);

            return bitmap;
        } catch (WriterException e) {
            // Only WriterException is caught; after the trace the method falls through to return
            // null.
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Half the side of the centre icon: the icon is scaled to 2 * 20 = 40 pixels square.
     */
    private static final int IMAGE_HALFWIDTH = 20;//宽度值，影响中间图片大小

    /**
     * @param url    地址
     * @param iSize     二维码图片的大小
     * @param codeBit58 中间的图标
     * @return 二维码
     */
    public static Bitmap createCode(String url, int iSize,Bitmap codeBit58) {
        Matrix m = new Matrix();
        // Scale that turns the icon width into 40 pixels; an 80-pixel-wide icon gives sx = 0.5.
        // The icon must be non-null, since its width is read first.
        float sx = (float) 2 * (float) IMAGE_HALFWIDTH / codeBit58.getWidth();
        float sy = (float) 2 * (float) IMAGE_HALFWIDTH / codeBit58.getHeight();
        m.setScale(sx, sy);                         //设置缩放信息
        // Replaces the icon with a scaled copy of about 40 x 40 pixels, which the pixel loop reads
        // from.
        codeBit58 = Bitmap.createBitmap(codeBit58, 0, 0, codeBit58.getWidth(), codeBit58.getHeight(), m, false);   //将logo图片按martix设置的信息缩放
        MultiFormatWriter writer = new MultiFormatWriter();   //声明MultiFormatWriter
        BitMatrix matrix = null;
        Hashtable<EncodeHintType, String> hst = new Hashtable<>();
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            // Unlike createQRImage, the matrix is not cropped, so it keeps ZXing's margin and the
            // icon sits at the centre of the whole image.
            matrix = writer.encode(url, BarcodeFormat.QR_CODE, iSize, iSize, hst);
        } catch (WriterException e) {
            e.printStackTrace();
            // On an encoding failure no bitmap is produced and the caller receives null.
            return null;
        }
        //二维码宽
        int width = matrix.getWidth();
        //二维码高
        int height = matrix.getHeight();
        //二维码居中
        int halfW = width / 2;
        // Centre of the matrix; a 300-pixel code gives halfW = halfH = 150.
        int halfH = height / 2;
        int[] pixels = new int[width * height];         //数组形式定义界图片大小信息
        for (int y = 0; y < height; y++) {              //for循环控制二维码截图定义
            for (int x = 0; x < width; x++) {
                // Strict bounds give a 39 x 39 window; with halfW = 150 the columns run from 131
                // to 169.
                if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
                        && y > halfH - IMAGE_HALFWIDTH && y < halfH + IMAGE_HALFWIDTH) {    //该位置用于存放图片信息
                    // Window coordinates shift to icon coordinates: x = 131 with halfW = 150 reads
                    // icon column 1 and x = 169 reads column 39, inside the 40-pixel scaled icon.
                    // The icon's own alpha is copied as it is.
                    pixels[y * width + x] = codeBit58.getPixel(x - halfW + IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);   //记录图片每个像素信息
                } else {
                    // Light modules and the quiet zone are painted opaque white.
                    if (matrix.get(x, y)) {             //如果有黑块点，记录信息
                        // Dark module painted opaque black.
                        pixels[y * width + x] = 0xFF000000;
                    } else {
                        pixels[y * width + x] = 0xFFFFFFFF;
                    }
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Stride equals width because the array holds exactly one bitmap row per matrix row.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);  //通过像素数组生成bitmap
        return bitmap;
    }
    //裁掉二维码四周的白边，只保留包含黑块的最小矩形
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        int[] rec = matrix.getEnclosingRectangle();
        // rec holds left, top, width and height. Only that rectangle is copied.
        int resWidth = rec[2];
        int resHeight = rec[3];

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                // Result cell (i, j) takes source cell (i + left, j + top); with left = 16, result
                // column 0 reads source column 16.
                if (matrix.get(i + rec[0], j + rec[1])){
                    resMatrix.set(i, j);
                }
            }
        }
        // The cropped matrix has no margin; createQRImage adds one when drawing.
        return resMatrix;
    }
}
