package com.gartanix.xmpp.entity.CallInfo.response;

import com.gartanix.xmpp.entity.CallInfo.content.CallVideoCandidatesContent;

/**
 * A remote ICE candidate ("transport-add").
 */
public class ResponseCallVideoCandidates extends ResponseCallInfo<CallVideoCandidatesContent> {

    public ResponseCallVideoCandidates(String action, String from, String sid, String version, CallVideoCandidatesContent content) {
        super(action, from, sid, version, content);
    }
}
