/*
 * Short JSON key names for a plain line's stroke size, color, start and end points and type; they
 * equal the matching arrow-line keys.
 */
package com.gartanix.mswbframework.paraser.graphic.line;

public class MSGraphicLineKeys {
    public static final String KEY_SIZE = "ps";
    public static final String KEY_COLOR = "pc";
    public static final String KEY_STARTP = "pps";
    public static final String KEY_ENDP = "ppe";
    public static final String KEY_TYPE = "pt";
}
