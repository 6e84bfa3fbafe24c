package com.gartanix.xmpp.entity.UserInfo.request;

import java.util.Collections;
import java.util.Map;

/**
 * Deletes a contact ("contact-delete").
 */
public class ContactDelete extends UserInfo<Map<String, String>> {

    public ContactDelete(String num) {
        setAction("contact-delete");
        setBody(Collections.singletonMap("num", num));
    }
}
