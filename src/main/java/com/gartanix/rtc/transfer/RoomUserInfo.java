/*
 * Holds one room member's state as a mutable bean. Identity and role strings are filled by create
 * from a ResponeSRSMemberInfo, and callers set view-side state (volume, speaker, layout mode,
 * network, stream status) afterwards. Role can be read two ways that are not linked: isHost and
 * isCoHost read idType, while isHost1 and isCoHost2 return flags that only setHost and setCoHost
 * change. The stType string classifies screen and shared-camera streams through the predicate
 * methods. clone makes a shallow copy of every field, copy rebuilds a new object from a chosen
 * subset, and equals and equalsExceptVolume compare a fixed field set that differs only in
 * mVolume.
 */
package com.gartanix.rtc.transfer;

import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.xmpp.entity.SRS.ResponeSRSMemberInfo;

import java.util.Objects;

public class RoomUserInfo implements Cloneable {
    /**
     * These are the stType values the screen predicates match. A null or any other stType makes
     * every predicate false.
     */
    private static final String USER_TYPE_PHONE = "scIOS";
    private static final String USER_TYPE_ANDROID_PHONE_SCREEN = "scPHONE";
    private static final String USER_TYPE_PC_SCREEN = "scPC";
    private static final String USER_TYPE_TV_SCREEN = "scTVX";
    private static final String USER_TYPE_SCREEN = "scSHARE";
    private static final String USER_TYPE_SHARE_CAMERA = "scCamera";
    private String number;
    private String mobile;
    private String nickName;
    private String source;
    private String stType;
    private boolean isPresenter;
    private boolean isCloseVideo;
    private boolean isCloseMic;
    private int joinIdx;
    private String idType;
    private String avatarID;
    private boolean mIsHost;
    private boolean mIsCoHost;
    private  int mVolume;
    private boolean mIsScreenPausing;
    private boolean mIsPlay;
    private String mScSourceNumber;
    private String mScNumber;
    private boolean mIsShowAudioBg;
    /**
     * Marked transient, so Gson and Java serialization skip the view holder. Both clone and copy
     * share this same holder reference rather than creating a new view.
     */
    private transient VideoViewHolder mVideoViewHolder;

    private boolean mIsFrame;
    private int mLayoutMode;
    private boolean mIsSpeaker;
    /**
     * Compared with == in both equality methods, so two states match only when they are the same
     * reference.
     */
    private MzRtcEngine.MediaStreamState mMediaStreamState;
    private int mNetworkType;
    /**
     * Not carried over by copy and not compared by either equality method.
     */
    private int mNetworkTipCount;
    private boolean mVideoAbnormal;
    private boolean mAudioAbnormal;
    //是否只发屏幕
    private boolean mIsScreenOnly;

    public RoomUserInfo() {
    }

