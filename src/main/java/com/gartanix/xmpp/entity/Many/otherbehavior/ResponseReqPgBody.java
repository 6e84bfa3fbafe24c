package com.gartanix.xmpp.entity.Many.otherbehavior;

import com.gartanix.xmpp.entity.ResponseBody;

/**
 * Reply to a play-address request.
 */
public class ResponseReqPgBody extends ResponseBody {
}
