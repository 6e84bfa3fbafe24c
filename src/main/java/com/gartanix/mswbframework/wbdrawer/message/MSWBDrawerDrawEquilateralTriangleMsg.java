/*
 * Equilateral triangle drawer message wrapping one data object with the action and two points.
 * combine fills this message's null points from another triangle message whose action is set,
 * never replacing a point already present, so the first points to arrive are kept. isSameMessage
 * requires both the same class and the same message type.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;

public class MSWBDrawerDrawEquilateralTriangleMsg extends MSWBDrawerMessage {
    private MSWBDrawerDrawEquilateralTriangleData mswbDrawerDrawEquilateralTriangleData;

    public MSWBDrawerDrawEquilateralTriangleMsg(MSAction actionDrawEquilateralTriangle, int type) {
        mswbDrawerDrawEquilateralTriangleData = new MSWBDrawerDrawEquilateralTriangleData();
        mswbDrawerDrawEquilateralTriangleData.actionDrawEquilateralTriangle = actionDrawEquilateralTriangle;
        this.messageType = type;
    }

    @Override
    public void combine(MSWBDrawerMessage mswbDrawerMessage) {
        // Messages that are not triangle messages are ignored.
        if (!(mswbDrawerMessage instanceof MSWBDrawerDrawEquilateralTriangleMsg)) {
            return;
        }
        MSWBDrawerDrawEquilateralTriangleData mswbDrawerDrawEquilateralTriangleDataMerged = (MSWBDrawerDrawEquilateralTriangleData) mswbDrawerMessage.getData();
        // A null action on the other data blocks both points. Example: other has start S and a
        // null action, and this start stays as it was.
        if(mswbDrawerDrawEquilateralTriangleDataMerged.actionDrawEquilateralTriangle!= null && mswbDrawerDrawEquilateralTriangleDataMerged.startPoint!= null){
            if(mswbDrawerDrawEquilateralTriangleData.startPoint == null){
                mswbDrawerDrawEquilateralTriangleData.startPoint = mswbDrawerDrawEquilateralTriangleDataMerged.startPoint;
            }
        }
        if(mswbDrawerDrawEquilateralTriangleDataMerged.actionDrawEquilateralTriangle!= null && mswbDrawerDrawEquilateralTriangleDataMerged.endPoint!= null){
            if(mswbDrawerDrawEquilateralTriangleData.endPoint == null){
                mswbDrawerDrawEquilateralTriangleData.endPoint = mswbDrawerDrawEquilateralTriangleDataMerged.endPoint;
            }
        }
    }

    @Override
    public Object getData() {
        // Returns the field itself rather than a copy.
        return mswbDrawerDrawEquilateralTriangleData;
    }

    @Override
    public boolean isSameMessage(MSWBDrawerMessage mswbDrawerMessage) {
        // Both class and type must be equal.
        return mswbDrawerMessage instanceof MSWBDrawerDrawEquilateralTriangleMsg
                && mswbDrawerMessage.getType() == getType();
    }

}
