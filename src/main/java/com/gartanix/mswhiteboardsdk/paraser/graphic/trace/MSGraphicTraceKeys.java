/*
 * Holds the short JSON keys under which a trace's pen color, pen size, pen type, point list and
 * brush version are written and read.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.trace;

public class MSGraphicTraceKeys {
    /**
     * 画笔颜色
     */
    public static final String KEY_PENCOLOR = "pc";
    /**
     * 画笔尺寸
     */
    public static final String KEY_PENSIZE = "ps";
    /**
     * 画笔类型
     */
    public static final String KEY_PENTYPE = "pt";
    /**
     * 画笔点
     */
    public static final String KEY_PENPOINT = "points";

    public static final String KEY_BRUSH_VERSION = "brushVersion";
}
