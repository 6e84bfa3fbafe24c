/*
 * Builds a page message on FSimpleDrawerMsg and treats any FPAGE_CHANGE message as the same,
 * whatever this message's own type.
 */
package com.gartanix.mswbframework.wbdrawer;

public class FWBPageMsg extends FSimpleDrawerMsg {

    public FWBPageMsg(int type, Object data){
        super(type ,data);
    }

    @Override
    public boolean isSameMessage(FWBDrawerMessage msg) {
        if(msg.getType() == FWBDrawerMessageType.FPAGE_CHANGE){
            return true;
        }
        return false;
    }
}
