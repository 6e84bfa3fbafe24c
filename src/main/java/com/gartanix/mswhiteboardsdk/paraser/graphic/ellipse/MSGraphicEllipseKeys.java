package com.gartanix.mswhiteboardsdk.paraser.graphic.ellipse;

/**
 * A class that contains all the keys for serializing the ellipse graphic.
 */
public final class MSGraphicEllipseKeys {
    public static final String KEY_COLOR = "ec";

    public static final String KEY_SIZE = "es";

    /**
     * Centre and radii are stored as ratios of the drawer width and height. The angle is in
     * degrees and is not scaled.
     */
    public static final String KEY_CENTER_X = "ecx";

    public static final String KEY_CENTER_Y = "ecy";

    public static final String KEY_RADIUS_X = "erx";

    public static final String KEY_RADIUS_Y = "ery";

    public static final String KEY_ANGLE = "ea";

    private MSGraphicEllipseKeys() {
        // Don't instance me.
    }
}
