/*
 * Four media type names as string constants; the screen-share value has no separator:
 * "sharescreen".
 */
package com.gartanix.xmpp.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 媒体类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MediaType {
    String STREAM = "stream";
    String VIDEO = "video";
    String AUDIO = "audio";
    String SHARE_SCREEN = "sharescreen";
}
