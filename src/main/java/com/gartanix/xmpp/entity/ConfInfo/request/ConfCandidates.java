package com.gartanix.xmpp.entity.ConfInfo.request;

import com.gartanix.xmpp.entity.ConfInfo.content.ConfCandidatesContent;

/**
 * A local ICE candidate for the room ("transport-add").
 */
public class ConfCandidates extends ConfInfo<ConfCandidatesContent> {

    public ConfCandidates(ConfCandidatesContent content) {
        setAction("transport-add");
        setBody(content);
    }
}
