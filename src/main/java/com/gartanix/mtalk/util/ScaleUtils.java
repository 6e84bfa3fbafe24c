/*
 * Picks a UI scale factor from the display's real pixel width.
 */
package com.gartanix.mtalk.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScaleUtils {
    public static float getScale(Context context) {
        if (context == null) {
            return 1f;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        // Widths under 1920 give 1, and widths under 3000 give 1.5. Wider screens scale linearly
        // from 1280, so 3840 gives 3.0. A null context also gives 1.
        if (point.x < 1920) {
            return 1f;
        } else if (point.x < 3000){
            return 1.5f;
        }
        return point.x / 1280f;
    }
}
