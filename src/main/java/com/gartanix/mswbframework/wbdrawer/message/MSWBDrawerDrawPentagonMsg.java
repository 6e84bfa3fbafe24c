/*
 * Wraps a pentagon-draw action and message type in a data holder that the message queue can
 * coalesce. The holder's fields are reached directly, and isSameMessage accepts only pentagon
 * messages of the same type.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;

public class MSWBDrawerDrawPentagonMsg extends MSWBDrawerMessage {

    private MSWBDrawerDrawPentagonData mswbDrawerDrawPentagonData;

    /**
     * Builds the data holder with only the action, leaving both points null for combine to fill.
     */
    public MSWBDrawerDrawPentagonMsg(MSAction actionPentagon, int messageType) {
        this.messageType = messageType;

        MSWBDrawerDrawPentagonData msDrawerDrawPentagonData = new MSWBDrawerDrawPentagonData();
        msDrawerDrawPentagonData.actionPentagon = actionPentagon;

        this.mswbDrawerDrawPentagonData = msDrawerDrawPentagonData;
    }

    @Override
    public Object getData() {
        return mswbDrawerDrawPentagonData;
    }

    /**
     * Copies a point only from a pentagon message whose data has an action, and only into an empty
     * slot. With start null and end E1, merging start S2 and end E2 gives start S2, end E1.
     */
    @Override
    public void combine(MSWBDrawerMessage message) {
        if (!(message instanceof MSWBDrawerDrawPentagonMsg))
            return;
        MSWBDrawerDrawPentagonData msDrawerDrawPentagonData = (MSWBDrawerDrawPentagonData) message.getData();
        if (msDrawerDrawPentagonData.actionPentagon != null && msDrawerDrawPentagonData.startPoint != null) {
            if (mswbDrawerDrawPentagonData.startPoint == null) {
                mswbDrawerDrawPentagonData.startPoint = msDrawerDrawPentagonData.startPoint;
            }
        }
        if (msDrawerDrawPentagonData.actionPentagon != null && msDrawerDrawPentagonData.endPoint != null) {
            if (mswbDrawerDrawPentagonData.endPoint == null) {
                mswbDrawerDrawPentagonData.endPoint = msDrawerDrawPentagonData.endPoint;
            }
        }
    }

    @Override
    public boolean isSameMessage(MSWBDrawerMessage message) {
        if (message instanceof MSWBDrawerDrawPentagonMsg && message.getType() == getType()) {
            return true;
        }
        return false;
    }
}
