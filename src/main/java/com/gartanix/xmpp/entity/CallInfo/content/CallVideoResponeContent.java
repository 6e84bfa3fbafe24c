package com.gartanix.xmpp.entity.CallInfo.content;

import com.gartanix.xmpp.entity.ResponseBody;

import java.io.Serializable;

/**
 * Answer payload: media type and the answer SDP; the inherited return_code marks a refusal.
 */
public class CallVideoResponeContent extends ResponseBody implements Serializable {
    private String mediaType;
    private String sdpType = "answer";
    private String sdp;

    public CallVideoResponeContent(String mediaType, String sdp) {
        this.mediaType = mediaType;
        this.sdp = sdp;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getSdpType() {
        return sdpType;
    }

    public String getSdp() {
        return sdp;
    }

    @Override
    public String toString() {
        return "CallVideoResponeContent{mediaType='" + mediaType + "', sdpType='" + sdpType + "', sdp='" + sdp
                + "', return_code=" + return_code + ", result_code='" + result_code + "'}";
    }
}
