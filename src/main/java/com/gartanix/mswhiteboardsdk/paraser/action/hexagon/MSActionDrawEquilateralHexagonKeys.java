/*
 * Holds the map key under which a hexagon-drawing action stores its graphic id.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.hexagon;

public class MSActionDrawEquilateralHexagonKeys {
    public final static String KEY_GRAPHICID = "gid";
}
