/*
 * Erasure message that matches another only when the types agree and the other's payload is the
 * very same action object, compared by reference, not by equals.
 */
package com.gartanix.mswbframework.wbdrawer;

import com.gartanix.mswbframework.action.MSAction;

public class MSWBRectErasureMsg extends MSWBDrawerMessage {

    private MSAction actionRectErasure;
    private long actionTime;

    public MSWBRectErasureMsg(int type, MSAction action) {
        super();
        messageType = type;
        actionRectErasure = action;
        // Wall-clock milliseconds at construction.
        actionTime = System.currentTimeMillis();
    }

    @Override
    public Object getData() {
        return actionRectErasure;
    }

    @Override
    public boolean isSameMessage(MSWBDrawerMessage msg) {
        if (msg.getType() != messageType) {
            return false;
        }
        Object object = msg.getData();
        return actionRectErasure == object;
    }
}
