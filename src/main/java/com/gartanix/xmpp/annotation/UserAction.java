/*
 * Six user action strings for contact changes and queries; five are hyphenated while query_user
 * uses an underscore, so the exact text matters.
 */
package com.gartanix.xmpp.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UserAction {
    String CONTACT_ADD = "contact-add";
    String CONTACT_DELETE = "contact-delete";
    String CONTACT_UPDATE = "contact-update";
    String GET_CONTACT = "get-contact";
    String GET_WEBTOKEN = "get-webtoken";
    String QUERY_USER = "query_user";
}
