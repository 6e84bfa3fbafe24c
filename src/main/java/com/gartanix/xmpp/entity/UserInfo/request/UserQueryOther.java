package com.gartanix.xmpp.entity.UserInfo.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Queries another user ("query_user"): type "1" is a terminal number, "0" a registered account;
 * view "1" is not private.
 */
public class UserQueryOther extends UserInfo<Map<String, String>> {

    public UserQueryOther(String number, String type, String view) {
        setAction("query_user");
        Map<String, String> body = new HashMap<>();
        body.put("number", number);
        body.put("type", type);
        body.put("view", view);
        setBody(body);
    }
}
