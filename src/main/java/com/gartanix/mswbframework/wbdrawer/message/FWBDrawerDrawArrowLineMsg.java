/*
 * Wraps arrow-line data in a drawer message that a queue can merge with later messages of the same
 * class and type. The constructor sets only the action and leaves both points null. combine then
 * copies a point from another arrow message only when that message has an action and this
 * message's point is still null, so the first point received for each end is kept.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import com.gartanix.mswbframework.action.FAction;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessage;

public class FWBDrawerDrawArrowLineMsg extends FWBDrawerMessage {

    private FWBDrawerDrawArrowLineData fwbDrawerDrawArrowLineData;

    public FWBDrawerDrawArrowLineMsg(FAction actionDrawArrowLine, int type) {
        fwbDrawerDrawArrowLineData = new FWBDrawerDrawArrowLineData();
        fwbDrawerDrawArrowLineData.actionDrawArrowLine = actionDrawArrowLine;
        this.messageType = type;
    }

    @Override
    public void combine(FWBDrawerMessage otherMessage) {
        if (!(otherMessage instanceof FWBDrawerDrawArrowLineMsg)) {
            return;
        }

        FWBDrawerDrawArrowLineData otherData = (FWBDrawerDrawArrowLineData) otherMessage.getData();
        if (otherData.actionDrawArrowLine != null && otherData.startPoint != null && fwbDrawerDrawArrowLineData.startPoint == null)
            fwbDrawerDrawArrowLineData.startPoint = otherData.startPoint;
        if (otherData.actionDrawArrowLine != null && otherData.endPoint != null && fwbDrawerDrawArrowLineData.endPoint == null)
            fwbDrawerDrawArrowLineData.endPoint = otherData.endPoint;
    }

    @Override
    public Object getData() {
        return fwbDrawerDrawArrowLineData;
    }

    @Override
    public boolean isSameMessage(FWBDrawerMessage otherMessage) {
        // Matching needs both the class and the type value, so arrow messages with different types
        // are never merged.
        if (otherMessage instanceof FWBDrawerDrawArrowLineMsg && otherMessage.getType() == this.getType())
            return true;
        else
            return false;
    }

}
