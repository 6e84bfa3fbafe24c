/*
 * A mutable holder for an answer's SDP together with the sender's jid, session id, nickname and
 * number. The constructor takes the media type as a native int and converts it with
 * CallMediaType.fromNativeIndex. getMediaType returns the enum ordinal, so a round trip gives back
 * the same int only if fromNativeIndex maps each index to the matching ordinal. Fields are
 * package-private, so code in org.torlenor can read them directly.
 */
package org.torlenor;

public class AnswerSdpInfo {
    String jid;
    String initiateSid;
    String nickName;
    String mzNumber;
    String sdpType;
    String sdp;
    GartanixXMPPEnum.CallMediaType mediaType;

    public AnswerSdpInfo(String jid, String initiateSid, String nickName, String mzNumber, String sdpType, String sdp, int mediaType) {
        // These empty defaults are overwritten at once by the arguments, so a null argument stays
        // null.
        this.jid = "";
        this.initiateSid = "";
        this.nickName = "";
        this.mzNumber = "";
        this.sdpType = "";
        this.sdp = "";
        this.mediaType = GartanixXMPPEnum.CallMediaType.CallMediaAudio;
        this.jid = jid;
        this.initiateSid = initiateSid;
        this.nickName = nickName;
        this.mzNumber = mzNumber;
        this.sdpType = sdpType;
        this.sdp = sdp;
        // Whatever fromNativeIndex returns is stored as is.
        this.mediaType = GartanixXMPPEnum.CallMediaType.fromNativeIndex(mediaType);
    }

    public String getJid() {
        return this.jid;
    }

    public String getInitiateSid() {
        return this.initiateSid;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getMzNumber() {
        return this.mzNumber;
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

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setInitiateSid(String initiateSid) {
        this.initiateSid = initiateSid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setMzNumber(String mzNumber) {
        this.mzNumber = mzNumber;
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
        // The full SDP text is included, so the string can be long.
        return "AnswerSdpInfo{, jid='" + this.jid + '\'' + ", initiateSid='" + this.initiateSid + '\'' + ", nickName='" + this.nickName + '\'' + ", mzNumber='" + this.mzNumber + '\'' + ", sdpType='" + this.sdpType + '\'' + ", sdp='" + this.sdp + '\'' + ", mediaType='" + this.mediaType + '\'' + '}';
    }
}
