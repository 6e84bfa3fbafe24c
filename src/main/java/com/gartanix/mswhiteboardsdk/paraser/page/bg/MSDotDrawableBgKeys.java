/*
 * Short map keys for the dot background's colors, shared by its loader and saver.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

public class MSDotDrawableBgKeys {
    public static final String KEY_BGCOLOR = "c";
    public static final String KEY_DOTCOLOR = "dc";
}
