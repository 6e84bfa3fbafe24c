/*
 * Drawer message that carries a type and any payload; two messages match only when their types are
 * equal and their payloads are the same object.
 */
package com.gartanix.mswbframework.wbdrawer;

public class FSimpleDrawerMsg extends FWBDrawerMessage {
    private Object data;

    public FSimpleDrawerMsg(int type, Object data){
        messageType = type;
        this.data = data;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public boolean isSameMessage(FWBDrawerMessage message) {
        return (message.getType() == messageType) && (message.getData() == data);
    }
}
