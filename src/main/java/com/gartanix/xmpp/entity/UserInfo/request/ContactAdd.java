package com.gartanix.xmpp.entity.UserInfo.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a contact ("contact-add"); aat "1" turns auto answer on.
 */
public class ContactAdd extends UserInfo<Map<String, String>> {

    public ContactAdd(String num, String name, boolean autoAnswer) {
        setAction("contact-add");
        Map<String, String> body = new HashMap<>();
        body.put("num", num);
        body.put("name", name);
        body.put("aat", autoAnswer ? "1" : "0");
        setBody(body);
    }
}
