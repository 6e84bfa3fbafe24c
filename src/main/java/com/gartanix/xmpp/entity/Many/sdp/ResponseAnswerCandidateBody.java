package com.gartanix.xmpp.entity.Many.sdp;

import com.gartanix.xmpp.entity.ResponseBody;

/**
 * Media server candidate reply ("answer_srs_candidate").
 */
public class ResponseAnswerCandidateBody extends ResponseBody {
}
