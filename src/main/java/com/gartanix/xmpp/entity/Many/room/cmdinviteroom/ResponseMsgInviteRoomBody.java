package com.gartanix.xmpp.entity.Many.room.cmdinviteroom;

import com.gartanix.xmpp.entity.ResponseBody;

/**
 * Invitation notice ("msg_invite_srs_room").
 */
public class ResponseMsgInviteRoomBody extends ResponseBody {
}
