/*
 * Defines the short JSON key names used by the line loader and saver for start point, end point,
 * color, stroke size and type.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.line;

public class MSGraphicLineKeys {
    // 对应json属性中开始点
    public static final String KEY_STARTP = "pps";
    // 对应json属性中结束点
    public static final String KEY_ENDP = "ppe";
    // 对应json属性中颜色
    public static final String KEY_COLOR = "pc";
    // 对应json属性中尺寸
    public static final String KEY_SIZE = "ps";
    // 对应json属性中类型
    public static final String KEY_TYPE = "pt";
}
