/*
 * Drawer message that treats any queued message of the same type as the same message, whatever its
 * data.
 */
package com.gartanix.mswbframework.wbdrawer;

public class MSWBDrawerDrawPicMsg extends MSSimpleDrawerMsg {

    public MSWBDrawerDrawPicMsg(int type, Object data) {
        super(type, data);
    }

    @Override
    public boolean isSameMessage(MSWBDrawerMessage msg) {
        return msg.getType() == getType();
    }
}
