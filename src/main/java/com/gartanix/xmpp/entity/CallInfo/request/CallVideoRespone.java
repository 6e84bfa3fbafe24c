package com.gartanix.xmpp.entity.CallInfo.request;

import com.gartanix.xmpp.entity.CallInfo.content.CallVideoResponeContent;

/**
 * The answer SDP sent back to the caller ("session-accept").
 */
public class CallVideoRespone extends CallInfo<CallVideoResponeContent> {

    public CallVideoRespone(String to, String sid, String version, CallVideoResponeContent content) {
        super("session-accept", to, sid, version);
        setBody(content);
    }
}
