/*
 * Wraps a rectangle-draw action and message type in a data holder the message queue can coalesce.
 * Merging copies start and end points from another rectangle message into this one, and
 * isSameMessage accepts only rectangle messages of the same type.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;

public class MSWBDrawerDrawRectMsg extends MSWBDrawerMessage {

    private MSWBDrawerDrawRectData fwbDrawerDrawRectData;

    public MSWBDrawerDrawRectMsg(MSAction actionDrawRect, int messageType) {
        this.fwbDrawerDrawRectData = new MSWBDrawerDrawRectData();
        this.fwbDrawerDrawRectData.actionDrawRect = actionDrawRect;
        this.messageType = messageType;
    }

    /**
     * A point is taken only when the incoming data has an action and this slot is still null, so
     * the earliest point is kept: start S1 with incoming start S2 stays S1.
     */
    @Override
    public void combine(MSWBDrawerMessage message) {
        if (!(message instanceof MSWBDrawerDrawRectMsg))
            return;
        MSWBDrawerDrawRectData msDrawerDrawRectData = (MSWBDrawerDrawRectData) message.getData();
        if (msDrawerDrawRectData.actionDrawRect != null && msDrawerDrawRectData.startPoint != null) {
            if (fwbDrawerDrawRectData.startPoint == null) {
                fwbDrawerDrawRectData.startPoint = msDrawerDrawRectData.startPoint;
            }
        }
        if (msDrawerDrawRectData.actionDrawRect != null && msDrawerDrawRectData.endPoint != null) {
            if (fwbDrawerDrawRectData.endPoint == null) {
                fwbDrawerDrawRectData.endPoint = msDrawerDrawRectData.endPoint;
            }
        }
    }

    @Override
    public Object getData() {
        return fwbDrawerDrawRectData;
    }

    @Override
    public boolean isSameMessage(MSWBDrawerMessage message) {
        return message instanceof MSWBDrawerDrawRectMsg
                && message.getType() == getType();
    }
}
