/*
 * Simple drawer message carrying a type and data, treated as the same message as any other of
 * equal type.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;

public class MSWBCopyMsg extends MSSimpleDrawerMsg {

    public MSWBCopyMsg(int msgType, Object data) {
        super(msgType, data);
    }

    /**
     * Compares type alone, with no class check, so any message class sharing the type counts as
     * the same.
     */
    @Override
    public boolean isSameMessage(MSWBDrawerMessage mswbDrawerMessage) {
        return mswbDrawerMessage.getType() == getType();
    }

}
