/*
 * Map keys under which a capsule rectangle's points, transparency type, stroke color and stroke
 * size are stored.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.capsulerect;

public class MSGraphicCapsuleRectKeys {

    public static final String KEY_POINTS = "rect";
    public static final String KEY_TYPE = "pt";
    public static final String KEY_COLOR = "pc";
    public static final String KEY_SIZE = "ps";

}
