/*
 * Min, start and max bitrate values, stored as strings with defaults "30", "300" and "2000". The
 * fields are static, so every instance and every caller share one set of values.
 */
package com.gartanix.media.entity;

/**
 * NetParametersEntity:
 *  网络码率参数
 */
public class NetParametersEntity {
    public static String min = "30";//最小码率

    public static String start = "300";//初始码率

    public static String max = "2000";//最大码率

public NetParametersEntity(){

}
    /**
     * Writes the shared static fields, so creating an instance changes the values every other
     * instance returns.
     */
    public NetParametersEntity(String min, String start, String max) {
        this.min = min;
        this.start = start;
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    /**
     * Like the other setters, this writes to the shared static field and not to per-instance
     * state.
     */
    public void setMin(String min) {
        this.min = min;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
