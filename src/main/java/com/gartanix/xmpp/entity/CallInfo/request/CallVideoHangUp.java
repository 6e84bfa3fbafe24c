package com.gartanix.xmpp.entity.CallInfo.request;

import com.gartanix.xmpp.entity.CallInfo.content.CallVideoHangUpContent;

/**
 * Ends the P2P session ("session-terminate"); reason is "success" or "decline".
 */
public class CallVideoHangUp extends CallInfo<CallVideoHangUpContent> {

    public CallVideoHangUp(String to, String sid, String version, String reason) {
        super("session-terminate", to, sid, version);
        setBody(new CallVideoHangUpContent(reason));
    }
}
