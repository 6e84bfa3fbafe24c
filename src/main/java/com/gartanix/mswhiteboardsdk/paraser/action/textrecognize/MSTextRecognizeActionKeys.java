/*
 * Map key holding the id of the text graphic a recognition action targets.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.textrecognize;

public class MSTextRecognizeActionKeys {
    /**
     * id
     */
    public static final String KEY_GRAPHICID = "gid";
}
