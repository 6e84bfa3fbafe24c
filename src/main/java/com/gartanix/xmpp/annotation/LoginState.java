/*
 * Four login state codes, "0" through "3", stored as strings rather than ints in a
 * source-retention annotation.
 */
package com.gartanix.xmpp.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 登录状态, 用于标识登录过程
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LoginState {
    String LOGIN_SUCCESS = "0";
    String LOGIN_FAIL = "1";
    String LOGIN_OUT = "2";
    String LOGGING_IN = "3";
}
