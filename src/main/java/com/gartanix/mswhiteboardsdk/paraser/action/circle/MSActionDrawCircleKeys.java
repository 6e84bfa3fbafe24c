/*
 * JSON key naming the graphic that a circle draw action refers to.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.circle;

public class MSActionDrawCircleKeys {
    //id对应的图形的id
    public static final String KEY_GRAPHICID = "gid";
}
