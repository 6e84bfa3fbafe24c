/*
 * Six hyphenated open and close strings for mic, video and speaker; VideoCallAction holds the same
 * six values, so either set matches the same text.
 */
package com.gartanix.xmpp.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 媒体流控制
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MediaAction {
    String OPEN_MIC = "open-mic";
    String OPEN_VIDEO = "open-video";
    String OPEN_SPEAKER = "open-speaker";
    String CLOSE_MIC = "close-mic";
    String CLOSE_VIDEO = "close-video";
    String CLOSE_SPEAKER = "close-speaker";
}
