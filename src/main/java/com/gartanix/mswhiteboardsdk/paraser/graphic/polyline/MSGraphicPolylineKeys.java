/*
 * Short map keys that the polyline loader and saver share for stroke color, size and points.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.polyline;

public class MSGraphicPolylineKeys {
    public static final String KEY_COLOR = "c";
    public static final String KEY_SIZE = "sz";
    public static final String KEY_POINTS = "pts";
}
