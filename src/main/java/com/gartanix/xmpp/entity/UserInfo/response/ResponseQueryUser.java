package com.gartanix.xmpp.entity.UserInfo.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to "query_user": the users found.
 */
public class ResponseQueryUser implements Serializable {
    private List<ResponseQueryUserInfo> userinfo;

    public List<ResponseQueryUserInfo> getUserinfo() {
        return userinfo;
    }
}
