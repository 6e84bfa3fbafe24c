/*
 * Base for drawer messages: holds an int type and a remote-drawer flag, and leaves data and
 * sameness to subclasses. combine does nothing unless a subclass overrides it.
 */
package com.gartanix.mswbframework.wbdrawer;

import java.io.Serializable;

public abstract class FWBDrawerMessage implements Serializable{
    protected int messageType;
    protected boolean isRemoteDrawerMode = false;

    public void setRemoteDrawerMode(boolean b) {
        isRemoteDrawerMode = b;
    }

    public int getType() {
        return messageType;
    }

    public abstract boolean isSameMessage(FWBDrawerMessage msg);

    public abstract Object getData();

    public void combine(FWBDrawerMessage msg) {
    }

    public boolean isRemoteDrawerMode() {
        return isRemoteDrawerMode;
    }
}
