/*
 * Map keys for the path-bitmap background's download string and color.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

public class MSPagePathBitmapDrawableKeys {
    public static final String KEY_PATH = "p";
    public static final String KEY_BGCOLOR = "c";
}
