/*
 * Carries one whiteboard user's id, role and flags, and converts them to and from a plain
 * string-keyed map using the KEY_* names. toMap encodes the role as 1 for Owner and 2 for
 * Participant. fromMap reads it back, treating 1 as Owner and any other value as Participant.
 * showNameLabel is never written to the map, so a user rebuilt by fromMap always has it true.
 */
package com.gartanix.mswbframework.bean;

import com.gartanix.mswbframework.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class MSUserInfo {
    private String mzNumber = "";
    private MSRoleType roleType = MSRoleType.Owner;
    private boolean isRemoteMode;
    private String nickName;
    // 是否为缓存消息
    private boolean isCacheMsg = false;
    private boolean showNameLabel = true;

    public static final String KEY_ID = "id";
    public static final String KEY_ROLE_TYPE = "roleType";
    public static final String KEY_IS_REMOTE_MODE = "isRemoteMode";
    public static final String KEY_NICK_NAME = "nickName";
    public static final String KEY_IS_CACHE_MSG = "isCacheMsg";

    public MSUserInfo(String mzNumber, MSRoleType roleType, boolean isRemoteMode, String nickName) {
        this.mzNumber = mzNumber;
        this.roleType = roleType;
        this.isRemoteMode = isRemoteMode;
        this.nickName = nickName;
    }

    @Override
    public MSUserInfo clone() {
        // Builds a fresh object through the constructor, then copies the two flags the constructor
        // does not take, so all six fields match; super.clone is not used.
        MSUserInfo newInfo = new MSUserInfo(this.mzNumber, this.roleType, this.isRemoteMode, this.nickName);
        newInfo.setCacheMsg(this.isCacheMsg);
        newInfo.setShowNameLabel(this.showNameLabel);
        return newInfo;
    }

    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setMzNumber(String mzNumber) {
        this.mzNumber = mzNumber;
    }

    public void setRoleType(MSRoleType roleType) {
        this.roleType = roleType;
    }

    public String getMzNumber() {
        return mzNumber;
    }

    public MSRoleType getRoleType() {
        return roleType;
    }

    public boolean isRemoteMode() {
        return isRemoteMode;
    }

    public void setRemoteMode(boolean isRemoteMode) {
        this.isRemoteMode = isRemoteMode;
    }
    public boolean isCacheMsg() {
        return isCacheMsg;
    }

    public void setCacheMsg(boolean isCacheMsg) {
        this.isCacheMsg = isCacheMsg;
    }

    public boolean isShowNameLabel() {
        return showNameLabel;
    }

    public void setShowNameLabel(boolean showNameLabel) {
        this.showNameLabel = showNameLabel;
    }

    @Override
    public String toString() {
        return "MSUserInfo{" +
                "mzNumber='" + mzNumber + '\'' +
                ", roleType=" + roleType +
                ", isRemoteMode=" + isRemoteMode +
                ", nickName='" + nickName + '\'' +
                ", isCacheMsg=" + isCacheMsg +
                '}';
    }

    public static MSUserInfo fromMap(Map<String, Object> projectMap) {
        if (projectMap == null) {
            return null;
        }
        // A missing key falls back to the given default. A key mapped to null passes null through
        // for the strings but makes the boolean casts throw NullPointerException, and a value of
        // another type throws ClassCastException.
        String id = (String) projectMap.getOrDefault(KEY_ID, "");
        int roleValue = Utils.getValue(projectMap, KEY_ROLE_TYPE, Integer.class, 1);
        // Only 1 maps to Owner; 2, and any other value such as 0 or 3, becomes Participant. The
        // fallback passed to Utils.getValue is 1.
        MSRoleType roleType = (roleValue == 1 ? MSRoleType.Owner : MSRoleType.Participant);
        boolean isRemoteMode = (boolean) projectMap.getOrDefault(KEY_IS_REMOTE_MODE, false);
        String nickName = (String) projectMap.getOrDefault(KEY_NICK_NAME, "");

        boolean isCacheMsg = (boolean) projectMap.getOrDefault(KEY_IS_CACHE_MSG, false);
        MSUserInfo userInfo = new MSUserInfo(id, roleType, isRemoteMode, nickName);
        userInfo.setCacheMsg(isCacheMsg);
        return userInfo;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        // mzNumber is written under the key id, which is the key fromMap reads it back from.
        map.put(KEY_ID, this.mzNumber);
        // 主持人为 1，参会人员为 2
        map.put(KEY_ROLE_TYPE, this.roleType == MSRoleType.Owner ? 1 : 2);
        map.put(KEY_IS_REMOTE_MODE, this.isRemoteMode);
        map.put(KEY_NICK_NAME, this.nickName);
        map.put(KEY_IS_CACHE_MSG, this.isCacheMsg);
        return map;
    }
}
