package com.gartanix.xmpp.entity.CallInfo.response;

import com.gartanix.xmpp.entity.CallInfo.content.CallVideoRequestContent;

/**
 * An incoming call offer ("session-initiate").
 */
public class ResponeCallVideo extends ResponseCallInfo<CallVideoRequestContent> {

    public ResponeCallVideo(String action, String from, String sid, String version, CallVideoRequestContent content) {
        super(action, from, sid, version, content);
    }
}
