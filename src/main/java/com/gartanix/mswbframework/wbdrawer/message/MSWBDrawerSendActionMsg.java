/*
 * Carries one action and a message type in a data holder returned by getData. isSameMessage
 * matches only another send-action message of the same type, and combine is not overridden here.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;

public class MSWBDrawerSendActionMsg extends MSWBDrawerMessage {

    private MSWBDrawerSendActionData mswbDrawerSendActionData;

    public MSWBDrawerSendActionMsg(MSAction msAction, int messageType) {
        this.mswbDrawerSendActionData = new MSWBDrawerSendActionData();
        this.mswbDrawerSendActionData.msAction = msAction;
        this.messageType = messageType;
    }

    @Override
    public Object getData() {
        return mswbDrawerSendActionData;
    }

    @Override
    public boolean isSameMessage(MSWBDrawerMessage message) {
        if (message instanceof MSWBDrawerSendActionMsg && message.getType() == getType()) {
            return true;
        }
        return false;
    }
}
