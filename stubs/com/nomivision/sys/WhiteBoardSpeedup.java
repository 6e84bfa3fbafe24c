// Stand-in for the vendor's com.nomivision.sys.WhiteBoardSpeedup (accelerated framebuffer over
// libdisplaymanager_jni.so), which can't be had. The frame is an off-screen bitmap of the display size.
package com.nomivision.sys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class WhiteBoardSpeedup {
    private Bitmap frame;
    private Canvas canvas;

    public void init(Context context, Bitmap.Config config) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        frame = Bitmap.createBitmap(Math.max(1, metrics.widthPixels), Math.max(1, metrics.heightPixels), config);
        canvas = new Canvas(frame);
    }

    public Canvas getAccelFbCurFrameCanvas() {
        return canvas;
    }

    /** Shows the dirty part of the frame; false when there is no frame. */
    public boolean drawCanvas(Rect dirtyRect) {
        return frame != null;
    }

    public void clearFbFrame(int mode) {
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    public void uninit() {
        if (frame != null) {
            frame.recycle();
        }
        frame = null;
        canvas = null;
    }
}
