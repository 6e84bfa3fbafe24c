/*
 * Defines short JSON key names for hexagon shapes: a props key plus stroke color, stroke size,
 * fill type and the six vertex points.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.hexagon;

public class MSGraphicHexagonKeys {
    // 对应json中 头部属性 键值
    public static final String KEY_PROPS = "props";
    // 对应json属性中颜色
    public static final String KEY_COLOR = "pc";
    // 对应json属性中尺寸
    public static final String KEY_SIZE = "ps";
    // 对应json属性中填充类型
    public static final String KEY_TYPE = "pt";
    // 对应json属性中六边形六个顶点
    public static final String KEY_POINTS = "pp";
}
