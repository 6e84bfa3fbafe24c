/*
 * A mutable holder for a conference SDP with its room, session id, own number and sender number.
 * The constructor takes the media type as a native int and converts it through
 * CallMediaType.fromNativeIndex. getMediaType returns the enum ordinal instead, so an int passed
 * in comes back unchanged only when that mapping matches the ordinals. The fields are
 * package-private, and every setter replaces a value with no checks.
 */
package org.torlenor;

public class ConfSdpInfo {
    String room;
    String initiateSid;
    String mzNumber;
    String senderNumber;
    String sdpType;
    String sdp;
    GartanixXMPPEnum.CallMediaType mediaType;

    public ConfSdpInfo(String room, String initiateSid,  String mzNumber, String senderNumber,  String sdpType, String sdp, int mediaType) {
        // These empty defaults are overwritten by the constructor arguments that follow, so a null
        // argument stays null.
        this.room = "";
        this.initiateSid = "";
        this.mzNumber = "";
        this.senderNumber = "";
        this.sdpType = "";
        this.sdp = "";
        this.mediaType = GartanixXMPPEnum.CallMediaType.CallMediaAudio;
        this.room = room;
        this.initiateSid = initiateSid;
        this.mzNumber = mzNumber;
        this.senderNumber = senderNumber;
        this.sdpType = sdpType;
        this.sdp = sdp;
        this.mediaType = GartanixXMPPEnum.CallMediaType.fromNativeIndex(mediaType);
    }

    public String getRoom() {
        return this.room;
    }

    public String getInitiateSid() {
        return this.initiateSid;
    }

    public String getMzNumber() {
        return this.mzNumber;
    }

    public String getSenderNumber() {
        return this.senderNumber;
    }

    public String getSdpType() {
        return this.sdpType;
    }

    public String getSdp() {
        return this.sdp;
    }

    /**
     * Throws NullPointerException if setMediaType was given null.
     */
    public int getMediaType() {
        return this.mediaType.ordinal();
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setInitiateSid(String initiateSid) {
        this.initiateSid = initiateSid;
    }

    public void setMzNumber(String mzNumber) {
        this.mzNumber = mzNumber;
    }

    public void setSenderNumber(String senderNumber) {
        this.senderNumber = senderNumber;
    }

    public void setSdpType(String sdpType) {
        this.sdpType = sdpType;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    public void setMediaType(GartanixXMPPEnum.CallMediaType mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public String toString() {
        // Includes the whole SDP body along with the sender and room values.
        return "ConfSdpInfo{, room='" + this.room + '\'' + ", initiateSid='" + this.initiateSid + '\'' + ", mzNumber='" + this.mzNumber + '\'' + ", senderNumber='" + this.senderNumber + '\'' + ", sdpType='" + this.sdpType + '\'' + ", sdp='" + this.sdp + '\'' + ", mediaType='" + this.mediaType + '\'' + '}';
    }
}
