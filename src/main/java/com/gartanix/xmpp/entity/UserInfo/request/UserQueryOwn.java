package com.gartanix.xmpp.entity.UserInfo.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Queries this account's own user info ("query_user" with myself "1").
 */
public class UserQueryOwn extends UserInfo<Map<String, String>> {

    public UserQueryOwn(String number) {
        setAction("query_user");
        Map<String, String> body = new HashMap<>();
        body.put("number", number);
        body.put("myself", "1");
        setBody(body);
    }
}
