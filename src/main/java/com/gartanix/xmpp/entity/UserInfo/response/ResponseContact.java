package com.gartanix.xmpp.entity.UserInfo.response;

import java.io.Serializable;

/**
 * One contact of the account: number, name and auto answer ("1" on).
 */
public class ResponseContact implements Serializable {
    private String num;
    private String name;
    private String aat;

    public String getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getAat() {
        return aat;
    }

    @Override
    public String toString() {
        return "ResponseContact{num='" + num + "', name='" + name + "', aat='" + aat + "'}";
    }
}
