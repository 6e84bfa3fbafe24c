/*
 * Holds the map key strings that the copy action loader and saver share, naming the copied graphic
 * id list, the copy area width and height, and the two offset ratios.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.copy;

public class MSActionCopyKeys {
    /**
     * 拷贝图元
     */
    public static final String KEY_COPYEDGRAPHICS = "g_cp"; //拷贝的图元列表
    /**
     * 拷贝区域宽
     */
    public static final String KEY_ORIGINDRAWER_SIZE_W = "curWidth";
    /**
     * 拷贝区域高
     */
    public static final String KEY_ORIGINDRAWER_SIZE_H = "curHeight";

    /**
     * 拷贝后图元偏移相对于拷贝区域宽的比例
     */
    public static final String KEY_OFFSET_RATIO_X = "offset_ratio_x";

    /**
     * 拷贝后图元偏移相对于拷贝区域高的比例
     */
    public static final String KEY_OFFSET_RATIO_Y = "offset_ratio_y";
}
