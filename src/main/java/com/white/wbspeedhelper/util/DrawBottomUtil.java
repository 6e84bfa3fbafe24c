/*
 * Builds Rects and coordinate arrays from positions, and in each method the values come back
 * unchanged: getRightRectView(10, 20, 30, 40) gives Rect(10, 20, 40, 60), whose width() 30 and
 * height() 40 restore the inputs.
 */
package com.white.wbspeedhelper.util;

import android.graphics.Rect;

public class DrawBottomUtil {
    public static Rect getRightRectView(int x, int y, int w, int h) {
        return new Rect(x, y, w + x, h + y);
    }

    public static int[] transformPoint(int x, int y) {
        int[] result = new int[2];
        // A 1x1 rect is built only to read its left and top, so transformPoint(5, 7) returns {5,
        // 7}.
        Rect rect = getRightRectView(x, y, 1, 1);
        result[0] = rect.left;
        result[1] = rect.top;
        return result;
    }

    /**
     * Packs the points in argument order, x before y, into one array.
     */
    public static int[] transformLine(int x1, int y1, int x2, int y2) {
        int[] result = new int[4];
        int[] p1 = transformPoint(x1, y1);
        int[] p2 = transformPoint(x2, y2);
        result[0] = p1[0];
        result[1] = p1[1];
        result[2] = p2[0];
        result[3] = p2[1];
        return result;
    }

    public static int[] transformPath(int x1, int y1, int x2, int y2, int x3, int y3) {
        int[] result = new int[6];
        int[] p1 = transformPoint(x1, y1);
        int[] p2 = transformPoint(x2, y2);
        int[] p3 = transformPoint(x3, y3);
        result[0] = p1[0];
        result[1] = p1[1];
        result[2] = p2[0];
        result[3] = p2[1];
        result[4] = p3[0];
        result[5] = p3[1];
        return result;
    }
}
