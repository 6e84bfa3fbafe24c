/*
 * Short JSON field names under which a trace stroke's pen colour, pen type, pen size and point
 * list are stored.
 */
package com.gartanix.mswbframework.paraser.graphic.trace;

public class MSGraphicTraceKeys {

    public static final String KEY_PENCOLOR = "pc";
    public static final String KEY_PENTYPE = "pt";

    public static final String KEY_PENSIZE = "ps";
    public static final String KEY_PENPOINT = "points";
}
