package com.gartanix.xmpp.entity.ConfInfo.request;

import com.gartanix.xmpp.entity.ConfInfo.content.ConfSDPContent;

/**
 * Local SDP offered to the room ("session-initiate").
 */
public class ConfSDP extends ConfInfo<ConfSDPContent> {

    public ConfSDP(ConfSDPContent content) {
        setAction("session-initiate");
        setBody(content);
    }
}
