package com.gartanix.xmpp.entity.UserInfo.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes a contact ("contact-update"): its name, number (num to new_num) and auto answer.
 */
public class ContactUpdate extends UserInfo<Map<String, String>> {

    public ContactUpdate(String name, String num, String newNum, boolean autoAnswer) {
        setAction("contact-update");
        Map<String, String> body = new HashMap<>();
        body.put("num", num);
        body.put("new_num", newNum);
        body.put("name", name);
        body.put("aat", autoAnswer ? "1" : "0");
        setBody(body);
    }
}
