package com.gartanix.xmpp.entity.Many.room.inviterefuse;

import com.gartanix.xmpp.entity.ResponseBody;

/**
 * An invitee refused ("msg_invite_srs_refuse").
 */
public class ResponseMsgInviteRefuseBody extends ResponseBody {
}
