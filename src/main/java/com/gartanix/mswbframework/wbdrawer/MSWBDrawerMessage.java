/*
 * Base for drawer queue messages: each carries an integer type, a payload from getData and a
 * remote-drawer flag that starts false, and decides through isSameMessage which queued message it
 * matches.
 */
package com.gartanix.mswbframework.wbdrawer;

import java.io.Serializable;

public abstract class MSWBDrawerMessage implements Serializable {
    protected int messageType;
    protected boolean isRemoteDrawerMode = false;

    public void setRemoteDrawerMode(boolean isRemoteDrawerMode) {
        this.isRemoteDrawerMode = isRemoteDrawerMode;
    }

    public abstract Object getData();

    public abstract boolean isSameMessage(MSWBDrawerMessage msg);

    public int getType() {
        return messageType;
    }

    public boolean isRemoteDrawerMode() {
        return this.isRemoteDrawerMode;
    }

    /**
     * Does nothing by default; subclasses may merge another message's content into this one.
     */
    public void combine(MSWBDrawerMessage msg) {
    }
}
