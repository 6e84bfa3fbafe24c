/*
 * Gives each drawing and gesture kind an int id, stored in public static fields that are not
 * final. Assigned ids run from 1 to 18, each used once, and the declaration order does not follow
 * the numbers. Fields with no initializer hold Java's default of 0, so all of them share that
 * value until something assigns them.
 */
package com.gartanix.mswbframework.gesture;

public class MSGestureIndexs {
    /**
     * The trailing comments give each kind's name in Chinese. For example, this one is the
     * rectangle eraser.
     */
    public static int GESTURE_RECTERASURE = 1;//矩形擦
    public static int GESTURE_DRAWLINE = 2;//直线
    public static int GESTURE_DRAWCIRCLE = 5;//圆形
    public static int GESTURE_DRAWEQUILATERALTRIANGLE = 6;//等边三角形
    public static int GESTURE_DRAWRECT = 7;//矩形
    public static int GESTURE_DRAWEQUILATERALHEXAGON = 8;//正六边形
    public static int GESTURE_DRAWPENTAGON = 9;//规则五边形
    /**
     * No initializer, so the value is 0 unless code elsewhere sets it.
     */
    public static int GESTURE_DRAWDASHLINE;//虚线
    public static int GESTURE_DRAWPARALLELOGRAM = 10;//平行四边形
    public static int GESTURE_DRAWOBLONG;
    public static int GESTURE_DRAWEQUILATEALTRAPEZOID;
    public static int GESTURE_DRAWOVAL;
    public static int GESTURE_DRAWTRACE;
    public static int GESTURE_DRAWMINDMAP;
    public static int GESTURE_RHOMBUS = 11;//菱形
    public static int GESTURE_CAPSULERECT = 12;//胶囊
    public static int GESTURE_HANDWRITE;
    public static int GESTURE_HANDWRITEREGION;
    public static int GESTURE_LINEERASURE;
    public static int GESTURE_SELECT = 13;//选择
    public static int GESTURE_DRAWGRID;//网格
    public static int GESTURE_DRAWARC;//圆弧
    public static int GESTURE_PRESSED;
    /**
     * Multi-touch takes 3 even though it is declared far below id 2.
     */
    public static int GESTURE_MULTITOUCH = 3;//多点触控
    public static int GESTURE_SINGLETOUCH;//单点触控
    public static int GESTURE_TRANSFORM;
    public static int GESTURE_DRAWARROWLINE = 4;//箭头
    public static int GESTURE_DRAWTEXT;
    public static int GESTURE_DRAWPROTRACTOR;//量角器
    public static int GESTURE_DRAWEUALRIGHTANGLERULER;//等腰直角尺
    public static int GESTURE_STRAIGHTRULER;//直尺
    public static int GESTURE_TRAIANGLERULER;//三角尺
    public static int GESTURE_RECOGINIZE_DRAWTRACE = 14;//图形识别
    public static int GESTURE_RECOGINIZE_AIPIC = 15;//轮廓识别
    public static int GESTURE_RECOGINIZE_SHAPE = 16;//形状识别

    public static int GESTURE_CUBE;//立方体
    public static int GESTURE_CYLINDER;//圆柱体
    public static int GESTURE_CONE;//圆锥
    public static int GESTURE_DRAW3DCIRCLE;//3D球体
    public static int GESTURE_DRAW3DTRIANGLE;//3D三角形
    public static int GESTURE_DRAW3DPYRAMID;//3D棱锥
    public static int GESTURE_DRAWHALF3DCIRCLE;//半球体
    public static int GESTURE_COMPOSITE_TRACE = 17;//复合笔迹
    public static int GESTURE_LASERTRACE = 18;//激光笔
}
