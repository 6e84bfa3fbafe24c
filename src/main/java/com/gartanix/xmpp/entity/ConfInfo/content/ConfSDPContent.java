package com.gartanix.xmpp.entity.ConfInfo.content;

import java.io.Serializable;

/**
 * A room SDP: whose stream it is, its type and text.
 */
public class ConfSDPContent implements Serializable {
    private String number;
    private String sdpType;
    private String sdp;

    public ConfSDPContent(String number, String sdpType, String sdp) {
        this.number = number;
        this.sdpType = sdpType;
        this.sdp = sdp;
    }

    public String getNumber() {
        return number;
    }

    public String getSdpType() {
        return sdpType;
    }

    public String getSdp() {
        return sdp;
    }

    @Override
    public String toString() {
        return "ConfSDPContent{number='" + number + "', sdpType='" + sdpType + "', sdp='" + sdp + "'}";
    }
}
