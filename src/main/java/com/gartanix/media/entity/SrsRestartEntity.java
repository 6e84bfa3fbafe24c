/*
 * Holds the current SRS server IP and port plus optional replacement values for a reconnect. The
 * "New" getters return the replacement when one is set and otherwise fall back to the current
 * value, so callers can always read the New pair.
 */
package com.gartanix.media.entity;

import android.text.TextUtils;

/**
 * SrsRestartEntity: SRS 重连实体
 */
public class SrsRestartEntity {
    private String srsIpNew;
    private String srsPortNew;
    private String srsIp;
    private String srsPort;

    /**
     * Only the current IP and port are set here. The replacement pair starts null, so both New
     * getters return these values until a setter runs.
     */
    public SrsRestartEntity(String srsIp, String srsPort) {
        this.srsIp = srsIp;
        this.srsPort = srsPort;
    }

    public String getSrsIp() {
        return srsIp;
    }

    public void setSrsIp(String srsIp) {
        this.srsIp = srsIp;
    }

    public String getSrsPort() {
        return srsPort;
    }

    public void setSrsPort(String srsPort) {
        this.srsPort = srsPort;
    }

    public String getSrsIpNew() {
        return TextUtils.isEmpty(srsIpNew) ? srsIp : srsIpNew;
    }

    public void setSrsIpNew(String srsIpNew) {
        this.srsIpNew = srsIpNew;
    }

    public String getSrsPortNew() {
        // Falls back to srsPort in the same way when srsPortNew is null or empty.
        return TextUtils.isEmpty(srsPortNew) ? srsPort : srsPortNew;
    }

    public void setSrsPortNew(String srsPortNew) {
        this.srsPortNew = srsPortNew;
    }
}
