package com.gartanix.xmpp.entity.Many.room.multiplatform;

import com.gartanix.xmpp.entity.ResponseBody;

/**
 * The invitation was accepted on another device of this account.
 */
public class ResponseMsgInviteAcceptByOtherBody extends ResponseBody {
}
