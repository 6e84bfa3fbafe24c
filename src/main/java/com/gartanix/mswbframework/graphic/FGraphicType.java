/*
 * Integer codes for the kinds of graphic, such as the value FGraphicTrace.getType returns. The
 * fields are public static and not final, so they can be reassigned and are not compile-time
 * constants usable as switch case labels. Declaration order does not follow the numbers.
 */
package com.gartanix.mswbframework.graphic;

public class FGraphicType {
    /**
     * Set to 42 by the chained assignment on the last field when the class initialises.
     */
    public static int CURRENT_TYPE = 0;

    //base
    public static int TYPE_TRACE = 1;//手绘轨迹（不可变形）
    public static int TYPE_DASHLINE = 2;//虚线
    public static int TYPE_NOTE = 3;//文本框
    public static int TYPE_PIC = 4;//媒体（图片，语音，视频）
    public static int TYPE_PATHRECT = 5;//尺规范围，可变形，可编辑 （数学组件）
    public static int TYPE_ROUNDRECT = 6;//音标背景框圆角矩形（不可编辑）
    public static int TYPE_SELECTED = 7;//选中相关，
    public static int TYPE_FQSELECT = 8;
    public static int TYPE_LINE = 9;//直线，可编辑可变形
    public static int TYPE_OVAL = 10;// 椭圆，可编辑可变形
    public static int TYPE_SIMPLEDASHLINE = 11;//虚线，可编辑可变形
    public static int TYPE_CIRCLE = 12;//圆形，可编辑可变形
    public static int TYPE_ARROWLINE = 13;//箭头直线 ，可编辑可变形
    public static int TYPE_TRIANGLE = 14;//三角形，可编辑可变形
    /**
     * Declared before TYPE_HEXAGON although its code is higher.
     */
    public static int TYPE_QUADRILATERAL = 16;//四边形，可编辑可变形
    public static int TYPE_HEXAGON = 15;//六边形，可编辑可变形
    public static int TYPE_GRID = 17;//网格，可编辑可变形
    public static int TYPE_ARC = 18;//圆弧，可编辑可变形

    //3D
    public static int TYPE_3DCIRCLE = 31;//3D圆形，可编辑可变形
    public static int TYPE_TEXT = 30;//文本 , 可编辑可变形
    public static int TYPE_HALF3DCIRCLE = 32;//半圆 ，可编辑可变形
    public static int TYPE_EQUAL3DTRIANGLE = 33;//等边三角形，可编辑可变形
    public static int TYPE_PYRAMID = 34;//金字塔，可编辑可变形
    public static int TYPE_PLEAT = 35;//折叠，可编辑可变形
    public static int TYPE_CONE = 25;//圆锥，可编辑可变形
    public static int TYPE_CYLINDER = 24;//圆柱，可编辑可变形
    public static int TYPE_CUBE = 23;//正方体，可编辑可变形

    //Ruler
    public static int TYPE_RULER_STRIGHT = 26;//直尺，可编辑可变形
    public static int TYPE_RULER_TRIANGLE = 27;//直角三角尺，可编辑可变形
    public static int TYPE_RULER_EQUILATERAL_TRIANGLE = 28;//等边角尺，可编辑可变形
    public static int TYPE_RULER_PROTRACTOR = 29;//量角器，可编辑可变形
    public static int TYPE_STRAIGHT_RULERTAG = 21;//尺子标签，可编辑可变形
    public static int TYPE_TRIANGLE_RULERTAG = 22;//三角尺子标签，可编辑可变形
    public static int TYPE_PROTRACTOR = 19;
    public static int TYPE_RULER = 20;


    public static int TYPE_ERASURE_ROATE = 36;
    public static int TYPE_ERASURE_ROUNDRECT = 37;

    public static int TYPE_MINDMAP_NODE = 38;
    public static int TYPE_NEWNOTE = 39;
    public static int TYPE_RULER_COMPASS = 40;//圆规
    /**
     * Assigns 42 to both this field and CURRENT_TYPE; no field here uses 41.
     */
    public static int TYPE_NAME_LABEL = CURRENT_TYPE = 42;//姓名框
}
