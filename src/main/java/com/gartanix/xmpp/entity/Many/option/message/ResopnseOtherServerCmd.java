package com.gartanix.xmpp.entity.Many.option.message;

import java.io.Serializable;

/**
 * A host command received for this member (cmd_*); the action alone says what to do.
 */
public class ResopnseOtherServerCmd implements Serializable {
    private String action;

    public ResopnseOtherServerCmd(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "ResopnseOtherServerCmd{action='" + action + "'}";
    }
}
