/*
 * Short map keys for the four-line staff background's colors, shared by its loader and saver.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

public class MSFourLineStaffDrawableBgKeys {
    public static final String KEY_BGCOLOR = "c";
    public static final String KEY_LINECOLOR = "lc";
}
