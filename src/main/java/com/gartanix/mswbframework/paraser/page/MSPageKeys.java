/*
 * Short keys for a page record: the line tag, page id, background data and its type, and the
 * maximum and current bitmap memory sizes.
 */
package com.gartanix.mswbframework.paraser.page;

public class MSPageKeys {
    public static final String KEY_PAGETAG = "p";
    public static final String KEY_ID = "id";
    public static final String KEY_BG = "bg";
    public static final String KEY_BGTYPE = "bgt";
    public static final String MAX_BITMEM = "bmmem";
    public static final String CUR_BITMEM = "bcmem";
}
