/*
 * Integer codes for page background styles, plus a mutable global selection that defaults to dots.
 */
package com.gartanix.mswbframework.paraser.page.bg;

public class FPageBgType {
    public static int GRIDLINE_BG = 0;
    public static int PATHBITMAP_BG = 1;
    public static int DOT_BG = 2;

    public static int CURRENT_BG_TYPE = DOT_BG;
}
