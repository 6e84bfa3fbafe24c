/*
 * Three short request action strings, "add", "del" and "up", kept in a source-retention
 * annotation.
 */
package com.gartanix.xmpp.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 请求动作类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ReqType {
    String ADD = "add";
    String DEL = "del";
    String UP = "up";
}
