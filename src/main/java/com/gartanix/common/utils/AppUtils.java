package com.gartanix.common.utils;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Point;
import android.util.Size;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;

/**
 * Screen, time and view helpers.
 */
public class AppUtils {

    /**
     * Full display size in pixels, system bars included.
     */
    public static Size getScreenRealSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        return new Size(point.x, point.y);
    }

    /**
     * Milliseconds as whole seconds, rounded: a timer tick at 179,600 ms shows 180.
     */
    public static int millisecondToSecond(long millis) {
        return (int) Math.round(millis / 1000.0);
    }

    /**
     * Clips the view to a rounded rectangle of the given corner radius in pixels.
     */
    public static void setRadius(View view, int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
