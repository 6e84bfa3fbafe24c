/*
 * Key under which an arrow-line action stores its graphic's id.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.arrowline;

public class MSActionDrawArrowLineKeys {
    public static final String KEY_GRAPHICID = "gid";
}
