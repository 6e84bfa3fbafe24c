/*
 * Pairs a notify flag with a long time value. The fields are public, so direct access and the
 * accessors read and change the same state.
 */
package com.gartanix.mtalk.data;

public class CurrentTimeBean {
    public boolean isNotify;
    public long time;

    public CurrentTimeBean(boolean isNotify, long time) {
        this.isNotify = isNotify;
        this.time = time;
    }



    public boolean isNotify() {
        return isNotify;
    }

    public void setNotify(boolean notify) {
        isNotify = notify;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
