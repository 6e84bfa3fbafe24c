package com.gartanix.xmpp.entity.CallInfo.response;

import com.gartanix.xmpp.entity.CallInfo.content.CallVideoHangUpContent;

/**
 * The peer ended the session ("session-terminate").
 */
public class ResponseCallVideoHangUp extends ResponseCallInfo<CallVideoHangUpContent> {

    public ResponseCallVideoHangUp(String action, String from, String sid, String version, CallVideoHangUpContent content) {
        super(action, from, sid, version, content);
    }
}
