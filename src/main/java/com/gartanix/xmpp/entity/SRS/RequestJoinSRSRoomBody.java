/*
 * Carries the body of a request to join an SRS room: room id and password, whether mic and camera
 * start closed, client info, a vnum, the other party's number for a peer-to-peer call, and
 * multi-channel options such as second screens and mirror casting. The short constructor delegates
 * to the full one with neutral defaults for the last four fields. Only the first six fields have
 * accessors, and the rest are fixed at construction.
 */
package com.gartanix.xmpp.entity.SRS;

import com.gartanix.xmpp.entity.Many.room.joinroom.InvitationNumber;
import com.gartanix.xmpp.entity.Many.room.joinroom.RequestCliInfs;

import java.io.Serializable;
import java.util.List;

public class RequestJoinSRSRoomBody implements Serializable {
    private String roomId;
    private String password;
    private boolean isCloseMic;
    private boolean isCloseVideo;
    private RequestCliInfs cliInfs;
    private String vnum;
    /**
     * Set to an empty string, not null, by the short constructor.
     */
    private String p2pNumberOther ;
    // 多频道相关
    private boolean isMultiCastAllowed;
    /**
     * Null, not an empty list, when built through the short constructor.
     */
    private List<InvitationNumber> secondScreens;
    private boolean isMirrorCast;


    /**
     * Example: new RequestJoinSRSRoomBody(id, pw, true, false, infs, v) gives p2pNumberOther "",
     * isMultiCastAllowed false, isMirrorCast false and secondScreens null.
     */
    public RequestJoinSRSRoomBody(String roomId, String password, boolean isCloseMic, boolean isCloseVideo, RequestCliInfs cliInfs, String vnum) {
        this(roomId, password, isCloseMic, isCloseVideo, cliInfs, vnum, "", false, false, null);
    }

    /**
     * The parameter order differs from the field order: isMirrorCast comes before secondScreens
     * here, so positional calls must follow this signature.
     */
    public RequestJoinSRSRoomBody(String roomId, String password, boolean isCloseMic, boolean isCloseVideo, RequestCliInfs cliInfs, String vnum, String p2pNumberOther, boolean isMultiCastAllowed, boolean isMirrorCast, List<InvitationNumber> secondScreens) {
        this.roomId = roomId;
        this.password = password;
        this.isCloseMic = isCloseMic;
        this.isCloseVideo = isCloseVideo;
        this.cliInfs = cliInfs;
        this.vnum = vnum;
        this.p2pNumberOther = p2pNumberOther;
        this.isMultiCastAllowed = isMultiCastAllowed;
        this.secondScreens = secondScreens;
        this.isMirrorCast = isMirrorCast;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getIsCloseMic() {
        return isCloseMic;
    }

    public void setIsCloseMic(boolean closeMic) {
        isCloseMic = closeMic;
    }

    public boolean getIsCloseVideo() {
        return isCloseVideo;
    }

    public void setIsCloseVideo(boolean closeVideo) {
        isCloseVideo = closeVideo;
    }

    public RequestCliInfs getCliInfs() {
        return cliInfs;
    }

    public void setCliInfs(RequestCliInfs cliInfs) {
        this.cliInfs = cliInfs;
    }

    public String getVnum() {
        return vnum;
    }

    public void setVnum(String vnum) {
        this.vnum = vnum;
    }


    /**
     * Prints the first seven fields only; the multi-channel fields do not appear.
     */
    @Override
    public String toString() {
        return "RequestJoinSRSRoomBody{" +
                "roomId='" + roomId + '\'' +
                ", password='" + password + '\'' +
                ", isCloseMic=" + isCloseMic +
                ", isCloseVideo=" + isCloseVideo +
                ", cliInfs=" + cliInfs +
                ", vnum='" + vnum + '\'' +
                ", p2pNumberOther='" + p2pNumberOther + '\'' +
                '}';
    }
}
