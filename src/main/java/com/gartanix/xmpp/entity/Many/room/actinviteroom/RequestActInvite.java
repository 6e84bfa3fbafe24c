package com.gartanix.xmpp.entity.Many.room.actinviteroom;

import com.gartanix.xmpp.annotation.IdType;

import java.io.Serializable;

/**
 * One invitee: number, role in the room, whether the invite upgrades a P2P call, and the jid
 * of the P2P peer.
 */
public class RequestActInvite implements Serializable {
    private String number;
    private String idType;
    private boolean isP2P;
    private String jid;

    public RequestActInvite() {
    }

    public RequestActInvite(String number, @IdType String idType, boolean isP2P, String jid) {
        this.number = number;
        this.idType = idType;
        this.isP2P = isP2P;
        this.jid = jid;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setIdType(@IdType String idType) {
        this.idType = idType;
    }

    public void setP2P(boolean p2P) {
        isP2P = p2P;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    @Override
    public String toString() {
        return "RequestActInvite{number='" + number + "', idType='" + idType + "', isP2P=" + isP2P + ", jid='" + jid + "'}";
    }
}
