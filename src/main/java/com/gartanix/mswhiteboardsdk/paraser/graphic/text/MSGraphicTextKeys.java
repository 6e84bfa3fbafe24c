/*
 * Map keys for text graphics. Font size and position are stored as fractions of the drawer size.
 * KEY_TYPE uses the same string as the quadrilateral type key.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.text;

public class MSGraphicTextKeys {
    public static final String KEY_FONTSIZE = "g_fontsize";
    public static final String KEY_COLOR = "g_color";
    public static final String KEY_TEXT = "g_text";
    public static final String KEY_POSITION_X = "g_p_x";
    public static final String KEY_POSITION_Y = "g_p_y";
    public static final String KEY_TYPE = "pt";
}
