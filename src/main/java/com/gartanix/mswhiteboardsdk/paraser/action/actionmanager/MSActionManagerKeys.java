/*
 * Keys for the action manager header line and its current index field.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.actionmanager;

public class MSActionManagerKeys {

    public static final String KEY_CURRENTINDEX = "cindex";
    public static final String KEY_ACTIONMANAGER = "am";
}
