/*
 * Map keys that the quadrilateral loader and saver use for stroke size, stroke color, transparency
 * type and corner points.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.rect;

public class MSGraphicQuadrilateralKeys {
    public static final String KEY_SIZE = "ps";
    public static final String KEY_COLOR = "pc";
    public static final String KEY_TYPE = "pt";
    public static final String KEY_PROPS = "props";
    public static final String KEY_POINTS = "rect";
}
