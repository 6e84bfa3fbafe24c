/*
 * Map key for an empty background's single color, shared by its loader and saver.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

public class MSEmptyDrawableBgKeys {
    public static final String KEY_BGCOLOR = "c";
}
