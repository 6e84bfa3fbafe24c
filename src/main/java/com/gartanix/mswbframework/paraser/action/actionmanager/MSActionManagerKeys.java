/*
 * Key names for the action manager line and its current index field.
 */
package com.gartanix.mswbframework.paraser.action.actionmanager;

public class MSActionManagerKeys {

    public static final String KEY_ACTIONMANAGER = "am";

    public static final String KEY_CURRENTINDEX = "cindex";

}
