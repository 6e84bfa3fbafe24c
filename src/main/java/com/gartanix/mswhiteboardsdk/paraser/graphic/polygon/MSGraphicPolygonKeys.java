/*
 * Map keys for a polygon's stroke color, stroke size and point list; the class cannot be
 * instantiated.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.polygon;

public final class MSGraphicPolygonKeys {
    public static final String KEY_COLOR = "pgc";
    public static final String KEY_SIZE = "pgs";
    public static final String KEY_POINTS = "pgp";

    private MSGraphicPolygonKeys() {}
}
