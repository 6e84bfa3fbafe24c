package com.gartanix.xmpp.entity.SRS;

import java.io.Serializable;

/**
 * The publish resolution the server assigns on join.
 */
public class ResponeSRSResoultion implements Serializable {
    private String width;
    private String height;

    @Override
    public String toString() {
        return "ResponeSRSResoultion{width='" + width + "', height='" + height + "'}";
    }
}
