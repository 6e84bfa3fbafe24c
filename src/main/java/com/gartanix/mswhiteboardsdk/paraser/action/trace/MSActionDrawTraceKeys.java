/*
 * Map key holding the id of the trace graphic a drawing action refers to.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.trace;

public class MSActionDrawTraceKeys {
    /**
     * ID
     */
    public static final String KEY_GRAPHICID = "gid";
}
