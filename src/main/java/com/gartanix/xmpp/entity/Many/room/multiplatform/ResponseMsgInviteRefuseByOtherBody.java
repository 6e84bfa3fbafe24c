package com.gartanix.xmpp.entity.Many.room.multiplatform;

import com.gartanix.xmpp.entity.ResponseBody;

/**
 * The invitation was refused on another device of this account.
 */
public class ResponseMsgInviteRefuseByOtherBody extends ResponseBody {
}
