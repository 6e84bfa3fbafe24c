/*
 * Ten call action strings: six hyphenated open and close values for mic, video and speaker that
 * match MediaAction, and four underscore-separated screen states: start, stop, pause and continue.
 */
package com.gartanix.xmpp.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 视频通话活动
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VideoCallAction {
    String OPEN_MIC = "open-mic";
    String OPEN_VIDEO = "open-video";
    String OPEN_SPEAKER = "open-speaker";
    String CLOSE_MIC = "close-mic";
    String CLOSE_VIDEO = "close-video";
    String CLOSE_SPEAKE = "close-speaker";
    String SCREEN_STOP = "screen_stop";
    String SCREEN_START = "screen_start";
    String SCREEN_PAUSE = "screen_pause";
    String SCREEN_CONTINUE = "screen_continue";
}
