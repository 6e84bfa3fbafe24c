/*
 * Short map keys for a pentagon's transparency type, stroke size, stroke color and corner points,
 * plus a props key.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.pentagon;

public class MSGraphicPentagonKeys {
    public static final String KEY_TYPE = "pt";
    public static final String KEY_SIZE = "ps";
    public static final String KEY_COLOR = "pc";

    public static final String KEY_POINTS = "pp";

    public static final String KEY_PROPS = "props";

}
