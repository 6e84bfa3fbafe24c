package com.gartanix.xmpp.entity.Many.room.cmdinviteroom;

import com.gartanix.xmpp.entity.ResponseBody;

/**
 * An invitation went unanswered ("msg_invite_srs_timeout").
 */
public class ResponeMsgInviteTimeoutBody extends ResponseBody {
}
