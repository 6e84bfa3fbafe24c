// Stand-in for the vendor's com.rp.wbjni.WbJniCall (the t982_ar301 framebuffer bridge over
// libwb_accelerate.so), which can't be had. It keeps the bound canvas and clears it; no native code.
package com.rp.wbjni;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

public class WbJniCall {
    private static Canvas canvas;
    private static boolean started;

    public static void fbStart() {
        started = true;
    }

    public static void fbSetCanvas(Canvas c) {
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
