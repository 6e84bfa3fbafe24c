/*
 * Describes a closed room. It adds the maximum duration in minutes, a close reason code and a
 * member level code to the inherited ResponseBody fields. There is no explicit constructor, so all
 * values are filled through setters.
 */
package com.gartanix.xmpp.entity.Many.room.closeroom;

import com.gartanix.xmpp.entity.ResponseBody;

public class ResponseCloseRoom extends ResponseBody {

    /**
     * A primitive int, so it reads 0 until set, and 0 cannot be told apart from an unset value.
     */
    private int maxDurationMinutes;
    private String closeReasonCode;
    private String memberLevelCode;

    public int getMaxDurationMinutes() {
        return maxDurationMinutes;
    }

    public void setMaxDurationMinutes(int maxDurationMinutes) {
        this.maxDurationMinutes = maxDurationMinutes;
    }

    public String getCloseReasonCode() {
        return closeReasonCode;
    }

    public void setCloseReasonCode(String closeReasonCode) {
        this.closeReasonCode = closeReasonCode;
    }

    public String getMemberLevelCode() {
        return memberLevelCode;
    }

    public void setMemberLevelCode(String memberLevelCode) {
        this.memberLevelCode = memberLevelCode;
    }

    @Override
    public String toString() {
        // Includes the inherited return_code, result_code, roomId, action and msg after this
        // class's own three fields.
        return "ResponseCloseRoom{" +
                "maxDurationMinutes=" + maxDurationMinutes +
                ", closeReasonCode='" + closeReasonCode + '\'' +
                ", memberLevelCode='" + memberLevelCode + '\'' +
                ", return_code=" + return_code +
                ", result_code='" + result_code + '\'' +
                ", roomId='" + roomId + '\'' +
                ", action='" + action + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
