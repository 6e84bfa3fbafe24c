/*
 * Holds the map key for the triangle graphic's id.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.equilateraltriangle;

public class MSActionDrawEquilateralTriangleKeys {
    /**
     * 图元id
     */
    public static final String KEY_GRAPHICID = "gid";
}
