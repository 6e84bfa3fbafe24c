/*
 * Shared ARGB colour constants for page backgrounds, plus a check for light backgrounds.
 */
package com.gartanix.mswbframework.bg;

import android.graphics.Color;

/**
 * <pre>
 *     desc  : 页面背景色
 * </pre>
 */
public class DefaultBgColors {

    public static final int DarkBgColor = Color.parseColor("#2A2B2E");
    public static final int LightBgColor = Color.parseColor("#F8F8F8");
    public static final int DotColor = Color.parseColor("#0CE4E7EA");
    public static final int ForegroundColor = Color.parseColor("#000000");
    public static final int ForegroundColorForDarkBg = Color.parseColor("#20E4E7EA");
    public static final int DotColorForLightBg = Color.parseColor("#0C606266");

    public static boolean isLightBackground(int color) {
        // Only these two exact values count as light; any other colour, however pale, returns
        // false.
        return color == LightBgColor || color == Color.WHITE;
    }
}
