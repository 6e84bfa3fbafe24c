/*
 * Holds one call or meeting record and derives display values from it: a formatted number, a start
 * date, a duration string, an avatar drawable and a missed flag. Each constructor fills a
 * different subset of fields. Unset fields stay null or 0, while the video flag starts true and
 * the avatar ID starts empty.
 */
package com.gartanix.mtalk;

import android.text.TextUtils;

import com.gartanix.mtalk.util.AccountUtils;
import com.gartanix.mtalk.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordData {
    private String mNumber, mName, mState, mRoonID, mMember;
    private long mDate, mDuration;
    private int mCount, mType, mKind;
    private boolean mVideoCall = true;
    public String mNickName;
    private String avatarID = "";
    /**
     * Search hit attached when the record comes from a search; it stays null unless set through a
     * constructor or setSearch().
     */
    private Search mSearch;

    public RecordData(String number, String name) {
        mNumber = number;
        mName = name;
    }

    public RecordData(String number, String name, Search search) {
        mNumber = number;
        mName = name;
        mSearch = search;
    }

    /**
     * In a room record the state and duration stay null and 0, so isMiss() returns true for it.
     */
    public RecordData(String roomID, String num, String member, long date) {
        mRoonID = roomID;
        mNumber = num;
        mMember = member;
        mDate = date;
    }

    public RecordData(String state, String number, String member, long date, long duration, int count) {
        mState = state;
        mNumber = number;
        mDate = date;
        mCount = count;
        mMember = member;
        mDuration = duration;
    }

    public void setState(String state) {
        mState = state;
    }

    public String getState() {
        return mState;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getFormatNumber() {
        return CommonUtil.formatMzNum(mNumber);
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public long getDate() {
        return mDate;
    }

    public int getCount() {
        return mCount;
    }

    public void setSearch(Search search) {
        mSearch = search;
    }

    public Search getSearch() {
        return mSearch;
    }

    public String getMember() {
        return mMember;
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * Copies state, number, member, date, duration, count, nickname, avatar ID and kind; name,
     * room ID, type, search and the video flag keep the new object's defaults of null, null, 0,
     * null and true.
     */
    public RecordData clone() {
        RecordData recordData =  new RecordData(mState, mNumber, mMember, mDate, mDuration, mCount);
        recordData.setNickName(mNickName);
        recordData.setAvatarID(avatarID);
        recordData.setmKind(mKind);
        return recordData;
    }

    public String getRoomID() {
        return mRoonID;
    }

    public boolean isVideoCall() {
        return mVideoCall;
    }

    public void setVideoCall(boolean videoCall) {
        mVideoCall = videoCall;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getmKind() {
        return mKind;
    }

    public void setmKind(int mKind) {
        this.mKind = mKind;
    }

    /**
     * Reads the same field as getNickName(); mNickName is also public and can be set directly.
     */
    public String getmNickName() {
        return mNickName;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setmNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public String getAvatarID() {
        return avatarID;
    }

    public void setAvatarID(String avatarID) {
        this.avatarID = avatarID;
    }


    public String getStartDate() {
        // Uses the default locale and time zone; for example, mDate 0 in UTC gives 1970/01/01
        // 00:00, with three spaces before the time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd   HH:mm");
        Date date = new Date(mDate);
        return sdf.format(date);
    }

    public String getDurationString() {
        return CommonUtil.timeMsToString(mDuration);
    }

    /**
     * Numbers that AccountUtils.isBoxAndRoomsDevice accepts get the device avatar selector, and
     * all others get the user one.
     */
    public int getMeetingRecordAvatar() {
        return AccountUtils.isBoxAndRoomsDevice(mNumber) ? R.drawable.meeting_record_device_avatar_selector : R.drawable.meeting_record_user_avatar_selector;
    }

    public boolean isMiss() {
        // True when the state differs from the literal tested here and the duration is 0; for
        // example, state null with duration 0 counts as missed, and any nonzero duration is never
        // missed.
        return !TextUtils.equals("已拨", mState) && mDuration == 0;
    }
}
