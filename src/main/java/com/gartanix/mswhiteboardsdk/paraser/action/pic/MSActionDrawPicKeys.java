/*
 * Holds the map key under which a picture draw action stores its graphic id.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.pic;

public class MSActionDrawPicKeys {

    //自定义图形id
    public final static String KEY_GRAPHICID = "gid";

}
