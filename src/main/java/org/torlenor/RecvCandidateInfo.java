/*
 * Read-only record of a received ICE candidate, with peer and message ids, sender, type and
 * action, and the candidate SDP line with its mid and index. All eight fields are Strings set once
 * by the constructor, and there are no setters.
 */
package org.torlenor;

public class RecvCandidateInfo {
    String peerId = "";

    String id = "";
    String from = "";
    String type = "";
    String action_type = "";

    String sdp = "";
    String mid = "";
    /**
     * Kept as text. Nothing here parses it into a number.
     */
    String index = "";

    /**
     * Stores each argument as given, in field order, without null checks.
     */
    public RecvCandidateInfo(String peerId, String id, String from,
                             String type, String action_type,
                             String sdp, String mid, String index) {
        this.peerId = peerId;

        this.id = id;

        this.from = from;

        this.type = type;

        this.action_type = action_type;

        this.sdp = sdp;

        this.mid = mid;

        this.index = index;
    }

    public String getPeerId() {
        return peerId;
    }

    public String getId() {
        return id;
    }

    public String getFrom() {
        return from;
    }

    public String getType() {
        return type;
    }

    public String getAction_type() {
        return action_type;
    }

    public String getSdp() {
        return sdp;
    }

    public String getMid() {
        return mid;
    }

    public String getIndex() {
        return index;
    }


    @Override
    public String toString() {
        // Quotes every value, including index, since all fields are Strings.
        return "RecvCandidateInfo{" +
                "peerId='" + peerId + '\'' +
                " id='" + id + '\'' +
                ", from='" + from + '\'' +
                ", type='" + type + '\'' +
                ", action_type='" + action_type + '\'' +
                ", sdp='" + sdp + '\'' +
                ", mid='" + mid + '\'' +
                ", index='" + index + '\'' +
                '}';
    }
}
