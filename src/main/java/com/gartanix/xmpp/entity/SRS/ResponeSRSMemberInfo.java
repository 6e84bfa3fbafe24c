/*
 * Holds the state of one member in an SRS session as a mutable bean: identity and connection data,
 * media flags, the stream sizes on offer with the one chosen, a screen-share pull address,
 * translation settings and whiteboard settings. Most fields are plain get/set pairs, and the long
 * constructor fills the core set. setStreamProperty links two fields: the chosen stream must match
 * the width and height of an entry in the offered list. isScreenUser and
 * isNotShareCameraScreenUser sort members by stType. equals, hashCode, toString and clone each
 * work on a fixed subset of the fields, so a new field must be added to each of them by hand.
 */
package com.gartanix.xmpp.entity.SRS;

import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.xmpp.entity.SRS.notify.VStreamProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Cloneable is required here because clone() calls Object.clone, which throws
 * CloneNotSupportedException for any class that does not implement this interface.
 */
public class ResponeSRSMemberInfo implements Serializable, Comparable<ResponeSRSMemberInfo>, Cloneable {

    /**
     * 接入坐席IP
     */
    private String cliIp;
    /**
     * 接入类型：web ios andriod
     */
    private String source;
    /**
     * 手机号
     */
    private String number;
    /**
     * 化名
     */
    private String nickName;
    /**
     * 头像id
     **/
    private String avatarID;
    /**
     * 电话号码
     */
    private String mobile;
    /**
     * 坐席与SRS链接的时间
     **/
    private String joinTime;
    private String leaveTime;
    /**
     * 当前坐席一共与SRS 建立了多少条链接
     **/
    private String joinIdx;
    /**
     * SIP ID
     */
    private String idType;
    /**
     * 接入状态，normal, scTVX,scPHONE,scPC,scIOS
     */
    private String stType;
    /**
     * 角色信息，是会议主持人还是参会者
     */
    private boolean isPresenter;
    /**
     * 视频状态
     */
    private boolean isCloseVideo;
    /**
     * 音频状态
     */
    private boolean isCloseMic;
    /**
     * 扬声器状态
     */
    private boolean isCloseSpeaker;
    /**
     * 窗口可见性
     */
    private boolean isHideWin;
    /**
     * 是否是召唤页面
     */
    private boolean isDriving;
    private String level;
    /**
     * 屏幕共享暂停
     */
    private boolean isScreenPausing;
    /**
     * 视频流大小
     */
    private List<VStreamProperty> vStreamProperty;
    private String scSourceNumber;//sourceNumber
    private String scNumber;    //电视使用  3001 @ip  格式

    /**
     * 流状态，true为可接收，false为不可接收
     */
    private boolean isPlay;
    /**
     * 屏幕共享拉流的地址
     */
    private String pullStreamIp;
    /**
     * 屏幕共享拉流的端口
     */
    private int pullStreamPort;

    /**
     * say, type and the fields below keep whatever the constructor or setters give them; nothing
     * in this class checks or converts their values.
     */
    private String say;
    private String type;
    /**
     * The stream chosen for publishing. setStreamProperty only accepts a value whose width and
     * height match an entry in vStreamProperty, while setTestStreamProperty stores any value,
     * including null. No constructor sets it, so it starts as null.
     */
    private VStreamProperty streamProperty;
    /**
     * volume is not in toString, equals or hashCode, while volumeValue appears in toString only.
     * Two members that differ only in either value are still equal and hash alike.
     */
    private int volume;
    private int volumeValue;
    /**
     * Not set by any constructor and not part of equals, hashCode or toString, so it starts false
     * and changing it leaves equality and hash unchanged.
     */
    private boolean isScreenOnly;
    /**
     * 该用户是否被私聊
     */
    private boolean isPrivateChat;

    /**
     * 辅流特殊类型  SCShareRight 分享共享桌面
     * SCShareCamera 专门用于共享的摄像头
     */
    private MzRtcEngine.VideoStreamType mVideoStreamType;


