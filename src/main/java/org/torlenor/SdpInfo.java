/*
 * Plain mutable holder for the values of one call setup: whether this side started it, whether it
 * is a conference or auto-accepted, a connection type, the target, media type, session id, STUN
 * and TURN strings, room, nickname, two party numbers and an SDP payload with its type. Each field
 * has a getter and a setter, and the fields are package-private, so other org.torlenor code can
 * also write them directly. toString renders every field.
 */
package org.torlenor;

public class SdpInfo {
    /**
     * Every field starts from a default (false, 0 or the empty string), so a field holds null only
     * if null is passed to the constructor or a setter.
     */
    boolean initiator = false;// 主叫还是被叫
    boolean conference = false;//是否是会议
    boolean autoAccept = false;//是否自动接听
    /**
     * A plain int with no validation; nothing in this class gives meaning to any value other than
     * the default 0.
     */
    int conntype = 0;//是呼入还是呼出

    String to = "";
    String mediaType = "";
    String initiate_sid = "";
    String stuninfo = "";
    String turninfo = "";

    String room = "";
    String nickname = "";
    String mznumber = "";
    String peernumber = "";

    String sdpType = "";
    /**
     * Holds the payload text as given; nothing here parses it or checks it against sdpType.
     */
    String sdp = "";

    /**
     * Sets thirteen of the fifteen fields. autoAccept and nickname are not parameters, so a new
     * instance has autoAccept false and an empty nickname until their setters run. The parameter
     * order differs from the field order: conntype comes third, and room is followed directly by
     * mznumber. Take care when passing many adjacent strings. A null argument replaces the
     * empty-string default.
     */
    public SdpInfo(boolean initiator, boolean conference, int conntype, String to, String mediaType, String initiate_sid, String stuninfo, String turninfo, String room, String mznumber,String peernumber, String sdpType, String sdp) {
        this.initiator = initiator;
        this.conference = conference;
        this.conntype = conntype;
        this.to = to;
        this.mediaType = mediaType;
        this.initiate_sid = initiate_sid;
        this.stuninfo = stuninfo;
        this.turninfo = turninfo;
        this.room = room;
        this.mznumber = mznumber;
        this.peernumber = peernumber;
        this.sdpType = sdpType;
        this.sdp = sdp;
    }

    public boolean isInitiator() {
        return initiator;
    }

    public boolean isConference() {
        return conference;
    }

    public boolean isAutoAccept() {
        return autoAccept;
    }

    public int getConntype() {
        return conntype;
    }

    public String getTo() {
        return to;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getInitiate_sid() {
        return initiate_sid;
    }

    public String getStuninfo() {
        return stuninfo;
    }

    public String getTurninfo() {
        return turninfo;
    }

    public String getRoom() {
        return room;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMznumber() {
        return mznumber;
    }

    public String getPeernumber() {
        return peernumber;
    }

    public String getSdpType() {
        return sdpType;
    }

    public String getSdp() {
        return sdp;
    }

    public void setInitiator(boolean initiator) {
        this.initiator = initiator;
    }

    public void setConference(boolean conference) {
        this.conference = conference;
    }

    public void setAutoAccept(boolean autoAccept) {
        this.autoAccept = autoAccept;
    }

    public void setConntype(int conntype) {
        this.conntype = conntype;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setInitiate_sid(String initiate_sid) {
        this.initiate_sid = initiate_sid;
    }

    public void setStuninfo(String stuninfo) {
        this.stuninfo = stuninfo;
    }

    public void setTurninfo(String turninfo) {
        this.turninfo = turninfo;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setMznumber(String mznumber) {
        this.mznumber = mznumber;
    }

    public void setPeernumber(String peernumber) {
        this.peernumber = peernumber;
    }

    public void setSdpType(String sdpType) {
        this.sdpType = sdpType;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    /**
     * Produces one line with all fifteen fields, including the two the constructor skips. String
     * values sit in single quotes, so an empty value prints as '' and a null one as 'null'.
     */
    @Override
    public String toString() {
        return "SdpInfo{" +
                "initiator=" + initiator +
                ", conference=" + conference +
                ", autoAccept=" + autoAccept +
                ", conntype=" + conntype +
                ", to='" + to + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", initiate_sid='" + initiate_sid + '\'' +
                ", stuninfo='" + stuninfo + '\'' +
                ", turninfo='" + turninfo + '\'' +
                ", room='" + room + '\'' +
                ", nickname='" + nickname + '\'' +
                ", mznumber='" + mznumber + '\'' +
                ", peernumber='" + peernumber + '\'' +
                ", sdpType='" + sdpType + '\'' +
                ", sdp='" + sdp + '\'' +
                '}';
    }
}
