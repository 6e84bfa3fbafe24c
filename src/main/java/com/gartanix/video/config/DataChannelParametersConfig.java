/*
 * Holds data-channel options as one shared object reached through SingletonUtil, with plain
 * getters and setters and a toString for logging. Defaults are ordered delivery, a 1000 ms
 * retransmit time, 3 retransmits, negotiated mode and id -1. Setters store values without checks.
 */
package com.gartanix.video.config;

import com.gartanix.util.SingletonUtil;

import java.io.Serializable;

public class DataChannelParametersConfig implements Serializable {

    private boolean ordered = true;
    private int maxRetransmitTimeMs = 1000;
    private int maxRetransmits = 3;
    private String protocol = "";
    private boolean negotiated = true;
    private int id = -1;


    /**
     * Delegates to SingletonUtil keyed by this class, so callers share whatever object it keeps
     * for that key.
     */
    public static DataChannelParametersConfig getInstance() {
        return SingletonUtil.getInstance(DataChannelParametersConfig.class);
    }

    /**
     * Removes the entry stored under this class; references already handed out still point at the
     * old object and its values.
     */
    public void destoryInstance() {
        SingletonUtil.removeInstance(DataChannelParametersConfig.class);
    }

    public boolean isOrdered() {
        return ordered;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    public int getMaxRetransmitTimeMs() {
        return maxRetransmitTimeMs;
    }

    public void setMaxRetransmitTimeMs(int maxRetransmitTimeMs) {
        this.maxRetransmitTimeMs = maxRetransmitTimeMs;
    }

    public int getMaxRetransmits() {
        return maxRetransmits;
    }

    public void setMaxRetransmits(int maxRetransmits) {
        this.maxRetransmits = maxRetransmits;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public boolean isNegotiated() {
        return negotiated;
    }

    public void setNegotiated(boolean negotiated) {
        this.negotiated = negotiated;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // The label reads DataChannelParameters, not the class name, which matters when searching
        // logs.
        return "DataChannelParameters{" +
                "ordered=" + ordered +
                ", maxRetransmitTimeMs=" + maxRetransmitTimeMs +
                ", maxRetransmits=" + maxRetransmits +
                ", protocol='" + protocol + '\'' +
                ", negotiated=" + negotiated +
                ", id=" + id +
                '}';
    }
}
