/*
 * Map keys for a modify action's graphic id list, origin map and to-modified map.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.modifygraphic;

public class MSActionModifyGraphicKeys {
    public final static String KEY_GRAPHICMODIFYED = "g_modify";
    public final static String KEY_MODIFYEDMAP = "g_m_map";
    public final static String KEY_ORIGINMODIFYMAP = "g_o_map";
}
