/*
 * Map key holding the id of the graphic a rhombus-drawing action references.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.rhombus;

public class MSActionDrawRhombusKeys {
    /**
     * id
     */
    public static final String KEY_GRAPHICID = "gid";
}
