/*
 * Short map keys for the dense-grid background's colors, shared by its loader and saver.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

public class MSGridDenseDrawableBgKeys {
    public static final String KEY_BGCOLOR = "c";
    public static final String KEY_LINECOLOR = "lc";
}
