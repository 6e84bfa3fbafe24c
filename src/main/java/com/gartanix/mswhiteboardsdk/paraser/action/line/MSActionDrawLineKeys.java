/*
 * Holds the map key under which a line-drawing action stores its graphic id.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.line;

public class MSActionDrawLineKeys {
    public static final String KEY_GRAPHICID = "gid";
}
