/*
 * Key strings shared by action loaders and savers: the line tag, plus the id, type, state, current
 * page and user info fields.
 */
package com.gartanix.mswhiteboardsdk.paraser.action;

public class MSActionKeys {
    public static final String KEY_ACTIONTAG = "a";
    public static final String KEY_CURRENTPAGE_ID = "a_cp_id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ID = "id";
    public static final String KEY_STATE = "state";
    public static final String KEY_USERINFO = "a_u_info";
}
