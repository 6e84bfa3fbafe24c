/*
 * Holds one erasure action under a message type and treats another message as the same only when
 * the types are equal and its getData returns the identical action object, compared by reference.
 */
package com.gartanix.mswbframework.wbdrawer;

import com.gartanix.mswbframework.action.FAction;

public class FWBRectErasureMsg extends FWBDrawerMessage {

    public FWBRectErasureMsg(int type, FAction rectErasure) {
        this.messageType = type;
        this.actionRectErasure = rectErasure;
        // Creation time in milliseconds since the epoch.
        this.actionTime = System.currentTimeMillis();
    }

    /**
     * create time of the msg
     */
    private long actionTime;

    /**
     * message data
     */
    private FAction actionRectErasure;

    @Override
    public boolean isSameMessage(FWBDrawerMessage msg) {
        if(msg.getType() != messageType){
            return false;
        }
        Object rectErasure = msg.getData();
        if(actionRectErasure == rectErasure){
            return true;
        }
        return false;
    }

    @Override
    public Object getData() {
        return actionRectErasure;
    }
}
