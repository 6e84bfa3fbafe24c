/*
 * Wraps a rhombus-draw action and message type in a data holder the message queue can coalesce.
 * Merging fills empty start and end points from another rhombus message, and isSameMessage accepts
 * only rhombus messages of the same type.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;

public class MSWBDrawerDrawRhombusMsg extends MSWBDrawerMessage {

    private MSWBDrawerDrawRhombusData mswbDrawerDrawRhombusData;

    /**
     * Only the action is set; both points start null.
     */
    public MSWBDrawerDrawRhombusMsg(MSAction actionDrawRhombus, int messageType) {
        this.mswbDrawerDrawRhombusData = new MSWBDrawerDrawRhombusData();
        this.mswbDrawerDrawRhombusData.actionDrawRhombus = actionDrawRhombus;
        this.messageType = messageType;
    }

    /**
     * Each slot is filled at most once. If this end is null and the incoming message has an
     * action, start S2 and end E2, then end becomes E2 and start keeps its value if already set.
     */
    @Override
    public void combine(MSWBDrawerMessage message) {
        if (!(message instanceof MSWBDrawerDrawRhombusMsg))
            return;
        MSWBDrawerDrawRhombusData msDrawerDrawRhombusData = (MSWBDrawerDrawRhombusData) message.getData();
        if (msDrawerDrawRhombusData.actionDrawRhombus != null && msDrawerDrawRhombusData.startPoint != null) {
            if (mswbDrawerDrawRhombusData.startPoint == null) {
                mswbDrawerDrawRhombusData.startPoint = msDrawerDrawRhombusData.startPoint;
            }
        }
        if (msDrawerDrawRhombusData.actionDrawRhombus != null && msDrawerDrawRhombusData.endPoint != null) {
            if (mswbDrawerDrawRhombusData.endPoint == null) {
                mswbDrawerDrawRhombusData.endPoint = msDrawerDrawRhombusData.endPoint;
            }
        }
    }

    @Override
    public Object getData() {
        return mswbDrawerDrawRhombusData;
    }

    @Override
    public boolean isSameMessage(MSWBDrawerMessage message) {
        return message instanceof MSWBDrawerDrawRhombusMsg
                && message.getType() == getType();
    }
}
