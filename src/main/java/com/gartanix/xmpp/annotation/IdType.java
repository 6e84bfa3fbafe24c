/*
 * Two role identifier strings, subscriber and publisher, held in a source-retention annotation.
 */
package com.gartanix.xmpp.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标识
 */
@Retention(RetentionPolicy.SOURCE)
public @interface IdType {
    String SUBSCRIBER = "subscriber";
    String PUBLISHER = "publisher";
}
