/*
 * Map keys shared by the vertical-stripes loader and saver.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

public class MSVerticalStripesDrawableBgKeys {
    public static final String KEY_LINECOLOR = "lc";
    public static final String KEY_BGCOLOR = "c";
}
