/*
 * Map keys for a picture's category, size, URL, memory size, and current and origin positions.
 * KEY_TYPE uses the same string as the pentagon type key.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.pic;

public class MSGraphicPicKeys {

    public static final String KEY_TYPE = "pt";
    public static final String KEY_WIDTH = "p_width";
    public static final String KEY_HEIGHT = "p_height";
    public static final String KEY_URL = "p_url";
    public static final String KEY_MEM_SIZE = "p_mem_size";

    public static final String KEY_POS_X = "p_pos_x";
    public static final String KEY_POS_Y = "p_pos_y";
    public static final String KEY_ORIGIN_POS_X = "p_origin_pos_x";
    public static final String KEY_ORIGIN_POS_Y = "p_origin_pos_y";
}
