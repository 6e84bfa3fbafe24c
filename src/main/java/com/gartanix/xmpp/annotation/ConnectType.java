/*
 * Three connection type codes, "0" to "2", kept as strings in an annotation dropped after
 * compilation.
 */
package com.gartanix.xmpp.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 连接类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ConnectType {
    String ICE_RELAY = "2";
    String ICE_NON_INTRANET_LINK = "1";
    String ICE_FREE = "0";
}
