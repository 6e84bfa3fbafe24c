package com.gartanix.xmpp.entity.Many.otherbehavior;

import com.gartanix.xmpp.entity.ResponseBody;

/**
 * Reply to a broken-link report ("answer_srs_disconn").
 */
public class ResponseDisconnBody extends ResponseBody {
}
