/*
 * Call types, each tied to a numeric code: 1 for point-to-point video and 2 for a multi-stream
 * meeting.
 */
package com.gartanix.media.emun;

public enum CallType {
    /**
     * 点对点单流可视会议
     */
    VIDEO_TYPE(1),
    /**
     * 群组多流会议（MCU混流）
     */
    MEETING_TYPE(2);

    /**
     * Public and non-final, so the code can be read directly.
     */
    public int callTypeValue;

    CallType(int callTypeValue) {
        this.callTypeValue = callTypeValue;
    }
}
