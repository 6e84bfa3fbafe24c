/*
 * Map keys for a circle's stroke size, color and transparency type, and for its radius and center,
 * which are stored as fractions of the drawer size.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.circle;

public class MSGraphicCircleKeys {

    public static final String KEY_CIRCLEPROPS = "props";
    public static final String KEY_CIRCLESIZE = "ps";
    public static final String KEY_CIRCLECOLOR = "pc";
    public static final String KEY_CIRCLETYPE = "pt";

    public static final String KEY_CIRCLERADIUS = "cr";
    public static final String KEY_CIRCLECENTERX = "cx";
    public static final String KEY_CIRCLECENTERY = "cy";

}
