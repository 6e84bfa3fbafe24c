/*
 * Holds one mutable flag telling whether camera sending is stopped.
 */
package com.gartanix.media.entity;

public class CameraSendInfo {

    private boolean mSendStop;

    public CameraSendInfo(boolean sendStop) {
        mSendStop = sendStop;
    }

    public boolean isSendStop() {
        return mSendStop;
    }

    public void setSendStop(boolean sendStop) {
        mSendStop = sendStop;
    }
}
