/*
 * Circle drawer message that wraps one data object holding the action and two points. combine
 * fills only this message's null points from another circle message whose action is non-null,
 * keeping the first points seen. isSameMessage needs both the same class and the same type.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;

public class MSWBDrawerDrawCircleMsg extends MSWBDrawerMessage {
    private MSWBDrawerDrawCircleData mswbDrawerDrawCircleData;

    public MSWBDrawerDrawCircleMsg(MSAction actionDrawCircle, int type) {
        mswbDrawerDrawCircleData = new MSWBDrawerDrawCircleData();
        mswbDrawerDrawCircleData.actionDrawCircle = actionDrawCircle;
        this.messageType = type;
    }

    @Override
    public void combine(MSWBDrawerMessage mswbDrawerMessage) {
        // Non-circle messages are ignored.
        if (!(mswbDrawerMessage instanceof MSWBDrawerDrawCircleMsg)) {
            return;
        }
        MSWBDrawerDrawCircleData mswbDrawerDrawCircleDataMerged = (MSWBDrawerDrawCircleData) mswbDrawerMessage.getData();
        // A set point is never overwritten. Example: start P already set and other start Q leaves
        // start P.
        if(mswbDrawerDrawCircleDataMerged.actionDrawCircle!= null && mswbDrawerDrawCircleDataMerged.startPoint!= null){
            if(mswbDrawerDrawCircleData.startPoint == null){
                mswbDrawerDrawCircleData.startPoint = mswbDrawerDrawCircleDataMerged.startPoint;
            }
        }
        if(mswbDrawerDrawCircleDataMerged.actionDrawCircle!= null && mswbDrawerDrawCircleDataMerged.endPoint!= null){
            if(mswbDrawerDrawCircleData.endPoint == null){
                mswbDrawerDrawCircleData.endPoint = mswbDrawerDrawCircleDataMerged.endPoint;
            }
        }
    }

    @Override
    public Object getData() {
        // Returns the field itself; changes by callers are seen here.
        return mswbDrawerDrawCircleData;
    }

    @Override
    public boolean isSameMessage(MSWBDrawerMessage mswbDrawerMessage) {
        // Class and type must both match.
        return mswbDrawerMessage instanceof MSWBDrawerDrawCircleMsg
                && mswbDrawerMessage.getType() == getType();
    }

}
