/*
 * Names the JSON keys for a triangle's stroke color, stroke size, transparency type, three points
 * and properties; the first three use the same strings as the trace keys.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.triangle;

public class MSGraphicTriangleKeys {

    /**
     * 颜色
     */
    public static final String KEY_COLOR = "pc";
    /**
     * 大小
     */
    public static final String KEY_SIZE = "ps";
    /**
     * 类型
     */
    public static final String KEY_TYPE = "pt";
    /**
     * 三个点
     */
    public static final String KEY_POINTS = "pp";
    /**
     * 属性
     */
    public static final String KEY_PROPS ="prop";
}
