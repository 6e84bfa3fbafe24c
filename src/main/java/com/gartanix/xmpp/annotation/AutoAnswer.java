/*
 * Two string codes, "1" and "0", kept in a source-retention annotation that has no elements.
 */
package com.gartanix.xmpp.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AutoAnswer {
    String AUTO_ANSWER = "1"; //自动应答
    String MANUAL_ANSWER = "0"; //手动应答
}
