/*
 * Holds mutable integer background type codes, with the dot type as the default current type.
 */
package com.gartanix.mswbframework.page;

public class MSPageBgType {

    public static int GRIDLINE_BG;
    
    public static int DOT_BG = 2;

    public static int PATHBITMAP_BG = 99;

    // 默认背景
    public static int CURRENT_BG_TYPE = DOT_BG;


}
