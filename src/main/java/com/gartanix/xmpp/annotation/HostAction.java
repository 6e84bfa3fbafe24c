/*
 * Seven command strings: open and close for mic, video and speaker, plus leave-room. Unlike the
 * act_ strings in other groups, each value starts with cmd_.
 */
package com.gartanix.xmpp.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 控制对方动作
 */
@Retention(RetentionPolicy.SOURCE)
public @interface HostAction {
    String OPEN_MIC = "cmd_open_srs_mic";
    String OPEN_VIDEO = "cmd_open_srs_video";
    String OPEN_SPEAKER = "cmd_open_srs_speaker";
    String CLOSE_MIC = "cmd_close_srs_mic";
    String CLOSE_VIDEO = "cmd_close_srs_video";
    String CLOSE_SPEAKER = "cmd_close_srs_speaker";
    String LEAVE_ROOM = "cmd_leave_srs_room";
}
