package com.gartanix.xmpp.entity.Many.option;

import com.gartanix.xmpp.annotation.HostAction;
import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;

/**
 * Host command to one member (cmd_*: mic, video, speaker, leave).
 */
public class RequestHost extends ConfInfo<RequestHostBody> {

    public RequestHost(@HostAction String action, RequestHostBody body) {
        setAction(action);
        setBody(body);
    }
}
