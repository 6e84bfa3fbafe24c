/*
 * Carries plain-line data as a drawer message that a queue can merge. combine copies the other
 * message's start or end point only when that message has an action and this message's point is
 * still null, so earlier points are never overwritten.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import com.gartanix.mswbframework.action.FAction;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessage;

public class FWBDrawerDrawLineMsg extends FWBDrawerMessage {

    private FWBDrawerDrawLineData fwbDrawerDrawLineData;

    public FWBDrawerDrawLineMsg(FAction actionLine, int type) {
        fwbDrawerDrawLineData = new FWBDrawerDrawLineData();
        this.fwbDrawerDrawLineData.actionLine = actionLine;
        this.messageType = type;
    }

    @Override
    public void combine(FWBDrawerMessage otherMessage) {
        if (!(otherMessage instanceof FWBDrawerDrawLineMsg)) {
            return;
        }

        // The cast relies on a line message's getData returning its FWBDrawerDrawLineData.
        FWBDrawerDrawLineData otherData = (FWBDrawerDrawLineData) otherMessage.getData();
        if (otherData.actionLine != null && otherData.startPoint != null && fwbDrawerDrawLineData.startPoint == null)
            fwbDrawerDrawLineData.startPoint = otherData.startPoint;
        if (otherData.actionLine != null && otherData.endPoint != null && fwbDrawerDrawLineData.endPoint == null)
            fwbDrawerDrawLineData.endPoint = otherData.endPoint;
    }

    @Override
    public Object getData() {
        return fwbDrawerDrawLineData;
    }

    @Override
    public boolean isSameMessage(FWBDrawerMessage otherMessage) {
        // Equal types are required, so line messages of different types stay separate.
        if (otherMessage instanceof FWBDrawerDrawLineMsg && otherMessage.getType() == this.getType())
            return true;
        else
            return false;
    }

}
