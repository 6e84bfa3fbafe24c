/*
 * Hands out background type ids by reading and then incrementing the static counter
 * MSPageBgType.CURRENT_BG_TYPE, once per constant in declaration order, when this class is
 * initialized. The values therefore depend on the counter at that moment, and inserting or
 * reordering a line shifts every later id.
 */
package com.gartanix.mswbframework.bg;

import com.gartanix.mswbframework.page.MSPageBgType;

public class WBBgType {
    /**
     * Because the initializers are not constant expressions, these fields are not compile-time
     * constants and cannot be used as switch case labels.
     */
    public static final int FOURLINE_TYPE = MSPageBgType.CURRENT_BG_TYPE++; //四线格
    // 网格类型
    public static final int GRIDLINE_TYPE = MSPageBgType.CURRENT_BG_TYPE++;  // 网格线
    public static final int MUSICLINE_TYPE = MSPageBgType.CURRENT_BG_TYPE++;  // 五线谱背景
    public static final int EMPTY_TYPE = MSPageBgType.CURRENT_BG_TYPE++; // 空白类型
    public static final int TIANZHI_TYPE = MSPageBgType.CURRENT_BG_TYPE++; // 田字格
    public static final int GRIDLINE_DENSE_TYPE = MSPageBgType.CURRENT_BG_TYPE++;  // 密集网格线
    public static final int DOT_TYPE = MSPageBgType.CURRENT_BG_TYPE++;
    public static final int NONE_TYPE = MSPageBgType.CURRENT_BG_TYPE++; // 透明底
    public static final int STAFF_TYPE = MSPageBgType.CURRENT_BG_TYPE++; // 新的五线谱
    public static final int CARTESIAN_PLANE_TYPE = MSPageBgType.CURRENT_BG_TYPE++; // 笛卡尔坐标系
    public static final int HORIZONTAL_STRIPES_TYPE = MSPageBgType.CURRENT_BG_TYPE++; // 横条纹
    public static final int VERTICAL_STRIPES_TYPE = MSPageBgType.CURRENT_BG_TYPE++; // 竖条纹
    public static final int DENSE_GRID_TYPE = MSPageBgType.CURRENT_BG_TYPE++; // 小网格
    public static final int FOUR_LINE_THREE_GRID_TYPE = MSPageBgType.CURRENT_BG_TYPE++; // 四线三格
    public static final int MIZI_BOX_GRID_TYPE = MSPageBgType.CURRENT_BG_TYPE++; // 带内框的米字格
    public static final int MIZI_GRID_TYPE = MSPageBgType.CURRENT_BG_TYPE++; // 米字格
}
