package com.gartanix.xmpp.entity.UserInfo.response;

import com.gartanix.rtc.config.P2PAudioVideoSetting;

import java.io.Serializable;

/**
 * One user from "query_user": identity (myself "1" is this account), version, presence (state,
 * pst, ol, cflag), STUN/TURN servers and the P2P video settings.
 */
public class ResponseQueryUserInfo implements Serializable {
    private String myself;
    private String mzNum;
    private String jid;
    private String nickName;
    private String mobile;
    private String avatarID;
    private String xmpp_ver;
    private String ver;
    private String contact_ver;
    private String state;
    private String pst;
    private String ol;
    private String cflag;
    private String stun;
    private String turn;
    private String stun2;
    private String turn2;
    private P2PAudioVideoSetting p2p_A;
    private P2PAudioVideoSetting p2p_B;
    /** The p2p_A and p2p_B objects as JSON text, set by the parser. */
    private String p2pA;
    private String p2pB;

    public String getMyself() {
        return myself;
    }

    public String getMzNum() {
        return mzNum;
    }

    public String getJid() {
        return jid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatarID() {
        return avatarID;
    }

    public String getXmpp_ver() {
        return xmpp_ver;
    }

    public String getVer() {
        return ver;
    }

    public String getContact_ver() {
        return contact_ver;
    }

    public String getState() {
        return state;
    }

    public String getPst() {
        return pst;
    }

    public String getOl() {
        return ol;
    }

    public String getCflag() {
        return cflag;
    }

    public String getStun() {
        return stun;
    }

    public String getTurn() {
        return turn;
    }

    public String getStun2() {
        return stun2;
    }

    public String getTurn2() {
        return turn2;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public P2PAudioVideoSetting getP2p_A() {
        return p2p_A;
    }

    public P2PAudioVideoSetting getP2p_B() {
        return p2p_B;
    }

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

    @Override
    public String toString() {
        return "ResponseQueryUserInfo{myself='" + myself + "', mzNum='" + mzNum + "', jid='" + jid + "', nickName='" + nickName
                + "', xmpp_ver='" + xmpp_ver + "', ver='" + ver + "', state='" + state + "', pst='" + pst + "', ol='" + ol
                + "', cflag='" + cflag + "', stun='" + stun + "', turn='" + turn + "'}";
    }
}
