/*
 * JSON key names shared by the transform-graphic action loader and saver; curWidth and curHeight
 * are the same strings the graphic keys use for the origin drawer size.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.transformgraphic;

public class MSActionTransformGraphicKeys {

    public static final String KEY_TRANSFORMGRAPHIC = "g_id_list";
    public static final String KEY_TRANSFORMMATRIX = "m_list";
    public static final String KEY_TRANSTYPE = "g_trans_type";
    public static final String KEY_ORIGINDRAWER_SIZE_W = "curWidth";
    public static final String KEY_ORIGINDRAWER_SIZE_H = "curHeight";

    /**
     * The saver writes this next to m_list with the same values; the loader here never reads it.
     */
    public static final String KEY_LASTTRANSFORMMATRIX = "m_last_list";

}
