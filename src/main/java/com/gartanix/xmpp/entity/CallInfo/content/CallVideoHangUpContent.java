package com.gartanix.xmpp.entity.CallInfo.content;

import java.io.Serializable;

/**
 * Hang-up payload: why the session ended.
 */
public class CallVideoHangUpContent implements Serializable {
    private String reason;

    public CallVideoHangUpContent(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "CallVideoHangUpContent{reason='" + reason + "'}";
    }
}
