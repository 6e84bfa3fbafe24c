package com.gartanix.xmpp.entity.CallInfo.content;

import java.io.Serializable;

/**
 * An ICE candidate: media id, candidate line and m-line index.
 */
public class CallVideoCandidatesContent implements Serializable {
    private String mid;
    private String sdp;
    private int index;

    public CallVideoCandidatesContent(String mid, String sdp, int index) {
        this.mid = mid;
        this.sdp = sdp;
        this.index = index;
    }

    public String getMid() {
        return mid;
    }

    public String getSdp() {
        return sdp;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return "CallVideoCandidatesContent{mid='" + mid + "', sdp='" + sdp + "', index=" + index + '}';
    }
}
