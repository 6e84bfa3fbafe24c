/*
 * Holds the payload of a video call request: caller identity, STUN/TURN settings, the media
 * parameters of both sides, and the SDP with its type. It also inherits the ResponseBody fields
 * (return_code, result_code, roomId, action) shown in toString. CallVideoRequest reads these
 * getters and flattens them into JSON. It takes the two sides' parameters from the p2pA/p2pB
 * strings, not from the videoParamA/videoParamB objects. Three constructors differ only in whether
 * they set sdpType or the p2p strings.
 */
package com.gartanix.xmpp.entity.CallInfo.content;

import com.gartanix.rtc.config.P2PAudioVideoSetting;
import com.gartanix.xmpp.entity.ResponseBody;

import java.io.Serializable;

public class CallVideoRequestContent extends ResponseBody implements Serializable {

    private String nickName;
    private String mzNumber;
    private String mobile;
    private String stun;
    private String turn;
    /**
     * Typed settings for each side. They are kept alongside p2pA/p2pB, but CallVideoRequest
     * serializes only the string forms.
     */
    private P2PAudioVideoSetting videoParamA;
    private P2PAudioVideoSetting videoParamB;
    private String connectType;
    private String mediaType;
    /**
     * Defaults to "offer". Only the 12-argument constructor or setSdpType replace it, so the 11-
     * and 13-argument constructors always yield "offer".
     */
    private String sdpType = "offer";
    private String sdp;
    private String avatarID;
    /**
     * JSON object text for each side's settings. CallVideoRequest parses it with new JSONObject,
     * so it must be set, through the 13-argument constructor or the setters, before a request is
     * built. The other constructors leave both null.
     */
    private String p2pA, p2pB;

    /**
     * Sets every field except p2pA/p2pB and sdpType, which stay null and "offer".
     */
    public CallVideoRequestContent(String nickName, String mzNumber, String mobile, String stun, String turn,
                                   P2PAudioVideoSetting videoParamA, P2PAudioVideoSetting videoParamB,
                                   String connectType, String mediaType, String sdp, String avatarID) {
        this.nickName = nickName;
        this.mzNumber = mzNumber;
        this.mobile = mobile;
        this.stun = stun;
        this.turn = turn;
        this.videoParamA = videoParamA;
        this.videoParamB = videoParamB;
        this.connectType = connectType;
        this.mediaType = mediaType;
        this.sdp = sdp;
        this.avatarID = avatarID;
    }

    /**
     * Repeats the 11-argument assignments instead of chaining, then adds p2pA/p2pB. sdpType keeps
     * its "offer" default.
     */
    public CallVideoRequestContent(String nickName, String mzNumber, String mobile, String stun, String turn,
                                   P2PAudioVideoSetting videoParamA, P2PAudioVideoSetting videoParamB,
                                   String connectType, String mediaType, String sdp, String avatarID, String p2pA, String p2pB) {
        this.nickName = nickName;
        this.mzNumber = mzNumber;
        this.mobile = mobile;
        this.stun = stun;
        this.turn = turn;
        this.videoParamA = videoParamA;
        this.videoParamB = videoParamB;
        this.connectType = connectType;
        this.mediaType = mediaType;
        this.sdp = sdp;
        this.avatarID = avatarID;
        this.p2pA = p2pA;
        this.p2pB = p2pB;
    }

    public String getAvatarID() {
        return avatarID;
    }

    public void setAvatarID(String avatarID) {
        this.avatarID = avatarID;
    }

    @Override
    public String toString() {
        // Lists the inherited ResponseBody fields, but not p2pA or p2pB.
        return "CallVideoRequestContent{" +
                "nickName='" + nickName + '\'' +
                ", mzNumber='" + mzNumber + '\'' +
                ", mobile='" + mobile + '\'' +
                ", stun='" + stun + '\'' +
                ", turn='" + turn + '\'' +
                ", videoParamA=" + videoParamA +
                ", videoParamB=" + videoParamB +
                ", connectType='" + connectType + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", sdpType='" + sdpType + '\'' +
                ", sdp='" + sdp + '\'' +
                ", avatarID='" + avatarID + '\'' +
                ", return_code=" + return_code +
                ", result_code='" + result_code + '\'' +
                ", roomId='" + roomId + '\'' +
                ", action='" + action + '\'' +
                '}';
    }

    //决定是offer还是Answer，一般不用传，自己默认给
    public CallVideoRequestContent(String nickName, String mzNumber, String mobile, String stun, String turn,
                                   P2PAudioVideoSetting videoParamA, P2PAudioVideoSetting videoParamB,
                                   String connectType, String mediaType, String sdpType, String sdp, String avatarID) {
        // The chained constructor runs the field initializers first, so sdpType is "offer" here.
        // The next line then overrides it. Passing null leaves sdpType null.
        this(nickName, mzNumber, mobile, stun, turn, videoParamA, videoParamB, connectType, mediaType, sdp, avatarID);
        this.sdpType = sdpType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMzNumber() {
        return mzNumber;
    }

    public void setMzNumber(String mzNumber) {
        this.mzNumber = mzNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStun() {
        return stun;
    }

    public void setStun(String stun) {
        this.stun = stun;
    }

    public String getTurn() {
        return turn;
    }

    public void setTurn(String turn) {
        this.turn = turn;
    }

    public P2PAudioVideoSetting getVideoParamA() {
        return videoParamA;
    }

    public void setVideoParamA(P2PAudioVideoSetting videoParamA) {
        this.videoParamA = videoParamA;
    }

    public P2PAudioVideoSetting getVideoParamB() {
        return videoParamB;
    }

    public void setVideoParamB(P2PAudioVideoSetting videoParamB) {
        this.videoParamB = videoParamB;
    }

    public String getConnectType() {
        return connectType;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getSdpType() {
        return sdpType;
    }

    public void setSdpType(String sdpType) {
        this.sdpType = sdpType;
    }

    public String getSdp() {
        return sdp;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    /**
     * CallVideoRequest parses this value as the "videoParamA" JSON object.
     */
    public String getP2pA() {
        return p2pA;
    }

    public void setP2pA(String p2pA) {
        this.p2pA = p2pA;
    }

    public String getP2pB() {
        return p2pB;
    }

    public void setP2pB(String p2pB) {
        this.p2pB = p2pB;
    }
}
