/*
 * Contract for a drawing layer that owns a bitmap and the canvas drawing into it, with setup,
 * resize and release steps.
 */
package com.gartanix.mswbframework.graphic.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public interface MSDrawLayer {
    Bitmap getBitmap();

    Canvas getCanvas();

    void init(int width, int height);

    void release();

    void resizeLayer(int width, int height);
}
