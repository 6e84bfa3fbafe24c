/*
 * Map keys for both the Mizige and MizigeWithBox backgrounds; their savers write and their loaders
 * read exactly these five keys.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

public final class MSMizigeDrawableBgKeys {
    public static final String KEY_LINECOLOR = "lc";
    public static final String KEY_BGCOLOR = "c";
    public static final String KEY_LINE_WIDTH = "lw";
    public static final String KEY_ROWS = "r";
    public static final String KEY_COLS = "co";

    private MSMizigeDrawableBgKeys() {
    }
}
