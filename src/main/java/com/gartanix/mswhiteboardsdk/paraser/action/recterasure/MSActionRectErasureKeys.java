/*
 * Holds the two map keys of an erasure action: one for the graphics it creates and one for the
 * graphics it deletes.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.recterasure;

public class MSActionRectErasureKeys {

    //保留下来的图形, 需要创建
    public final static String KEY_GRAPHICCREATED = "g_create";
    //删除的图形, 需要删除
    public final static String KEY_GRAPHICDELETED = "g_del";


}
