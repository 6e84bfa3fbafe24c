package com.gartanix.mtalk.invitation;

import com.gartanix.mtalk.util.AccountUtils;
import com.gartanix.mtalk.util.CommonUtil;

/**
 * A contact row of the invitation lists. drawableId is the action icon of the row (add or
 * delete); type tells where the row came from (0 company, 1 local contact, 2 added, 3 dialled).
 */
public class InvitationContact {
    private final String mNickName;
    private final String mNumber;
    private final int mDrawableId;
    private final String mAvatarUrl;
    private final int mType;

    public InvitationContact(String nickName, String number, int drawableId, int type) {
        this(nickName, number, drawableId, null, type);
    }

    public InvitationContact(String nickName, String number, int drawableId, String avatarUrl, int type) {
        mNickName = nickName;
        mNumber = number;
        mDrawableId = drawableId;
        mAvatarUrl = avatarUrl;
        mType = type;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getNumber() {
        return mNumber;
    }

    /** The number grouped for display, e.g. "123 456 7890". */
    public String getFormatNumber() {
        return mNumber == null ? "" : CommonUtil.formatMzNum(mNumber);
    }

    public int getDrawableId() {
        return mDrawableId;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    /** Picture shown until the avatar loads. */
    public int getAvatarId() {
        return AccountUtils.getDefaultUserAvatarId(mNumber);
    }

    public int getType() {
        return mType;
    }
}
