/*
 * Integer codes for page background kinds. CURRENT_BG_TYPE starts equal to DOT_BG, and every field
 * is a non-final static.
 */
package com.gartanix.mswbframework.paraser.page.bg;

public class MSPageBgType {
    public static int           CURRENT_BG_TYPE=2;
    public static int           GRIDLINE_BG=0;
    //背景图
    public static int           PATHBITMAP_BG=1;
    //圆点背景
    public static int           DOT_BG=2;
}
