/*
 * Holds the JSON key strings that the arrow-line loader and saver read and write for each line
 * field.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.arrowline;

public class MSGraphicArrowLineKeys {
    public static final String KEY_TYPE = "pt";
    public static final String KEY_COLOR = "pc";
    public static final String KEY_SIZE = "ps";
    public static final String KEY_STARTP = "pps";
    public static final String KEY_ENDP = "ppe";

    public static final String KEY_LINETYPE= "plt";
}