    /**
     * isScreenUser and isNotShareCameraScreenUser compare stType against these values with
     * String.equals, which is exact and case-sensitive. A value that differs only in case matches
     * none of them.
     */
    private static final String USER_TYPE_TV_SCREEN = "scTVX";
    private static final String USER_TYPE_ANDROID_PHONE_SCREEN = "scPHONE";
    private static final String USER_TYPE_PC_SCREEN = "scPC";
    private static final String USER_TYPE_PHONE = "scIOS";
    private static final String USER_TYPE_SCREEN = "scSHARE";
    /**
     * This is the only value that isScreenUser accepts and isNotShareCameraScreenUser rejects.
     */
    private static final String USER_TYPE_SHARE_SHARE = "scCamera";
    /**
     * The only public type constant. It belongs to neither screen-user set, so a member whose
     * stType equals it makes both helpers return false.
     */
    public static final String USER_TYPE_NORMAL = "normal";

    /**
     * The translation fields and the whiteboard fields below can only be set through setters
     * (recognitionEngine has only a getter in this class). None of them is part of the
     * constructor, equals, hashCode or toString, so two members that differ only here compare
     * equal.
     */
    private boolean isAiTranslation;
    private String localTranLanguge;
    private String remoteTranLanguge;
    private String recognitionEngine;

    //白板相关的信息：是否开起白板，是否允许成员在白板上书写，是否显示昵称
    private boolean  whiteBoardIsOpen ;
    private boolean  whiteBoardSettingAllowOther ;
    private boolean  whiteBoardSettingShowNickName;



    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Object.clone makes a shallow copy. The copy shares the vStreamProperty list and the
     * streamProperty object with the original, so changing a list entry through one is visible
     * through the other, while replacing a field through a setter affects only that instance.
     */
    @Override
    public ResponeSRSMemberInfo clone() throws CloneNotSupportedException {
        return (ResponeSRSMemberInfo) super.clone();
    }

    @Override
    public String toString() {
        // Prints the constructor fields plus streamProperty and volumeValue. It leaves out volume,
        // isScreenOnly, the video stream type, the translation fields and the whiteboard fields,
        // so log output shows nothing for those.
        return "ResponeSRSMemberInfo{" +
                "cliIp='" + cliIp + '\'' +
                ", source='" + source + '\'' +
                ", number='" + number + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatarID='" + avatarID + '\'' +
                ", mobile='" + mobile + '\'' +
                ", joinTime='" + joinTime + '\'' +
                ", leaveTime='" + leaveTime + '\'' +
                ", joinIdx='" + joinIdx + '\'' +
                ", idType='" + idType + '\'' +
                ", stType='" + stType + '\'' +
                ", isPresenter=" + isPresenter +
                ", isCloseVideo=" + isCloseVideo +
                ", isCloseMic=" + isCloseMic +
                ", isCloseSpeaker=" + isCloseSpeaker +
                ", isHideWin=" + isHideWin +
                ", isDriving=" + isDriving +
                ", level='" + level + '\'' +
                ", isScreenPausing=" + isScreenPausing +
                ", vStreamProperty=" + vStreamProperty +
                ", scSourceNumber='" + scSourceNumber + '\'' +
                ", scNumber='" + scNumber + '\'' +
                ", isPlay=" + isPlay +
                ", pullStreamIp='" + pullStreamIp + '\'' +
                ", pullStreamPort=" + pullStreamPort +
                ", say='" + say + '\'' +
                ", type='" + type + '\'' +
                ", streamProperty=" + streamProperty +
                ", volumeValue=" + volumeValue +
                ", isPrivateChat=" + isPrivateChat +
                '}';
    }

