/*
 * Key names for saved actions. "a" opens each saved action line, and the rest name the id, type,
 * state, user info and current page id fields.
 */
package com.gartanix.mswbframework.paraser.action;

public class MSActionKeys {

    public static final String KEY_ACTIONTAG = "a";

    //id
    public static final String KEY_ID = "id";

    //type
    public static final String KEY_TYPE = "type";

    public static final String KEY_USERINFO = "a_u_info";

    //state
    public static final String KEY_STATE = "state";

    //currentPage id
    public static final String KEY_CURRENTPAGE_ID = "a_cp_id";
}
