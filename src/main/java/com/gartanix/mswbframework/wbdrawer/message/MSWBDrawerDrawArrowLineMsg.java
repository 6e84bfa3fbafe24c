/*
 * Arrow-line drawer message that owns one data object holding the action and two points. combine
 * fills only points still null from another arrow-line message whose action is set, so the first
 * point received wins, and isSameMessage matches on class and type.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;

public class MSWBDrawerDrawArrowLineMsg extends MSWBDrawerMessage {
    private MSWBDrawerDrawArrowLineData mswbDrawerDrawArrowLineData;

    /**
     * The points stay null here and are set only through combine or by changing the object getData
     * returns.
     */
    public MSWBDrawerDrawArrowLineMsg(MSAction actionDrawArrowLine, int type) {
        mswbDrawerDrawArrowLineData = new MSWBDrawerDrawArrowLineData();
        mswbDrawerDrawArrowLineData.actionDrawArrowLine = actionDrawArrowLine;
        this.messageType = type;
    }

    @Override
    public void combine(MSWBDrawerMessage mswbDrawerMessage) {
        // Messages of other classes are ignored rather than cast.
        if (!(mswbDrawerMessage instanceof MSWBDrawerDrawArrowLineMsg)) {
            return;
        }
        // Each point is taken only if the other data has a non-null action. Example: this holds
        // start A, end null; the other holds start B, end C, giving start A and end C.
        MSWBDrawerDrawArrowLineData mswbDrawerDrawArrowLineDataMerged = (MSWBDrawerDrawArrowLineData) mswbDrawerMessage.getData();
        if(mswbDrawerDrawArrowLineDataMerged.actionDrawArrowLine!= null && mswbDrawerDrawArrowLineDataMerged.startPoint!= null){
            if(mswbDrawerDrawArrowLineData.startPoint == null){
                mswbDrawerDrawArrowLineData.startPoint = mswbDrawerDrawArrowLineDataMerged.startPoint;
            }
        }
        if(mswbDrawerDrawArrowLineDataMerged.actionDrawArrowLine!= null && mswbDrawerDrawArrowLineDataMerged.endPoint!= null){
            if(mswbDrawerDrawArrowLineData.endPoint == null){
                mswbDrawerDrawArrowLineData.endPoint = mswbDrawerDrawArrowLineDataMerged.endPoint;
            }
        }
    }

    @Override
    public Object getData() {
        // Returns the field itself, so callers that change it change this message.
        return mswbDrawerDrawArrowLineData;
    }

    @Override
    public boolean isSameMessage(MSWBDrawerMessage mswbDrawerMessage) {
        // Both the class and the type must match; equal type on another class is not enough.
        return mswbDrawerMessage instanceof MSWBDrawerDrawArrowLineMsg
                && mswbDrawerMessage.getType() == getType();
    }

}
