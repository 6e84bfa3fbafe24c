/*
 * Holds the short JSON key strings that the arc loader and saver share, so each field an arc is
 * saved under is read back under the same name; the class cannot be instantiated.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.arc;

public final class MSGraphicArcKeys {
    private MSGraphicArcKeys() {
    }

    public static final String CENTER = "ac";  //arc.centerPoint
    public static final String START = "as";   //arc.start
    public static final String SWEEP = "ar";    //arc.rotation
    public static final String END = "ae";     //arc.end

    public static final String COLOR = "pc";
    public static final String ALPHA = "pa";
    public static final String SIZE = "ps"; //绘笔的尺寸
    public static final String PURE = "pure"; //arc.pureArc
}
