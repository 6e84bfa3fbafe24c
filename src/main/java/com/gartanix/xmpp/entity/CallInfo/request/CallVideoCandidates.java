package com.gartanix.xmpp.entity.CallInfo.request;

import com.gartanix.xmpp.entity.CallInfo.content.CallVideoCandidatesContent;

/**
 * One local ICE candidate sent to the peer ("transport-add").
 */
public class CallVideoCandidates extends CallInfo<CallVideoCandidatesContent> {

    public CallVideoCandidates(String to, String sid, String version, CallVideoCandidatesContent content) {
        super("transport-add", to, sid, version);
        setBody(content);
    }
}
