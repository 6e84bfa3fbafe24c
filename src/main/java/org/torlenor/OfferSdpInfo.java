/*
 * Carries a call offer: peer identity, session id, STUN and TURN strings, SDP text, video size and
 * frame rate, media kind and connection mode. It is the payload of xmppSendOfferSdp and
 * xmppSendOfferCandidate, and of the observer's onXmppRecvOfferSdp. The constructor takes
 * mediaType and connectType as ints and converts them with fromNativeIndex. The getters return
 * them as ordinals again, while the setters take enum constants. An out-of-range int therefore
 * fails at construction, and a null set through a setter fails later in the getter.
 */
package org.torlenor;

public class OfferSdpInfo {
    String jid = "";
    String initiateSid = "";
    String stun = "";
    String turn = "";
    String nickName = "";
    String mzNumber = "";
    String mobile = "";
    String sdpType = "";
    String sdp = "";
    int width = 0;
    int height = 0;
    int fps = 0;
    /**
     * The audio and auto defaults are replaced by the constructor, which always converts its int
     * arguments.
     */
    GartanixXMPPEnum.CallMediaType mediaType = GartanixXMPPEnum.CallMediaType.CallMediaAudio;
    GartanixXMPPEnum.ConnectType connectType = GartanixXMPPEnum.ConnectType.ConnectAuto;

    /**
     * Fourteen parameters: nine Strings, width, height and fps, then the media and connect
     * indices.
     */
    public OfferSdpInfo(String jid, String initiateSid, String stun,
                        String turn, String nickName, String mzNumber,
                        String mobile, String sdpType, String sdp,
                        int width, int height, int fps,
                        int mediaType, int connectType) {
        this.jid = jid;

        this.initiateSid = initiateSid;

        this.stun = stun;

        this.turn = turn;

        this.nickName = nickName;

        this.mzNumber = mzNumber;

        this.mobile = mobile;

        this.sdpType = sdpType;

        this.sdp = sdp;

        this.width = width;

        this.height = height;

        this.fps = fps;

        // Example: mediaType 1 becomes CallMediaVideo. A value of 3 or more, or a negative value,
        // throws ArrayIndexOutOfBoundsException.
        this.mediaType = GartanixXMPPEnum.CallMediaType.fromNativeIndex(mediaType);

        this.connectType = GartanixXMPPEnum.ConnectType.fromNativeIndex(connectType);
    }

    public String getJid() {
        return jid;
    }

    public String getInitiateSid() {
        return initiateSid;
    }

    public String getStun() {
        return stun;
    }

    public String getTurn() {
        return turn;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMzNumber() {
        return mzNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSdpType() {
        return sdpType;
    }

    public String getSdp() {
        return sdp;
    }


    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getMediaType() {
        // Returns the position, not the constant, so CallMediaVideo comes back as 1. This mirrors
        // the constructor's int argument.
        return mediaType.ordinal();
    }

    public int getConnectType() {
        // Same ordinal encoding as getMediaType; ConnectRelay returns 2.
        return connectType.ordinal();
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setInitiateSid(String initiateSid) {
        this.initiateSid = initiateSid;
    }

    public void setStun(String stun) {
        this.stun = stun;
    }

    public void setTurn(String turn) {
        this.turn = turn;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setMzNumber(String mzNumber) {
        this.mzNumber = mzNumber;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSdpType(String sdpType) {
        this.sdpType = sdpType;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setMediaType(GartanixXMPPEnum.CallMediaType mediaType) {
        // Accepts the enum directly with no null check. A null here makes getMediaType throw
        // NullPointerException.
        this.mediaType = mediaType;
    }

    public void setConnectType(GartanixXMPPEnum.ConnectType connectType) {
        this.connectType = connectType;
    }

    @Override
    public String toString() {
        // Enum fields print by name, so mediaType shows as 'CallMediaVideo' even though
        // getMediaType returns 1.
        return "OfferSdpInfo{" +
                ", jid='" + jid + '\'' +
                ", initiateSid='" + initiateSid + '\'' +
                ", stun='" + stun + '\'' +
                ", turn='" + turn + '\'' +
                ", nickName='" + nickName + '\'' +
                ", mzNumber='" + mzNumber + '\'' +
                ", mobile='" + mobile + '\'' +
                ", sdpType='" + sdpType + '\'' +
                ", sdp='" + sdp + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", fps='" + fps + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", connectType='" + connectType + '\'' +
                '}';
    }
}
