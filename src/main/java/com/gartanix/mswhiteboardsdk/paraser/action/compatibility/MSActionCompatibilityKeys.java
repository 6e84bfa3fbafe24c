/*
 * Holds the map key for a compatibility action's transform-matrix list.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.compatibility;

public class MSActionCompatibilityKeys {
    //变换矩阵
    public static final String KEY_TRANSFORMMATRIX = "m_list";
}
