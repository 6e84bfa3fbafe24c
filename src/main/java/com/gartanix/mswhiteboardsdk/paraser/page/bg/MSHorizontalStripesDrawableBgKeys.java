/*
 * Map keys shared by the horizontal-stripes loader and saver.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

public class MSHorizontalStripesDrawableBgKeys {
    public static final String KEY_LINECOLOR = "lc";
    public static final String KEY_BGCOLOR = "c";
}
