package com.gartanix.util;

/**
 * Number helpers.
 */
public class MathUtils {

    /**
     * Width and height reduced by their greatest common divisor and written one after the
     * other: 1920x1080 gives "169".
     */
    public static String convertToRatio(int width, int height) {
        int a = Math.abs(width), b = Math.abs(height);
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        if (a == 0) {
            return width + "" + height;
        }
        return (width / a) + "" + (height / a);
    }
}