    /**
     * Copies each argument into the field of the same name. The list reference is stored as given,
     * so later changes the caller makes to that list also change what setStreamProperty matches
     * against. streamProperty, volume, volumeValue, isScreenOnly, the stream type, translation and
     * whiteboard fields keep their defaults (null, 0 or false).
     */
    public ResponeSRSMemberInfo(String cliIp, String source,
                                String number, String nickName,
                                String avatarID, String mobile,
                                String joinTime, String leaveTime,
                                String joinIdx, String idType,
                                String stType, boolean isPresenter,
                                boolean isCloseVideo, boolean isCloseMic,
                                boolean isCloseSpeaker, boolean isHideWin,
                                boolean isDriving, String level,
                                boolean isScreenPausing,
                                List<VStreamProperty> vStreamProperty,
                                String scSourceNumber,
                                String scNumber, boolean isPlay,
                                String pullStreamIp, int pullStreamPort,
                                String say, String type,
                                boolean isPrivateChat) {
        this.cliIp = cliIp;
        this.source = source;
        this.number = number;
        this.nickName = nickName;
        this.avatarID = avatarID;
        this.mobile = mobile;
        this.joinTime = joinTime;
        this.leaveTime = leaveTime;
        this.joinIdx = joinIdx;
        this.idType = idType;
        this.stType = stType;
        this.isPresenter = isPresenter;
        this.isCloseVideo = isCloseVideo;
        this.isCloseMic = isCloseMic;
        this.isCloseSpeaker = isCloseSpeaker;
        this.isHideWin = isHideWin;
        this.isDriving = isDriving;
        this.level = level;
        this.isScreenPausing = isScreenPausing;
        this.vStreamProperty = vStreamProperty;
        this.scSourceNumber = scSourceNumber;
        this.scNumber = scNumber;
        this.isPlay = isPlay;
        this.pullStreamIp = pullStreamIp;
        this.pullStreamPort = pullStreamPort;
        this.say = say;
        this.type = type;
        this.isPrivateChat = isPrivateChat;
    }

    public String getSay() {
        return say;
    }

