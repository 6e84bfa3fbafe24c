package com.gartanix.xmpp.entity.CallInfo.response;

import com.gartanix.xmpp.entity.CallInfo.content.CallVideoResponeContent;

/**
 * The callee's answer ("session-accept").
 */
public class ResponeCallVideoAnswer extends ResponseCallInfo<CallVideoResponeContent> {

    public ResponeCallVideoAnswer(String action, String from, String sid, String version, CallVideoResponeContent content) {
        super(action, from, sid, version, content);
    }

    /**
     * The return_code of the content; false without content.
     */
    public boolean isReturn_code() {
        return content != null && content.isReturn_code();
    }
}
