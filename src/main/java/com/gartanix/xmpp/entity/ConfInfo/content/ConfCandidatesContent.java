package com.gartanix.xmpp.entity.ConfInfo.content;

import java.io.Serializable;

/**
 * A room ICE candidate: whose stream, media id, candidate line and m-line index.
 */
public class ConfCandidatesContent implements Serializable {
    private String number;
    private String mid;
    private String sdp;
    private int index;

    public ConfCandidatesContent(String number, String mid, String sdp, int index) {
        this.number = number;
        this.mid = mid;
        this.sdp = sdp;
        this.index = index;
    }

    public String getNumber() {
        return number;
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
        return "ConfCandidatesContent{number='" + number + "', mid='" + mid + "', sdp='" + sdp + "', index=" + index + '}';
    }
}
