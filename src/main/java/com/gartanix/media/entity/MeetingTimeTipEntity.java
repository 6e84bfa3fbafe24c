/*
 * Adds a meeting's maximum duration and its remaining time, in minutes, to the fields inherited
 * from ResponseBody. Both fields are 0 until set.
 */
package com.gartanix.media.entity;

import com.gartanix.xmpp.entity.ResponseBody;

public class MeetingTimeTipEntity extends ResponseBody {

    private int maxDurationMinutes;
    private int remainingMinutes;

    public int getMaxDurationMinutes() {
        return maxDurationMinutes;
    }

    public void setMaxDurationMinutes(int maxDurationMinutes) {
        this.maxDurationMinutes = maxDurationMinutes;
    }

    public int getRemainingMinutes() {
        return remainingMinutes;
    }

    public void setRemainingMinutes(int remainingMinutes) {
        this.remainingMinutes = remainingMinutes;
    }
}
