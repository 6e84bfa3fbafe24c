/*
 * Short map keys for one page entry: the page tag, id, background type and data, and the maximum
 * and current bitmap memory.
 */
package com.gartanix.mswhiteboardsdk.paraser.page;

public class MSPageKeys {
    public final static String KEY_PAGETAG  = "p";
    public final static String KEY_ID       = "id";
    public final static String KEY_BGTYPE   = "bgt";
    public final static String KEY_BG       = "bg";
    public final static String MAX_BITMEM   = "bmmem";
    public final static String CUR_BITMEM   = "bcmem";
}
