/*
 * Short map keys for the coordinate-grid background's colors, shared by its loader and saver.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

public class MSCoordinateGridDrawableBgKeys {
    public static final String KEY_BGCOLOR = "c";
    public static final String KEY_LINECOLOR = "lc";
}
