/*
 * JSON key names for the fields shared by every graphic, used by MSGraphicLoader and
 * MSGraphicSaver.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic;

public class MSGraphicKeys {


    public static final String KEY_G = "g";
    public static final String KEY_ID = "id";
    public static final String KEY_TRANSFORM = "transform";
    public static final String KEY_TYPE = "type";
    /**
     * The savers store 1 here when the graphic is available and 0 otherwise.
     */
    public static final String KEY_AVALIBLE = "delete";
    public static final String KEY_PROPS = "props";
    /**
     * Name-label coordinates, stored as fractions of the drawer size for remote sync.
     */
    public static final String KEY_NAMELABELPOINTF_X = "nl_p_x";
    public static final String KEY_NAMELABELPOINTF_Y = "nl_p_y";
    public static final String KEY_ORIGINDRAWER_SIZE_W = "curWidth";
    public static final String KEY_ORIGINDRAWER_SIZE_H = "curHeight";

}
