/*
 * Holds the map key under which a rectangle draw action stores its graphic id.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.rect;

public class MSActionDrawRectKeys {
    //自定义图形id
    public final static String KEY_GRAPHICID = "gid";
}
