/*
 * Holds the map key under which a pentagon draw action stores its graphic id.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.pentagon;

public class MSActionDrawPentagonKeys {
    //自定义图形id
    public final static String KEY_GRAPHICID = "gid";
}
