package com.gartanix.xmpp.entity.ServerInfo.response;

import java.io.Serializable;

/**
 * A synergy (paired device) notice.
 */
public class SynergyInfo implements Serializable {
    private String act;
    private String mzNumber;

    public String getAct() {
        return act;
    }

    public String getMzNumber() {
        return mzNumber;
    }

    @Override
    public String toString() {
        return "SynergyInfo{act='" + act + "', mzNumber='" + mzNumber + "'}";
    }
}
