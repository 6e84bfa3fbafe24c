/*
 * Map keys shared by the Tianzige loader and saver.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

public class MSTianzigeDrawableBgKeys {
    public static final String KEY_LINECOLOR = "lc";
    public static final String KEY_BGCOLOR = "c";
}
