/*
 * Picture-draw message that counts any message of the same type as the same, whatever its data.
 */
package com.gartanix.mswbframework.wbdrawer;

public class FWBDrawerDrawPicMsg extends FSimpleDrawerMsg {
    public FWBDrawerDrawPicMsg(int type, Object data) {
        super(type, data);
    }

    @Override
    public boolean isSameMessage(FWBDrawerMessage msg) {
        return msg.getType() == this.getType();
    }
}
