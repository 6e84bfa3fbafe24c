/*
 * Process-wide static cache of icon bitmaps, each decoded from a drawable resource and scaled to
 * an exact size. The setters lazily allocate an 11-slot array, record the requested size in the
 * public width and height fields, then fill slot 0 or 1. getBitmap returns null until a setter has
 * run, for an index outside 0 to 10, or for a slot never filled.
 */
package com.gartanix.mswbframework.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapConstants {

    private static final String TAG = "BitmapCache";
    public static final int INDEX_ERASER_PICTURE = 0;
    public static final int INDEX_ROTATE_PICTURE = 1;


    private static Bitmap[] bitamps;
    public static float eraserW, eraserH;
    public static float rotateW, rotateH;

    public static Bitmap getBitmap(int index) {
        if (index < 0 || index >= 11 || bitamps == null) {
            return null;
        }
        return bitamps[index];
    }

    public static void setEraserBitmap(Context context, int id, float w, float h) {
        initialBitmaps();
        eraserW = w;
        eraserH = h;
        // The size fields are set before decoding, so if decoding fails they hold the new size
        // while the slot keeps its earlier bitmap or null.
        Bitmap eraser = readBitmapFromResource(context.getResources(), id, w, h);
        if (eraser != null)
            bitamps[INDEX_ERASER_PICTURE] = eraser;
    }

    public static void setRotateBitmap(Context context, int id, float w, float h) {
        initialBitmaps();
        rotateW = w;
        rotateH = h;
        Bitmap rotate = readBitmapFromResource(context.getResources(), id, w, h);
        if (rotate != null)
            bitamps[INDEX_ROTATE_PICTURE] = rotate;

    }

    private static void initialBitmaps() {
        if (bitamps == null) {
            bitamps = new Bitmap[11];
        }
    }

    private static Bitmap readBitmapFromResource(Resources resources, int id, float w, float h) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
        if (bitmap == null)
            return null;

        // Each axis is scaled on its own, so the aspect ratio is not kept: a 64×64 resource with
        // w=32 and h=48 gets factors 0.5 and 0.75.
        float scaleX = w / bitmap.getWidth();
        float scaleY = h / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
