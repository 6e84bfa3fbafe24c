/*
 * Short JSON key names under which an arrow line's stroke size, color, start and end points, type
 * and line style are stored.
 */
package com.gartanix.mswbframework.paraser.graphic.arrowline;

public class MSGraphicArrowLineKeys {
    public static final String KEY_SIZE = "ps";
    public static final String KEY_COLOR = "pc";
    public static final String KEY_STARTP = "pps";
    public static final String KEY_ENDP = "ppe";
    public static final String KEY_TYPE = "pt";

	public static final String KEY_LINETYPE = "plt";
}
