// Stand-in for the vendor's com.ctv.Jni.WbJniCall (the "Smart AIO TV" framebuffer bridge over
// libwhiteboard.so), which can't be had. It keeps the bound canvas and clears it; no native code.
package com.ctv.Jni;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

public class WbJniCall {
    private static Canvas canvas;
    private static boolean started;

    public static void fbStart(int rotation) {
        started = true;
    }

    public static void drawFb(boolean draw) {
    }

    public static void fbSetCanvas(Canvas c, Object unused1, Object unused2) {
        canvas = c;
    }

    public static void fbClear() {
        if (started && canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    public static void fbStop() {
        started = false;
        canvas = null;
    }
}
