/*
 * Key under which an arc-drawing action stores its graphic's id.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.arc;

public final class MSActionDrawArcKeys {

    public static final String KEY_GRAPHIC_ID = "gid";

    private MSActionDrawArcKeys() {

    }
}
