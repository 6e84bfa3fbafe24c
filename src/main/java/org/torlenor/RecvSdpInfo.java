package org.torlenor;

/**
 * Holds a received SDP message: three flags, an int connection type, and fourteen Strings covering
 * sender, ids, version, media kind, session id, STUN and TURN data, nickname, number and the SDP
 * itself. The constructor sets everything. sdp is the only field with a setter, so the SDP text
 * can be replaced while the rest of the message stays as received. Unlike OfferSdpInfo, no field
 * is converted to a GartanixXMPPEnum type: conntype stays an int and mediaType stays a String.
 */
public class RecvSdpInfo {
    /**
     * The boolean getters are named isbInitiator, isbConference and isbAutoAccept, keeping the b
     * prefix.
     */
    boolean bInitiator = false;
    boolean bConference = false;

    boolean bAutoAccept = false;

    /**
     * Raw int with no mapping to ConnectType in this class.
     */
    int conntype = 0;
    String peerId = "";
    String id = "";
    String from = "";
    String type = "";
    String action_type = "";
    String version = "";
    /**
     * Stored as a String, unlike OfferSdpInfo, which holds CallMediaType.
     */
    String mediaType = "";
    String initiate_sid = "";
    String stuninfo = "";
    String turninfo = "";
    String nickname = "";
    String mznumber = "";
    String sdpType = "";
    String sdp = "";

    /**
     * Eighteen parameters: three booleans, then conntype, then fourteen Strings. Arguments are
     * stored without checks, so a null one remains null.
     */
    public RecvSdpInfo(boolean bInitiator, boolean bConference, boolean bAutoAccept,
                       int conntype, String peerId, String id,
                       String from, String type, String action_type,
                       String version, String mediaType, String initiate_sid,
                       String stuninfo, String turninfo, String nickname,
                       String mznumber, String sdpType, String sdp) {
        this.bInitiator = bInitiator;

        this.bConference = bConference;

        this.bAutoAccept = bAutoAccept;

        this.conntype = conntype;

        this.peerId = peerId;

        this.id = id;

        this.from = from;

        this.type = type;

        this.action_type = action_type;

        this.version = version;

        this.mediaType = mediaType;

        this.initiate_sid = initiate_sid;

        this.stuninfo = stuninfo;

        this.turninfo = turninfo;

        this.nickname = nickname;

        this.mznumber = mznumber;

        this.sdpType = sdpType;

        this.sdp = sdp;
    }

    public boolean isbInitiator() {
        return bInitiator;
    }

    public boolean isbConference() {
        return bConference;
    }

    public boolean isbAutoAccept() {
        return bAutoAccept;
    }

    public int getConntype() {
        return conntype;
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

    public String getVersion() {
        return version;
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

    public String getNickname() {
        return nickname;
    }

    public String getMznumber() {
        return mznumber;
    }

    public String getSdpType() {
        return sdpType;
    }

    public String getSdp() {
        return sdp;
    }

    /**
     * The only mutator in the class. A null argument makes toString print sdp='null'.
     */
    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    @Override
    public String toString() {
        // Booleans and conntype print bare, and every String is single-quoted.
        return "RecvSdpInfo{" +
                "bInitiator=" + bInitiator +
                ", bConference=" + bConference +
                ", bAutoAccept=" + bAutoAccept +
                ", conntype=" + conntype +
                ", peerId='" + peerId + '\'' +
                ", id='" + id + '\'' +
                ", from='" + from + '\'' +
                ", type='" + type + '\'' +
                ", action_type='" + action_type + '\'' +
                ", version='" + version + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", initiate_sid='" + initiate_sid + '\'' +
                ", stuninfo='" + stuninfo + '\'' +
                ", turninfo='" + turninfo + '\'' +
                ", nickname='" + nickname + '\'' +
                ", mznumber='" + mznumber + '\'' +
                ", sdpType='" + sdpType + '\'' +
                ", sdp='" + sdp + '\'' +
                '}';
    }
}
