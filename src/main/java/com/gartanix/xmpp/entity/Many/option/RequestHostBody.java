package com.gartanix.xmpp.entity.Many.option;

import java.io.Serializable;

/**
 * The member a host command is aimed at.
 */
public class RequestHostBody implements Serializable {
    private String toNumber;

    public RequestHostBody(String toNumber) {
        this.toNumber = toNumber;
    }

    public String getToNumber() {
        return toNumber;
    }
}
