/*
 * Static int IDs for gesture kinds. Only four have initializers (RECTERASURE 1, DRAWLINE 2,
 * MULTITOUCH 3, DRAWARROWLINE 4), and none is final, so any code can reassign them at runtime.
 */
package com.gartanix.mswbframework.gesture;

public class GestureIndexs {

    public static int GESTURE_MULTITOUCH = 3;

    public static int GESTURE_DRAWLINE = 2;
    /**
     * This field and every later one without an initializer is 0 when the class loads, so they all
     * start with the same value.
     */
    public static int GESTURE_DRAWARC;
    public static int GESTURE_DRAWTRACE;
    public static int GESTURE_DRAWARROWLINE = 4;
    public static int GESTURE_DRAWDASHLINE;

    public static int GESTURE_SELECT;
    public static int GESTURE_DRAWTEXT;

    public static int GESTURE_DRAWRECT;
    public static int GESTURE_DRAWOVAL;
    public static int GESTURE_DRAWCIRCLE;
    public static int GESTURE_DRAWOBLONG;
    public static int GESTURE_DRAWHALF3DCIRCLE;
    public static int GESTURE_DRAWPARALLELOGRAM;
    public static int GESTURE_DRAWEQUILATEALTRAPEZOID;
    public static int GESTURE_DRAWEQUILATERALTRIANGLE;
    public static int GESTURE_DRAWEQUILATERALHEXAGON;

    public static int GESTURE_HANDWRITE;


    public static int GESTURE_HANDWRITEREGION;
    public static int GESTURE_SINGLETOUCH;
    public static int GESTURE_PRESSED;

    public static int GESTURE_CONE;
    public static int GESTURE_CUBE;
    public static int GESTURE_CYLINDER;

    public static int GESTURE_TRAIANGLERULER;
    public static int GESTURE_STRAIGHTRULER;
    public static int GESTURE_DRAWPROTRACTOR;
    public static int GESTURE_DRAWEUALRIGHTANGLERULER;

    public static int GESTURE_DRAWGRID;

    /**
     * RECTERASURE is the lowest explicit ID at 1; LINEERASURE beside it has no initializer and
     * starts at 0.
     */
    public static int GESTURE_RECTERASURE = 1;
    public static int GESTURE_LINEERASURE;

    public static int GESTURE_DRAWMINDMAP;

    public static int GESTURE_DRAW3DPYRAMID;
    public static int GESTURE_DRAW3DCIRCLE;
    public static int GESTURE_DRAW3DTRIANGLE;
}
