/*
 * Eight act_ strings: open and close for mic, speaker and video, a play action and an stType
 * change. The six open and close values equal those in CmdRoomOtherNoBody, so either constant
 * matches the same text.
 */
package com.gartanix.xmpp.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 媒体流控制
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SRSOption {

    String ACT_CHG_SRS_STTYPE = "act_chg_srs_stType";
    String ACT_CLOSE_SRS_MIC = "act_close_srs_mic";
    String ACT_CLOSE_SRS_SPEAKER = "act_close_srs_speaker";
    String ACT_CLOSE_SRS_VIDEO = "act_close_srs_video";
    String ACT_OPEN_SRS_MIC = "act_open_srs_mic";
    String ACT_OPEN_SRS_SPEAKER = "act_open_srs_speaker";
    String ACT_OPEN_SRS_VIDEO = "act_open_srs_video";
    String ACT_SRS_PLAY = "act_srs_play";
}
