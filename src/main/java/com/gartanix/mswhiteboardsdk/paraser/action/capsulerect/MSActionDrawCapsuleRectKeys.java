/*
 * JSON key naming the graphic that a capsule-rect draw action refers to.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.capsulerect;

public class MSActionDrawCapsuleRectKeys {
    //id对应的图形的id
    public static final String KEY_GRAPHICID = "gid";
}
