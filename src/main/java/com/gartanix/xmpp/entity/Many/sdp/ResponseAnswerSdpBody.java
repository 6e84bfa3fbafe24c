package com.gartanix.xmpp.entity.Many.sdp;

import com.gartanix.xmpp.entity.ResponseBody;

/**
 * Media server SDP reply ("answer_srs_sdp").
 */
public class ResponseAnswerSdpBody extends ResponseBody {
}
