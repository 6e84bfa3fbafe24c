/*
 * JSON keys for a clear-all action: the deleted graphic ids and the clear type.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.clearall;

public class MSActionClearAllKeys {
    //被删除的图形的id组成的数组
    public static final String KEY_GRAPHICDELETED = "g_del";

    public static final String KEY_CLEARTYPE = "g_clear_type";
}
