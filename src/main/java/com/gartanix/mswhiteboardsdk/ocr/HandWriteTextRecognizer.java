/*
 * Recognizes handwritten text by drawing the given strokes into a bitmap and passing that bitmap
 * to the native OCR engine. The constructor sets the ready flag from the "shared" model path, and
 * addStrokeGraphics returns early while the flag is false. Each call unions the bounds of
 * available traces and pads them by 20 pixels. It then renders every available trace in black on a
 * white bitmap of that size and runs recognize, reporting either a RecognizeResult with the text
 * and elapsed time or the exception through the listener. unInitOCR and reInitOCR both release the
 * engine; only reInitOCR loads it again.
 */
package com.gartanix.mswhiteboardsdk.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import com.example.ocrapp.OCRNative;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswbframework.ocr.IHandWriteRecognizer;
import com.gartanix.mswbframework.ocr.RecognizeResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HandWriteTextRecognizer implements IHandWriteRecognizer {
    private String TAG = "HandWriteTextRecognizer";
    // The recognition mode: "localMode" runs the on-device OCR engine, the only mode there is.
    private static final String activeMode = "localMode";
    private OnRecognizeListener listener;
    // cpp层的ocr对象
    private OCRNative ocrNative;
    private Context context;
    // OCR 是否初始化成功
    private volatile boolean inited = false;

    /**
     * Engine loading happens here; if the model path is missing at this point, isReady stays false
     * until reInitOCR.
     */
    public HandWriteTextRecognizer(Context context) {
        this.ocrNative = new OCRNative();
        this.context = context;
        initOCR();
    }

    /**
     * A missing model path leaves inited false and skips the native call; otherwise inited is
     * whatever initWithPath returns.
     */
    private void initOCR() {
        if (activeMode.equals("localMode")) {
            String modelPath = OcrModelUpdateManager.getModelPath("shared");
            if (modelPath == null || modelPath.isEmpty()) {
                inited = false;
                Log.w(TAG, "OCR 模型未就绪，文字识别禁用");
                return;
            }

            // 初始化 OCR 引擎
            inited = ocrNative.initWithPath(modelPath);
            Log.i(TAG, "initOCR ->" + inited);
            if (!inited) {
                Log.e(TAG, "OCR 初始化失败");
            } else {
                Log.d(TAG, "OCR 初始化成功");
            }
        }
    }

    /**
     * Besides releasing the engine, this clears the listener, so results after a later reInitOCR
     * need setRecognizeListener again.
     */
    public void unInitOCR(){
        if (activeMode.equals("localMode")) {
            if(ocrNative != null){
                Log.i(TAG , "ocr库释放掉");
                ocrNative.uinit();
            }
            inited = false;
        }
        if(listener != null){
            listener = null;
        }
    }

    /**
     * Returns the ready flag after a fresh attempt, which is false if the model path is still
     * missing or loading fails.
     */
    public boolean reInitOCR(){
        if (activeMode.equals("localMode")) {
            if(ocrNative != null){
                ocrNative.uinit();
            }
            inited = false;
        }
        initOCR();
        return inited;
    }

    /**
     * OCR 是否就绪（模型已加载）
     */
    public boolean isReady() {
        return inited;
    }


    @Override
    public void addStrokeGraphics(List<MSGraphic> msGraphicList) {
        // 未初始化成功，禁止识别
        if (!inited) {
            return;
        }
        if (msGraphicList == null || msGraphicList.isEmpty()) {
            return;
        }
        //----------------文字识别-------------------
        RectF bound = new RectF();
        // Only available traces with a non-null bound count, and firstBound marks that none has
        // been seen yet.
        boolean firstBound = true;
        for (MSGraphic graphic : msGraphicList) {
            if (graphic instanceof MSGraphicTrace && graphic.isAvailable()) {
                RectF graphicBound = ((MSGraphicTrace) graphic).getBound();
                if (graphicBound == null) {
                    continue;
                }
                if (firstBound) {
                    bound.set(graphicBound);
                    firstBound = false;
                } else {
                    bound.union(graphicBound);
                }
            }
        }

        if (firstBound) {
            return;
        }

        // Pads by 20 on each side, clamping left and top at 0 but not right and bottom: a bound of
        // (10,5)-(110,45) becomes (0,0)-(130,65).
        bound.left = Math.max(0, bound.left - 20);
        bound.top = Math.max(0, bound.top - 20);
        bound.right = bound.right + 20;
        bound.bottom = bound.bottom + 20;

        // Width and height are rounded up so fractional edges fall inside the bitmap: a width of
        // 100.4 gives 101 pixels.
        int bmpWidth = (int) Math.ceil(bound.width());
        int bmpHeight = (int) Math.ceil(bound.height());
        // Bitmap.createBitmap throws on a zero or negative size, so the call ends here instead.
        if (bmpWidth <= 0 || bmpHeight <= 0) {
            return;
        }

        Bitmap bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Shifting the canvas by the padded top-left corner lets traces draw at their own board
        // coordinates.
        canvas.translate(-bound.left, -bound.top);

        // 临时为片段创建黑色画笔，不影响原始绘图
        Paint tempPaint = new Paint();
        tempPaint.setColor(Color.BLACK); // 固定黑色
        tempPaint.setStyle(Paint.Style.STROKE);
        tempPaint.setStrokeCap(Paint.Cap.ROUND);
        tempPaint.setStrokeJoin(Paint.Join.ROUND);
        tempPaint.setAntiAlias(true);

        // Each available trace is drawn through snapShotWithCustomPaint with the same black paint.
        // Unlike the bound pass, this loop also draws traces whose bound was null.
        for (MSGraphic graphic : msGraphicList) {
            if (graphic instanceof MSGraphicTrace && graphic.isAvailable()) {
                ((MSGraphicTrace) graphic).snapShotWithCustomPaint(canvas, tempPaint);
            }
        }
        // If ocrNative is null, the bitmap is still rendered and recycled, but the listener gets
        // no call.
        if (ocrNative != null) {
            // Elapsed time covers only the recognize call, not the bitmap rendering.
            long beginTime = System.currentTimeMillis();
            try {
                String resultStr = ocrNative.recognize(bitmap);
                Log.i(TAG, "识别到的文字是-> " + resultStr);
                long spendTime = (System.currentTimeMillis() - beginTime);
                // Text results use confidence 0 and the padded bound, so the reported rectangle is
                // larger than the strokes.
                RecognizeResult recognizeResult = new RecognizeResult(resultStr, 0f, spendTime, msGraphicList, bound);
                if (listener != null) {
                    listener.onRecognizeResult(recognizeResult);
                }
            } catch (Exception e) {
                Log.e(TAG, "ocr识别转换崩溃报错 -> " + e.getLocalizedMessage());
                if (listener != null) {
                    listener.onRecognizeError(e);
                }
            }
        }
        // 释放 Bitmap 避免 OOM
        bitmap.recycle();
    }


    @Override
    public void setRecognizeListener(OnRecognizeListener listener) {
        this.listener = listener;
    }


    /**
     * Writes the bitmap as a PNG to Pictures/WhiteboardSnapshots in public external storage, named
     * trace_ plus a timestamp to the second, then asks the media scanner to index the file. Two
     * saves in the same second use the same file name. Any failure is logged and not thrown.
     */
    private void saveBitmapToFile(Bitmap bitmap, Context context) {
        if (bitmap == null || context == null) return;

        FileOutputStream fos = null;
        try {
            // 1. 获取公共图片目录：Pictures/
            File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            // 2. 创建子目录（可选）：Pictures/WhiteboardSnapshots/
            File appDir = new File(picturesDir, "WhiteboardSnapshots");
            if (!appDir.exists()) {
                appDir.mkdirs(); // 创建目录
            }

            // 3. 生成文件名
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            String fileName = "trace_" + sdf.format(new Date()) + ".png";

            File imageFile = new File(appDir, fileName);

            // 4. 写入文件
            fos = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();

            Log.i("TraceSnapshot", "✅ Bitmap saved: " + imageFile.getAbsolutePath());

            // 5. 通知媒体库（用户可在相册中看到）
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{imageFile.getAbsolutePath()},
                    null,
                    null
            );
        } catch (Exception e) {
            Log.e("TraceSnapshot", "❌ Failed to save bitmap", e);
        } finally {
            // The stream is closed in finally so it is released even when compress or flush
            // throws; a failure on close is ignored.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

}
