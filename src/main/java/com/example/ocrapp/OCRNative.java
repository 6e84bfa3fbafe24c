/*
 * Declares the native entry points for an OCR library: setup from app assets or a model path,
 * teardown, recognizing text in a bitmap, and a static call that turns 2-D stroke points into
 * detected shapes.
 */
package com.example.ocrapp;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.gartanix.mswbframework.shape.ShapeInfo;

// OCR本地调用接口
public class OCRNative {

    static {
        if ("activeMode".equals("localMode")) {
            System.loadLibrary("opencv_java4");
            System.loadLibrary("gartanix_ocr_sdk");
            System.loadLibrary("my_ocr_jni");
        }
    }


    public native boolean init(AssetManager assetManager);
    public native boolean initWithPath(String modelPath);
    public native boolean uinit();

    public native String recognize(Bitmap bitmap);
    public static native ShapeInfo[] detectShapeFromStrokes(float[][] points2d, int pointCol);

}
