/*
 * Four action strings that set or cancel two room roles, held as compile-time constants in a
 * source-retention annotation.
 */
package com.gartanix.xmpp.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CmdRoomOther {
    String ACT_COHOST_CANCEL = "act_cohost_srs_cancel";
    String ACT_COHOST_SET = "act_cohost_srs_set";
    String ACT_PRESENTER_CANCEL = "act_presenter_srs_cancel";
    String ACT_PRESENTER_SET = "act_presenter_srs_set";
}
