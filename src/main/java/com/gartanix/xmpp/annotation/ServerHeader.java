/*
 * Two server query names, for member info and config info, held as string constants.
 */
package com.gartanix.xmpp.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ServerHeader {
    String QRY_MEMBER_INFO = "qry_member_info";
    String QRY_CONFIG_INFO = "qry_config_info";
}
