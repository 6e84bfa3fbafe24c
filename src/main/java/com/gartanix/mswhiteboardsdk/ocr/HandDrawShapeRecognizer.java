/*
 * Turns a batch of pen strokes into shape detections through the native OCR library and reports
 * them to a listener. The constructor loads the model from the "shared" path and sets the volatile
 * ready flag, and addStrokeGraphics does nothing while that flag is false. Each call unions the
 * bounds of available traces, flattens their points into x,y float arrays, passes them with the
 * drawer height to OCRNative.detectShapeFromStrokes, and wraps any shapes in a RecognizeResult.
 * unInitOCR and reInitOCR both release the native engine and clear the flag; only reInitOCR loads
 * it again.
 */
package com.gartanix.mswhiteboardsdk.ocr;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.example.ocrapp.OCRNative;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswbframework.graphic.PenPoint;
import com.gartanix.mswbframework.ocr.IHandWriteRecognizer;
import com.gartanix.mswbframework.ocr.RecognizeResult;
import com.gartanix.mswbframework.shape.ShapeInfo;

import java.util.ArrayList;
import java.util.List;

public class HandDrawShapeRecognizer implements IHandWriteRecognizer {
    private String TAG = "HandDrawShapeRecognizer";
    // The recognition mode: "localMode" runs the on-device OCR engine, the only mode there is.
    private static final String activeMode = "localMode";
    private IHandWriteRecognizer.OnRecognizeListener listener;
    // cpp层的ocr对象
    private OCRNative ocrNative;
    private Context context;
    // OCR 是否初始化成功
    private volatile boolean inited = false;

    /**
     * Engine loading happens here, so a model path that is absent at construction leaves the
     * recognizer disabled until reInitOCR is called.
     */
    public HandDrawShapeRecognizer(Context context) {
        this.ocrNative = new OCRNative();
        this.context = context;
        initOCR();
    }

    /**
     * A null or empty model path sets inited false without calling the native engine; otherwise
     * inited takes the boolean that initWithPath returns.
     */
    private void initOCR() {
        if (activeMode.equals("localMode")) {
            String modelPath = OcrModelUpdateManager.getModelPath("shared");
            if (modelPath == null || modelPath.isEmpty()) {
                inited = false;
                Log.w(TAG, "OCR 模型未就绪，图形识别禁用");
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
     * This also drops the listener, so a caller that later uses reInitOCR must set the listener
     * again to receive results.
     */
    public void unInitOCR() {
        if (activeMode.equals("localMode")) {
            if (ocrNative != null) {
                Log.i(TAG, "ocr库释放掉");
                ocrNative.uinit();
            }
            inited = false;
        }
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Releases first, then reads the model path again; returns the ready flag after the new
     * attempt, which is false if the path is still missing or loading fails.
     */
    public boolean reInitOCR() {
        if (activeMode.equals("localMode")) {
            if (ocrNative != null) {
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
        //------------------------------------形状识别------------------------------------
        RectF bound = new RectF();
        // firstBound stays true until a trace with a non-null bound is seen; that first bound is
        // copied and later ones are unioned in.
        boolean firstBound = true;
        for (MSGraphic graphic : msGraphicList) {
            if (graphic instanceof MSGraphicTrace && graphic.isAvailable()) {
                RectF graphicBound = ((MSGraphicTrace) graphic).getBound();
                if (graphicBound == null) continue;
                if (firstBound) {
                    bound.set(graphicBound);
                    firstBound = false;
                } else {
                    bound.union(graphicBound);
                }
            }
        }

        // No available trace had a bound, so there is nothing to detect.
        if (firstBound) return;

        List<float[]> strokeArrayList = new ArrayList<>();

        // This pass skips unavailable traces, as the bound pass does.
        for (MSGraphic graphic : msGraphicList) {
            if (!(graphic instanceof MSGraphicTrace) || !graphic.isAvailable()) continue;

            List<PenPoint> sourcePointList = ((MSGraphicTrace) graphic).getSourcePointList();
            // A trace with fewer than two points gives no stroke, though it can still have widened
            // the bound above.
            if (sourcePointList == null || sourcePointList.size() < 2) continue;

            // Points are interleaved as x,y pairs: the points (1,2), (3,4), (5,6) give
            // [1,2,3,4,5,6].
            float[] stroke = new float[sourcePointList.size() * 2];
            for (int i = 0; i < sourcePointList.size(); i++) {
                PointF p = sourcePointList.get(i).point;
                stroke[i * 2] = p.x;
                stroke[i * 2 + 1] = p.y;
            }

            strokeArrayList.add(stroke);
        }

        // A bound can exist while every trace was too short, so this second empty check is still
        // needed.
        if (strokeArrayList.isEmpty()) return;

        float[][] strokes = strokeArrayList.toArray(new float[0][]);
        ShapeInfo[] shapes;
        try {
            int canvasHeight = GlobalDataManager.getInstance().getDrawerHeight();
            Log.i(TAG, "canvas height=" + canvasHeight + ", strokes=" + strokes.length);
            shapes = OCRNative.detectShapeFromStrokes(strokes, canvasHeight);
        } catch (Throwable e) {
            Log.e("ShapeDetect", "detectShapeFromStrokes failed", e);
            return;
        }

        if (shapes == null || shapes.length == 0) {
            Log.i("ShapeDetect", "no shapes");
            return;
        }
        // Shape results carry empty text, confidence -1 and time 0, and the bound is the raw union
        // with no padding.
        RecognizeResult recognizeResult = new RecognizeResult("", -1f, 0L, msGraphicList, bound);
        recognizeResult.shapes = shapes;
        // With no listener set, the detected shapes are dropped.
        if (listener != null) {
            listener.onRecognizeResult(recognizeResult);
        }
    }


    @Override
    public void setRecognizeListener(OnRecognizeListener listener) {
        this.listener = listener;
    }
}
