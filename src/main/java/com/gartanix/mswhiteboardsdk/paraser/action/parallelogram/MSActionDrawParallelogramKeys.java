/*
 * Holds the map key under which a parallelogram-drawing action stores its graphic id.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.parallelogram;

public class MSActionDrawParallelogramKeys {
    public final static String KEY_GRAPHICID = "gid";
}
