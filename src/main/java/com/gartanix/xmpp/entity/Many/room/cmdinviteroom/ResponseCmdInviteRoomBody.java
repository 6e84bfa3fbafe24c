/*
 * Carries the body of a response to an invite-room command: the room's name, mode and kms level, a
 * coturn settings object, who sent the invite, a peer-to-peer flag, the members already present,
 * the invitees and an invite type. The room id is not declared here but inherited from
 * ResponseBody, and the overridden accessors read and write that inherited field. There is no
 * logic beyond storing and returning values.
 */
package com.gartanix.xmpp.entity.Many.room.cmdinviteroom;

import com.gartanix.xmpp.entity.ResponseBody;

import java.io.Serializable;
import java.util.List;

public class ResponseCmdInviteRoomBody extends ResponseBody implements Serializable {
    private String roomName;
    private String roomMode;
    private String kmsLevel;
    private ResponseCmdInviteRoomCoturn coturn;
    private String inviter;
    private boolean isP2P;
    /**
     * Names already in the room, kept apart from invitees; the list reference is stored as given,
     * so later edits to the caller's list show through here.
     */
    private List<String> participants_exist;
    private List<String> invitees;
    private String inviteType;



    /**
     * Leaves every field null or false, so all values must come through the setters.
     */
    public ResponseCmdInviteRoomBody() {
    }

    /**
     * Takes every field except inviteType, which stays null until setInviteType is called.
     */
    public ResponseCmdInviteRoomBody(String roomId, String roomName, String roomMode, String kmsLevel, ResponseCmdInviteRoomCoturn coturn, String inviter, boolean isP2P, List<String> participants_exist, List<String> invitees) {
        // roomId is a field of ResponseBody, written directly from this subclass.
        this.roomId = roomId;
        this.roomName = roomName;
        this.roomMode = roomMode;
        this.kmsLevel = kmsLevel;
        this.coturn = coturn;
        this.inviter = inviter;
        this.isP2P = isP2P;
        this.participants_exist = participants_exist;
        this.invitees = invitees;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomMode() {
        return roomMode;
    }

    public void setRoomMode(String roomMode) {
        this.roomMode = roomMode;
    }

    public String getKmsLevel() {
        return kmsLevel;
    }

    public void setKmsLevel(String kmsLevel) {
        this.kmsLevel = kmsLevel;
    }

    public ResponseCmdInviteRoomCoturn getCoturn() {
        return coturn;
    }

    public void setCoturn(ResponseCmdInviteRoomCoturn coturn) {
        this.coturn = coturn;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public boolean isP2P() {
        return isP2P;
    }

    public void setP2P(boolean p2P) {
        isP2P = p2P;
    }

    public List<String> getParticipants_exist() {
        return participants_exist;
    }

    public void setParticipants_exist(List<String> participants_exist) {
        this.participants_exist = participants_exist;
    }

    public List<String> getInvitees() {
        return invitees;
    }

    public void setInvitees(List<String> invitees) {
        this.invitees = invitees;
    }

    public String getInviteType() {
        return inviteType;
    }

    public void setInviteType(String inviteType) {
        this.inviteType = inviteType;
    }

    @Override
    public String toString() {
        // Prints roomId and the class's own fields in declaration order but leaves out inviteType,
        // so that value cannot be read from this output.
        return "ResponseCmdInviteRoomBody{" +
                "roomId='" + roomId + '\'' +
                ", roomName='" + roomName + '\'' +
                ", roomMode='" + roomMode + '\'' +
                ", kmsLevel='" + kmsLevel + '\'' +
                ", coturn=" + coturn +
                ", inviter='" + inviter + '\'' +
                ", isP2P=" + isP2P +
                ", participants_exist=" + participants_exist +
                ", invitees=" + invitees +
                '}';
    }
}