    public void setSay(String say) {
        this.say = say;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isPrivateChat() {
        return isPrivateChat;
    }

    public void setPrivateChat(boolean privateChat) {
        isPrivateChat = privateChat;
    }

    public String getPullStreamIp() {
        return pullStreamIp;
    }

    public void setPullStreamIp(String pullStreamIp) {
        this.pullStreamIp = pullStreamIp;
    }

    public int getPullStreamPort() {
        return pullStreamPort;
    }

    public void setPullStreamPort(int pullStreamPort) {
        this.pullStreamPort = pullStreamPort;
    }

    /**
     * Leaves every field at its default. Because stType is null, both screen-user checks return
     * false, and because both close flags are false, compareTo places the member in the first
     * group until the setters change them.
     */
    public ResponeSRSMemberInfo() {
    }

    public int getVolumeValue() {
        return volumeValue;
    }

    public void setVolumeValue(int volumeValue) {
        this.volumeValue = volumeValue;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public VStreamProperty getStreamProperty() {
        return streamProperty;
    }

    /**
     * 推流时设置  宽高必须从列表{@link #vStreamProperty}中找
     */
    public void setStreamProperty(VStreamProperty streamProperty) {
        // When the list is null the call does nothing, whatever the argument. Otherwise it scans
        // entries in list order and stops at the first one whose width and height match. For
        // example, with entries sized 640x360 and 1280x720, passing 1280x720 is stored, while
        // passing 320x180 leaves the earlier value in place. A null entry in the list makes
        // equalsWH throw NullPointerException.
        if (vStreamProperty != null) {
            for (VStreamProperty propert : vStreamProperty) {
                if (propert.equalsWH(streamProperty)) {
                    // The caller's object is stored, not the matching list entry, so any fields
                    // other than width and height come from the argument.
                    this.streamProperty = streamProperty;
                    return;
                }
            }
            new Throwable("设置的参数不匹配，请从列表vStreamProperty 中选择合适的值进行设置");
        }
    }

    /**
     * Skips the list check in setStreamProperty and stores the value as given, even when
     * vStreamProperty is null or has no matching size.
     */
    public void setTestStreamProperty(VStreamProperty streamProperty) {
        this.streamProperty = streamProperty;
    }

    public String getScSourceNumber() {
        return scSourceNumber;
    }

    public void setScSourceNumber(String scSourceNumber) {
        this.scSourceNumber = scSourceNumber;
    }

    public String getScNumber() {
        return scNumber;
    }

    public void setScNumber(String scNumber) {
        this.scNumber = scNumber;
    }

    public String getCliIp() {
        return cliIp;
    }

    public void setCliIp(String cliIp) {
        this.cliIp = cliIp;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarID() {
        return avatarID;
    }

    public void setAvatarID(String avatarID) {
        this.avatarID = avatarID;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getJoinIdx() {
        return joinIdx;
    }

    public void setJoinIdx(String joinIdx) {
        this.joinIdx = joinIdx;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getStType() {
        return stType;
    }

    public void setStType(String stType) {
        this.stType = stType;
    }

    public boolean isPresenter() {
        return isPresenter;
    }

    public void setPresenter(boolean presenter) {
        isPresenter = presenter;
    }

    public boolean isCloseVideo() {
        return isCloseVideo;
    }

    public void setCloseVideo(boolean closeVideo) {
        isCloseVideo = closeVideo;
    }

    public boolean isCloseMic() {
        return isCloseMic;
    }

    public void setCloseMic(boolean closeMic) {
        isCloseMic = closeMic;
    }

    public boolean isCloseSpeaker() {
        return isCloseSpeaker;
    }

    public void setCloseSpeaker(boolean closeSpeaker) {
        isCloseSpeaker = closeSpeaker;
    }

    public boolean isHideWin() {
        return isHideWin;
    }

    public void setHideWin(boolean hideWin) {
        isHideWin = hideWin;
    }

    public boolean isDriving() {
        return isDriving;
    }

    public void setDriving(boolean driving) {
        isDriving = driving;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public boolean isScreenPausing() {
        return isScreenPausing;
    }

    public void setScreenPausing(boolean screenPausing) {
        isScreenPausing = screenPausing;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * which values setStreamProperty will later accept.
     */
    public List<VStreamProperty> getvStreamProperty() {
        return vStreamProperty;
    }

    public void setvStreamProperty(List<VStreamProperty> vStreamProperty) {
        this.vStreamProperty = vStreamProperty;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    /**
     * 屏幕共享用户
     */
    public boolean isScreenUser() {
        // Each comparison calls equals on a non-null constant, so a null stType gives false rather
        // than throwing. For example, "scPC" gives true, and "normal" or null gives false.
        return USER_TYPE_ANDROID_PHONE_SCREEN.equals(stType) ||
                USER_TYPE_PC_SCREEN.equals(stType) || USER_TYPE_TV_SCREEN.equals(stType) ||
                USER_TYPE_PHONE.equals(stType) || USER_TYPE_SCREEN.equals(stType) || USER_TYPE_SHARE_SHARE.equals(stType);
    }

    //屏幕共享用户（不含共享摄像头用户）
    public boolean isNotShareCameraScreenUser() {
        // Matches the same values as isScreenUser except "scCamera". A member of that type is a
        // screen user under isScreenUser but gives false here.
        return USER_TYPE_ANDROID_PHONE_SCREEN.equals(stType) ||
                USER_TYPE_PC_SCREEN.equals(stType) || USER_TYPE_TV_SCREEN.equals(stType) ||
                USER_TYPE_PHONE.equals(stType) || USER_TYPE_SCREEN.equals(stType);
    }

    /**
     * 辅流的类型，不是共享摄像头  就是其它
     */
    public MzRtcEngine.VideoStreamType getVideoStreamType() {
        // No constructor sets this field, so it stays null until setVideoStreamType is called.
        return mVideoStreamType;
    }

    public void setVideoStreamType(MzRtcEngine.VideoStreamType mVideoStreamType) {
        this.mVideoStreamType = mVideoStreamType;
    }


    public void setAiTranslation(boolean aiTranslation) {
        isAiTranslation = aiTranslation;
    }

    public boolean isAiTranslation() {
        return isAiTranslation;
    }

    public String getLocalTranLanguge() {
        return localTranLanguge;
    }
    public String getRemoteTranLanguge() {
        return remoteTranLanguge;
    }
    public void setLocalTranLanguge(String localTranLanguge) {
        this.localTranLanguge = localTranLanguge;
    }
    public void setRemoteTranLanguge(String remoteTranLanguge) {
        this.remoteTranLanguge = remoteTranLanguge;
    }



    public String getRecognitionEngine() {
        return recognitionEngine;
    }


    public boolean isWhiteBoardIsOpen() {
        return whiteBoardIsOpen;
    }

    public void setWhiteBoardIsOpen(boolean whiteBoardIsOpen) {
        this.whiteBoardIsOpen = whiteBoardIsOpen;
    }

    public boolean isWhiteBoardSettingAllowOther() {
        return whiteBoardSettingAllowOther;
    }

    public void setWhiteBoardSettingAllowOther(boolean whiteBoardSettingAllowOther) {
        this.whiteBoardSettingAllowOther = whiteBoardSettingAllowOther;
    }

    public boolean isWhiteBoardSettingShowNickName() {
        return whiteBoardSettingShowNickName;
    }

    public void setWhiteBoardSettingShowNickName(boolean whiteBoardSettingShowNickName) {
        this.whiteBoardSettingShowNickName = whiteBoardSettingShowNickName;
    }

    public boolean isScreenOnly() {
        return isScreenOnly;
    }

    public void setScreenOnly(boolean screenOnly) {
        isScreenOnly = screenOnly;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() instead of using instanceof means an instance of a subclass is
        // never equal to an instance of this class, which keeps the method symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        ResponeSRSMemberInfo memberInfo = (ResponeSRSMemberInfo) o;
        // Primitive fields are compared first because they are cheap. The reference fields after
        // them go through Objects.equals, so two nulls count as equal and a single null counts as
        // different.
        if (isPresenter != memberInfo.isPresenter) return false;
        if (isCloseVideo != memberInfo.isCloseVideo) return false;
        if (isCloseMic != memberInfo.isCloseMic) return false;
        if (isCloseSpeaker != memberInfo.isCloseSpeaker) return false;
        if (isHideWin != memberInfo.isHideWin) return false;
        if (isDriving != memberInfo.isDriving) return false;
        if (isScreenPausing != memberInfo.isScreenPausing) return false;
        if (isPlay != memberInfo.isPlay) return false;
        if (pullStreamPort != memberInfo.pullStreamPort) return false;
        if (isPrivateChat != memberInfo.isPrivateChat) return false;
        if (!Objects.equals(cliIp, memberInfo.cliIp)) return false;
        if (!Objects.equals(source, memberInfo.source)) return false;
        if (!Objects.equals(number, memberInfo.number)) return false;
        if (!Objects.equals(nickName, memberInfo.nickName)) return false;
        if (!Objects.equals(avatarID, memberInfo.avatarID)) return false;
        if (!Objects.equals(mobile, memberInfo.mobile)) return false;
        if (!Objects.equals(joinTime, memberInfo.joinTime)) return false;
        if (!Objects.equals(leaveTime, memberInfo.leaveTime)) return false;
        if (!Objects.equals(joinIdx, memberInfo.joinIdx)) return false;
        if (!Objects.equals(idType, memberInfo.idType)) return false;
        if (!Objects.equals(stType, memberInfo.stType)) return false;
        if (!Objects.equals(level, memberInfo.level)) return false;
        // List.equals compares element by element in order, so the same stream sizes listed in a
        // different order make two members unequal.
        if (!Objects.equals(vStreamProperty, memberInfo.vStreamProperty))
            return false;
        if (!Objects.equals(scSourceNumber, memberInfo.scSourceNumber))
            return false;
        if (!Objects.equals(scNumber, memberInfo.scNumber)) return false;
        if (!Objects.equals(pullStreamIp, memberInfo.pullStreamIp))
            return false;
        if (!Objects.equals(say, memberInfo.say))
            return false;
        if (!Objects.equals(type, memberInfo.type))
            return false;
        // streamProperty is compared but the fields excluded from the constructor are not, which
        // matches the field set used in hashCode.
        return Objects.equals(streamProperty, memberInfo.streamProperty);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal members always get equal hashes.
        // Changing any of these fields while the object sits in a HashSet or serves as a HashMap
        // key changes its hash and stops lookups from finding it. Changing only volume,
        // volumeValue, isScreenOnly, the stream type, translation or whiteboard fields does not.
        return Objects.hash(cliIp, source, number, nickName, avatarID, mobile, joinTime, leaveTime, joinIdx, idType, stType, isPresenter, isCloseVideo, isCloseMic, isCloseSpeaker, isHideWin, isDriving, level, isScreenPausing, vStreamProperty, scSourceNumber, scNumber, isPlay, pullStreamIp, pullStreamPort, say, type, streamProperty, isPrivateChat);
    }


    /**
     * 排序：对方视频和麦克风都关闭时排在后面
     */
    @Override
    public int compareTo(ResponeSRSMemberInfo o) {
        // Members with both video and mic closed sort after the others; members in the same group
        // compare as equal. For example, a member with video closed but mic open is in the first group.
        return Boolean.compare(isCloseVideo && isCloseMic, o.isCloseVideo && o.isCloseMic);
    }

}
