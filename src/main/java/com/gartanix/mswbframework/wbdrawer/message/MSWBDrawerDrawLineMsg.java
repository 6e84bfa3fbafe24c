/*
 * Line drawer message owning one data object with the action and two points. combine copies a
 * start or end point from another line message only when that message's action is set and this
 * point is null, keeping the earliest points. isSameMessage matches class and type.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;

public class MSWBDrawerDrawLineMsg extends MSWBDrawerMessage {
    private MSWBDrawerDrawLineData mswbDrawerDrawLineData;

    public MSWBDrawerDrawLineMsg(MSAction actionLine, int type) {
        mswbDrawerDrawLineData = new MSWBDrawerDrawLineData();
        mswbDrawerDrawLineData.actionLine = actionLine;
        this.messageType = type;
    }

    @Override
    public void combine(MSWBDrawerMessage mswbDrawerMessage) {
        // Other message classes are skipped.
        if (!(mswbDrawerMessage instanceof MSWBDrawerDrawLineMsg)) {
            return;
        }
        MSWBDrawerDrawLineData mswbDrawerDrawLineDataMerged = (MSWBDrawerDrawLineData) mswbDrawerMessage.getData();
        // Example: this end Q set; the other end R with a set action leaves end Q.
        if(mswbDrawerDrawLineDataMerged.actionLine!= null && mswbDrawerDrawLineDataMerged.startPoint!= null){
            if(mswbDrawerDrawLineData.startPoint == null){
                mswbDrawerDrawLineData.startPoint = mswbDrawerDrawLineDataMerged.startPoint;
            }
        }
        if(mswbDrawerDrawLineDataMerged.actionLine!= null && mswbDrawerDrawLineDataMerged.endPoint!= null){
            if(mswbDrawerDrawLineData.endPoint == null){
                mswbDrawerDrawLineData.endPoint = mswbDrawerDrawLineDataMerged.endPoint;
            }
        }
    }

    @Override
    public Object getData() {
        // The live field is returned.
        return mswbDrawerDrawLineData;
    }

    @Override
    public boolean isSameMessage(MSWBDrawerMessage mswbDrawerMessage) {
        // Same class and same type are both required.
        return mswbDrawerMessage instanceof MSWBDrawerDrawLineMsg
                && mswbDrawerMessage.getType() == getType();
    }

}