    /**
     * This is the only constructor that sets mIsFrame; create and the no-arg constructor leave it
     * false.
     */
    public RoomUserInfo(boolean isFrame) {
        mIsFrame = isFrame;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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

    public String getAvatarID() {
        return avatarID;
    }

    public void setAvatarID(String avatarID) {
        this.avatarID = avatarID;
    }

    public int getJoinIdx() {
        return joinIdx;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    //主持人角色
    public boolean isHost() {
        // Derived from idType and independent of mIsHost: an idType of "host" gives true here even
        // after setHost(false).
        return "host".equals(idType);
    }

    //联席主持人角色
    public boolean isCoHost() {
        return "cohost".equals(idType);
    }

    /**
     * Returns the separate mIsHost flag, which only setHost changes; create and copy leave it
     * false.
     */
    public boolean isHost1() {
        return mIsHost;
    }

    public void setHost(boolean host) {
        mIsHost = host;
    }

    /**
     * Like isHost1, this reads the flag set by setCoHost, not idType.
     */
    public boolean isCoHost2() {
        return mIsCoHost;
    }

    public void setCoHost(boolean coHost) {
        mIsCoHost = coHost;
    }

    public boolean isPcScreen() {
        return USER_TYPE_PC_SCREEN.equals(stType);
    }

    public boolean isPc() {
        // Compares source with "PC" exactly and case-sensitively, so "pc" gives false.
        return "PC".equals(source);
    }

    public boolean isPhoneScreen() {
        return USER_TYPE_ANDROID_PHONE_SCREEN.equals(stType);
    }

    public boolean isShareScreen() {
        return USER_TYPE_SCREEN.equals(stType);
    }

    public boolean isScreenUser() {
        // True for all six stType constants. For example, stType "scCamera" gives true here but
        // false from isNotShareCameraScreenUser. A null stType gives false because each test calls
        // equals on the constant.
        return USER_TYPE_ANDROID_PHONE_SCREEN.equals(stType)
                || USER_TYPE_PC_SCREEN.equals(stType)
                || USER_TYPE_TV_SCREEN.equals(stType)
                || USER_TYPE_PHONE.equals(stType)
                || USER_TYPE_SCREEN.equals(stType)
                || USER_TYPE_SHARE_CAMERA.equals(stType);
    }

    public boolean isNotShareCameraScreenUser() {
        // Checks the same list as isScreenUser without USER_TYPE_SHARE_CAMERA, so it is true for
        // the five screen-share types only.
        return USER_TYPE_ANDROID_PHONE_SCREEN.equals(stType)
                || USER_TYPE_PC_SCREEN.equals(stType)
                || USER_TYPE_TV_SCREEN.equals(stType)
                || USER_TYPE_PHONE.equals(stType)
                || USER_TYPE_SCREEN.equals(stType);
    }

    public boolean isShareCamera() {
        return USER_TYPE_SHARE_CAMERA.equals(stType);
    }

    public boolean isPresenter() {
        return isPresenter;
    }

    public void setPresenter(boolean presenter) {
        isPresenter = presenter;
    }

    public VideoViewHolder getVideoViewHolder() {
        return mVideoViewHolder;
    }

    public void setVideoViewHolder(VideoViewHolder videoViewHolder) {
        mVideoViewHolder = videoViewHolder;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    public String getStType() {
        return stType;
    }

    public void setStType(String type) {
        stType = type;
    }

    public boolean isScreenPausing() {
        return mIsScreenPausing;
    }

    public void setScreenPausing(boolean screenPausing) {
        mIsScreenPausing = screenPausing;
    }

    public boolean isPlay() {
        return mIsPlay;
    }

    public void setPlay(boolean play) {
        mIsPlay = play;
    }

    public void setScSourceNumber(String scSourceNumber) {
        mScSourceNumber = scSourceNumber;
    }

    public String getScSourceNumber() {
        return mScSourceNumber;
    }

    public String getScNumber() {
        return mScNumber;
    }

    public void setScNumber(String scNumber) {
        mScNumber = scNumber;
    }

    public boolean isShowAudioBg() {
        return mIsShowAudioBg;
    }

    public void setShowAudioBg(boolean showAudioBg) {
        mIsShowAudioBg = showAudioBg;
    }

    public boolean isFrame() {
        return mIsFrame;
    }

    public void setFrame(boolean frame) {
        mIsFrame = frame;
    }

    public int getLayoutMode() {
        return mLayoutMode;
    }

    public void setLayoutMode(int layoutMode) {
        mLayoutMode = layoutMode;
    }

    public MzRtcEngine.MediaStreamState getMediaStreamState() {
        return mMediaStreamState;
    }

    public void setMediaStreamState(MzRtcEngine.MediaStreamState mediaStreamState) {
        mMediaStreamState = mediaStreamState;
    }

    public boolean isSpeaker() {
        return mIsSpeaker;
    }

    public void setSpeaker(boolean speaker) {
        mIsSpeaker = speaker;
    }

    public int getNetworkType() {
        return mNetworkType;
    }

    public void setNetworkType(int networkType) {
        mNetworkType = networkType;
    }

    public int getNetworkTipCount() {
        return mNetworkTipCount;
    }

    public boolean isVideoAbnormal() {
        return mVideoAbnormal;
    }

    public void setVideoAbnormal(boolean videoAbnormal) {
        mVideoAbnormal = videoAbnormal;
    }

    public boolean isAudioAbnormal() {
        return mAudioAbnormal;
    }

    public void setAudioAbnormal(boolean audioAbnormal) {
        mAudioAbnormal = audioAbnormal;
    }

    public void setNetworkTipCount(int networkTipCount) {
        mNetworkTipCount = networkTipCount;
    }

    public boolean isScreenOnly() {
        return mIsScreenOnly;
    }

    public void setScreenOnly(boolean screenOnly) {
        mIsScreenOnly = screenOnly;
    }

    @Override
    public String toString() {
        // Prints identity, role, mic, video and playback fields. Network, speaker, layout and
        // stream-state fields are left out.
        return "RoomUserInfo{" +
                "number='" + number + '\'' +
                ", mobile='" + mobile + '\'' +
                ", nickName='" + nickName + '\'' +
                ", source='" + source + '\'' +
                ", stType='" + stType + '\'' +
                ", isPresenter=" + isPresenter +
                ", isCloseVideo=" + isCloseVideo +
                ", isCloseMic=" + isCloseMic +
                ", joinIdx=" + joinIdx +
                ", idType='" + idType + '\'' +
                ", avatarID='" + avatarID + '\'' +
                ", mIsHost=" + mIsHost +
                ", mIsCoHost=" + mIsCoHost +
                ", mVolume=" + mVolume +
                ", mIsScreenPausing=" + mIsScreenPausing +
                ", mIsPlay=" + mIsPlay +
                ", mVideoViewHolder=" + mVideoViewHolder +
                ", mIsFrame=" + mIsFrame +
                ", mVolume=" + mVolume +
                '}';
    }

    @Override
    public RoomUserInfo clone() {
        RoomUserInfo userInfo = null;
        try {
            userInfo = (RoomUserInfo) super.clone();
        } catch (CloneNotSupportedException exception) {
            exception.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Builds a fresh object through setters for a chosen subset of fields. Fields not listed keep
     * Java defaults in the result: joinIdx 0, mIsHost and mIsCoHost false, mIsScreenPausing false,
     * mLayoutMode 0, mNetworkTipCount 0 and both abnormal flags false. The view holder reference
     * is shared, not duplicated.
     */
    public RoomUserInfo copy() {
        RoomUserInfo roomUserInfo = new RoomUserInfo();
        roomUserInfo.setNumber(number);
        roomUserInfo.setCloseMic(isCloseMic);
        roomUserInfo.setCloseVideo(isCloseVideo);
        roomUserInfo.setMobile(mobile);
        roomUserInfo.setNickName(nickName);
        roomUserInfo.setVideoViewHolder(mVideoViewHolder);
        roomUserInfo.setSource(source);
        roomUserInfo.setIdType(idType);
        roomUserInfo.setVolume(mVolume);
        roomUserInfo.setAvatarID(avatarID);
        roomUserInfo.setPresenter(isPresenter);
        roomUserInfo.setStType(stType);
        roomUserInfo.setPlay(mIsPlay);
        roomUserInfo.setScSourceNumber(mScSourceNumber);
        roomUserInfo.setScNumber(mScNumber);
        roomUserInfo.setShowAudioBg(mIsShowAudioBg);
        roomUserInfo.setFrame(mIsFrame);
        roomUserInfo.setMediaStreamState(mMediaStreamState);
        roomUserInfo.setSpeaker(mIsSpeaker);
        roomUserInfo.setNetworkType(mNetworkType);
        roomUserInfo.setScreenOnly(mIsScreenOnly);
        return roomUserInfo;
    }

    /**
     * Runs the same checks as equals except mVolume. For example, two members identical apart from
     * volumes 10 and 80 give true here and false from equals. Neither method compares avatarID,
     * screen pause, play, the screen numbers, screen-only, frame, the abnormal flags or the view
     * holder.
     */
    public boolean equalsExceptVolume(RoomUserInfo o) {
        if (this == o) {
            return true;
        }
        // Because of the getClass comparison, a subclass instance never equals a plain
        // RoomUserInfo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return isPresenter == o.isPresenter
                && isCloseVideo == o.isCloseVideo
                && isCloseMic == o.isCloseMic
                && joinIdx == o.joinIdx
                && mIsHost == o.mIsHost
                && mIsCoHost == o.mIsCoHost
                && mIsShowAudioBg == o.mIsShowAudioBg
                && mLayoutMode == o.mLayoutMode
                && mMediaStreamState == o.mMediaStreamState
                && mIsSpeaker == o.mIsSpeaker
                && mNetworkType == o.mNetworkType
                && Objects.equals(number, o.number)
                && Objects.equals(mobile, o.mobile)
                && Objects.equals(nickName, o.nickName)
                && Objects.equals(source, o.source)
                && Objects.equals(stType, o.stType)
                && Objects.equals(idType, o.idType);
    }

    /**
     * The parameter type is RoomUserInfo, so this overloads rather than overrides Object.equals.
     * Calls made through an Object reference, including those from HashMap or List.contains, use
     * identity instead.
     */
    public boolean equals(RoomUserInfo o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return isPresenter == o.isPresenter
                && isCloseVideo == o.isCloseVideo
                && isCloseMic == o.isCloseMic
                && joinIdx == o.joinIdx
                && mIsHost == o.mIsHost
                && mIsCoHost == o.mIsCoHost
                && mVolume == o.mVolume
                && mIsShowAudioBg == o.mIsShowAudioBg
                && mLayoutMode == o.mLayoutMode
                && mMediaStreamState == o.mMediaStreamState
                && mIsSpeaker == o.mIsSpeaker
                && mNetworkType == o.mNetworkType
                && Objects.equals(number, o.number)
                && Objects.equals(mobile, o.mobile)
                && Objects.equals(nickName, o.nickName)
                && Objects.equals(source, o.source)
                && Objects.equals(stType, o.stType)
                && Objects.equals(idType, o.idType);
    }

    /**
     * Maps member fields from the ResponeSRSMemberInfo. srsMemberInfo must not be null, because
     * its getters are called directly. Fields it does not map, such as volume, the host flags,
     * layout, network, stream state, audio background, frame and speaker, start at their defaults,
     * e.g. volume 0 and frame false.
     */
    public static RoomUserInfo create(ResponeSRSMemberInfo srsMemberInfo) {
        RoomUserInfo roomUserInfo = new RoomUserInfo();
        roomUserInfo.setNumber(srsMemberInfo.getNumber());
        roomUserInfo.setCloseMic(srsMemberInfo.isCloseMic());
        roomUserInfo.setCloseVideo(srsMemberInfo.isCloseVideo());
        roomUserInfo.setMobile(srsMemberInfo.getMobile());
        roomUserInfo.setNickName(srsMemberInfo.getNickName());
        roomUserInfo.setSource(srsMemberInfo.getSource());
        roomUserInfo.setIdType(srsMemberInfo.getIdType());
        roomUserInfo.setStType(srsMemberInfo.getStType());
        roomUserInfo.setAvatarID(srsMemberInfo.getAvatarID());
        roomUserInfo.setPresenter(srsMemberInfo.isPresenter());
        roomUserInfo.setScreenPausing(srsMemberInfo.isScreenPausing());
        roomUserInfo.setPlay(srsMemberInfo.isPlay());
        roomUserInfo.setScSourceNumber(srsMemberInfo.getScSourceNumber());
        roomUserInfo.setScNumber(srsMemberInfo.getScNumber());
        roomUserInfo.setScreenOnly(srsMemberInfo.isScreenOnly());
        return roomUserInfo;
    }
}
