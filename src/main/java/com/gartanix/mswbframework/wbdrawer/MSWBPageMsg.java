/*
 * Page-change message that matches any queued FPAGE_CHANGE message, whatever its own type or data.
 */
package com.gartanix.mswbframework.wbdrawer;

public class MSWBPageMsg extends MSSimpleDrawerMsg {

    public MSWBPageMsg(int type, Object data) {
        super(type, data);
    }

    @Override
    public boolean isSameMessage(MSWBDrawerMessage msg) {
        return msg.getType() == MSWBDrawerMessageType.FPAGE_CHANGE;
    }
}
