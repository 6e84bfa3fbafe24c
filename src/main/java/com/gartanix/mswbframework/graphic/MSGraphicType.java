/*
 * Integer codes naming each kind of graphic; each shape's `getType` returns one of them, as the
 * triangle returns `TYPE_TRIANGLE`. The fields are public static and not final, so they can be
 * reassigned at runtime and are not compile-time constants, which means they cannot serve as
 * `switch` case labels.
 */
package com.gartanix.mswbframework.graphic;

public class MSGraphicType {
    public static int TYPE_TRACE = 1;
    public static int TYPE_DASHLINE = 2;
    public static int TYPE_NOTE = 3;
    public static int TYPE_PIC = 4;
    public static int TYPE_PATHRECT = 5;
    public static int TYPE_ROUNDRECT = 6;
    public static int TYPE_SELECTED = 7;
    public static int TYPE_FQSELECT = 8;
    public static int TYPE_LINE = 9;
    public static int TYPE_OVAL = 10;
    public static int TYPE_SIMPLEDASHLINE = 11;
    public static int TYPE_CIRCLE = 12;
    public static int TYPE_ARROWLINE = 13;
    public static int TYPE_TRIANGLE = 14;
    public static int TYPE_HEXAGON = 15;
    public static int TYPE_QUADRILATERAL = 16;
    public static int TYPE_GRID = 17;
    public static int TYPE_ARC = 18;
    public static int TYPE_PROTRACTOR = 19;
    public static int TYPE_RULER = 20;
    public static int TYPE_STRAIGHT_RULERTAG = 21;
    public static int TYPE_TRIANGLE_RULERTAG = 22;
    public static int TYPE_CUBE = 23;
    public static int TYPE_CYLINDER = 24;
    public static int TYPE_CONE = 25;
    public static int TYPE_RULER_STRIGHT = 26;
    public static int TYPE_RULER_TRIANGLE = 27;
    public static int TYPE_RULER_EQUILATERAL_TRIANGLE = 28;
    public static int TYPE_RULER_PROTRACTOR = 29;
    public static int TYPE_TEXT = 30;
    public static int TYPE_3DCIRCLE = 31;
    public static int TYPE_HALF3DCIRCLE = 32;
    public static int TYPE_EQUAL3DTRIANGLE = 33;
    public static int TYPE_PYRAMID = 34;
    public static int TYPE_PLEAT = 35;
    public static int TYPE_ERASURE_ROATE = 36;
    public static int TYPE_ERASURE_ROUNDRECT = 37;

    /**
     * The codes are not contiguous: values such as 39, 41 and 44 have no field here.
     */
    public static int TYPE_MINDMAP_NODE = 38;

    public static int TYPE_NAME_LABEL = 42;

    public static int TYPE_PENTAGON = 43;
    /**
     * Listed out of numeric order; its value 40 falls below those of the fields around it.
     */
    public static int TYPE_RULER_COMPASS = 40;
    public static int TYPE_CAPSULERECT = 45;
    public static int TYPE_RHOMBUS = 46;
    public static int TYPE_PARALLELOGRAME = 48;
    public static int TYPE_POLYLINE = 49;
    public static int TYPE_POLYGON = 51;
    public static int TYPE_NEWNOTE = 51;


    public static int TYPE_ELLIPSE = 52;

    /**
     * `CURRENT_TYPE` copies this value when the class initializes, so reassigning `TYPE_TABLE`
     * later does not change it.
     */
    public static int TYPE_TABLE = 54;

    //当前最新
    public static int CURRENT_TYPE = TYPE_TABLE;
}
