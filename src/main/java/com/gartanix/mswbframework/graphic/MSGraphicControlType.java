/*
 * Integer touch-control codes; the compass hit tests add COMPASS_FLAG (bit 8, value 256) to a
 * small code such as DELETE.
 */
package com.gartanix.mswbframework.graphic;

public class MSGraphicControlType {
    public static int CREATE_PROTRACTOR = 6;
    public static int COMPASS_FLAG = 1 << 8;
    public static int DELETE = 1;
    public static int DRAWRULER = 1 << 4;
    public static int PROTRACTOR = 5;
    public static int ROTATE = 2;
    public static int ROTATE_COMPASS_FOOT = 7;
    public static int STRETCH = 3;
    public static int TRANSFORM = 4;
}
