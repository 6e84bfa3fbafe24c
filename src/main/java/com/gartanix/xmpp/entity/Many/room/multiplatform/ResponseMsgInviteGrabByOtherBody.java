package com.gartanix.xmpp.entity.Many.room.multiplatform;

import com.gartanix.xmpp.entity.ResponseBody;

/**
 * Another device of this account took over the room session.
 */
public class ResponseMsgInviteGrabByOtherBody extends ResponseBody {
}
