package com.gartanix.xmpp.entity.CallInfo.response;

/**
 * A media or screen-share change of the peer; the action names it and the content is empty.
 */
public class ResponseCallControlOption extends ResponseCallInfo<String> {

    public ResponseCallControlOption(String action, String from, String sid, String version, String content) {
        super(action, from, sid, version, content);
    }
}
