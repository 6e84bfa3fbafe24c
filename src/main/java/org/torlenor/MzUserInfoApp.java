/*
 * Holds a user's profile, presence, ICE server, room and connection values as one record. Its only
 * constructor fills every field in declaration order. There are getters and no setters, so code
 * outside the package sees a fixed snapshot. toString renders all eighteen fields.
 */
package org.torlenor;

/**
 * Holds user details. The fields are package-private, so code in org.torlenor can read and change
 * them without going through the getters.
 */
public class MzUserInfoApp {
    /**
     * These "" and 0 defaults are overwritten by the constructor. Passing null there leaves a null
     * field, which toString prints as "null".
     */
    String mzNumber = "";
    String jid = "";
    String name = "";
    String signing = "";
    String avatarHash = "";
    String version = "";
    String contactVersion = "";
    String presenceState = "";
    String presenceShow = "";
    String stun = "";
    String turn = "";
    String room = "";
    String roomPwd = "";
    String psw = "";
    /**
     * state and online are plain ints with no enum mapping in this class.
     */
    int state = 0;
    int online = 0;
    boolean available = false;
    /**
     * Stored as a raw int. Unlike OfferSdpInfo, nothing here converts it to
     * GartanixXMPPEnum.ConnectType.
     */
    int connectType = 0;

    /**
     * Eighteen parameters: fourteen Strings, then state, online, available and connectType.
     * Arguments are stored as given, with no checks, so callers must keep this exact order.
     */
    public MzUserInfoApp(String mzNumber, String jid, String name,
                         String signing, String avatarHash, String version,
                         String contactVersion, String presenceState,
                         String presenceShow, String stun, String turn,
                         String room, String roomPwd, String psw,
                         int state, int online, boolean available,
                         int connectType
    ) {
        this.mzNumber = mzNumber;

        this.jid = jid;

        this.name = name;

        this.signing = signing;

        this.avatarHash = avatarHash;

        this.version = version;

        this.contactVersion = contactVersion;

        this.presenceState = presenceState;

        this.presenceShow = presenceShow;

        this.stun = stun;

        this.turn = turn;

        this.room = room;

        this.roomPwd = roomPwd;

        this.psw = psw;

        this.state = state;

        this.online = online;

        this.available = available;

        this.connectType = connectType;
    }

    public String getMzNumber() {
        return mzNumber;
    }

    public String getJid() {
        return jid;
    }

    public String getName() {
        return name;
    }

    public String getSigning() {
        return signing;
    }

    public String getAvatarHash() {
        return avatarHash;
    }

    public String getVersion() {
        return version;
    }

    public String getContactVersion() {
        return contactVersion;
    }

    public String getPresenceState() {
        return presenceState;
    }

    public String getPresenceShow() {
        return presenceShow;
    }

    public String getStun() {
        return stun;
    }

    public String getTurn() {
        return turn;
    }

    public String getRoom() {
        return room;
    }

    public String getRoomPwd() {
        return roomPwd;
    }

    public String getPsw() {
        return psw;
    }

    public int getState() {
        return state;
    }

    public int getOnline() {
        return online;
    }

    /**
     * Boolean getter with a get prefix rather than is.
     */
    public boolean getAvailable() {
        return available;
    }

    public int getConnectType() {
        return connectType;
    }

    @Override
    public String toString() {
        // Quotes String values and prints numbers and the boolean bare, for example state=1,
        // available=true.
        return "MzUserInfoApp{" +
                "mzNumber='" + mzNumber + '\'' +
                ", jid='" + jid + '\'' +
                ", name='" + name + '\'' +
                ", signing='" + signing + '\'' +
                ", avatarHash='" + avatarHash + '\'' +
                ", version='" + version + '\'' +
                ", contactVersion='" + contactVersion + '\'' +
                ", presenceState='" + presenceState + '\'' +
                ", presenceShow='" + presenceShow + '\'' +
                ", stun='" + stun + '\'' +
                ", turn='" + turn + '\'' +
                ", room='" + room + '\'' +
                ", roomPwd='" + roomPwd + '\'' +
                ", psw='" + psw + '\'' +
                ", state=" + state +
                ", online=" + online +
                ", available=" + available +
                ", connectType=" + connectType +
                '}';
    }
}
