/*
 * Map key for the transparent background's single color entry.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

public class MSTransparentDrawableBgKeys {
    public static final String KEY_BGCOLOR = "c";
}
