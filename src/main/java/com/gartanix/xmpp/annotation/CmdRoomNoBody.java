/*
 * Ten room action strings, enable and disable for four settings plus close-room and
 * chat-permission, held as compile-time constants in an annotation with no elements and source
 * retention, so only the inlined strings reach compiled code.
 */
package com.gartanix.xmpp.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CmdRoomNoBody {
    String ACT_DISENABLE_HOSTACCESSLOCK = "act_disenable_srs_hostAccessLock";
    String ACT_DISENABLE_JOINLOCK = "act_disenable_srs_joinLock";
    String ACT_DISENABLE_MIC = "act_disenable_srs_mic";
    String ACT_DISENABLE_PSLOCK = "act_disenable_srs_psLock";
    String ACT_ENABLE_HOSTACCESSLOCK = "act_enable_srs_hostAccessLock";
    String ACT_ENABLE_JOINLOCK = "act_enable_srs_joinLock";
    String ACT_ENABLE_MIC = "act_enable_srs_mic";
    String ACT_ENABLE_PSLOCK = "act_enable_srs_psLock";
    String ACT_CLOSE_ROOM = "act_close_srs_room";
    String ACT_CHAT_PERMISSION = "act_chat_srs_permission";
}
