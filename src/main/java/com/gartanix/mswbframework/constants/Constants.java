/*
 * Shared Paint flags that turn on bitmap filtering and dithering together.
 */
package com.gartanix.mswbframework.constants;

import android.graphics.Paint;

public class Constants {
    public static int paintFlag = Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG;
}
