/*
 * Equilateral hexagon drawer message owning one data object with the action and two points.
 * combine takes a start or end point from another hexagon message only when that message's action
 * is non-null and the matching point here is still null, so the earliest point wins. isSameMessage
 * matches on class and type.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;

public class MSWBDrawerDrawEquilateralHexagonMsg extends MSWBDrawerMessage {
    private MSWBDrawerDrawEquilateralHexagonData mswbDrawerDrawEquilateralHexagonData;

    public MSWBDrawerDrawEquilateralHexagonMsg(MSAction actionEquilateralHexagon, int type) {
        mswbDrawerDrawEquilateralHexagonData = new MSWBDrawerDrawEquilateralHexagonData();
        mswbDrawerDrawEquilateralHexagonData.actionEquilateralHexagon = actionEquilateralHexagon;
        this.messageType = type;
    }

    @Override
    public void combine(MSWBDrawerMessage mswbDrawerMessage) {
        // Messages of other classes leave this one unchanged.
        if (!(mswbDrawerMessage instanceof MSWBDrawerDrawEquilateralHexagonMsg)) {
            return;
        }
        MSWBDrawerDrawEquilateralHexagonData mswbDrawerDrawHexagonDataMerged = (MSWBDrawerDrawEquilateralHexagonData) mswbDrawerMessage.getData();
        // Example: this start null, end null; the other start S, end null with a set action gives
        // start S and end still null.
        if(mswbDrawerDrawHexagonDataMerged.actionEquilateralHexagon!= null && mswbDrawerDrawHexagonDataMerged.startPoint!= null){
            if(mswbDrawerDrawEquilateralHexagonData.startPoint == null){
                mswbDrawerDrawEquilateralHexagonData.startPoint = mswbDrawerDrawHexagonDataMerged.startPoint;
            }
        }
        if(mswbDrawerDrawHexagonDataMerged.actionEquilateralHexagon!= null && mswbDrawerDrawHexagonDataMerged.endPoint!= null){
            if(mswbDrawerDrawEquilateralHexagonData.endPoint == null){
                mswbDrawerDrawEquilateralHexagonData.endPoint = mswbDrawerDrawHexagonDataMerged.endPoint;
            }
        }
    }

    @Override
    public Object getData() {
        // The live field is returned, so callers may fill it in place.
        return mswbDrawerDrawEquilateralHexagonData;
    }

    @Override
    public boolean isSameMessage(MSWBDrawerMessage mswbDrawerMessage) {
        // Equal type on another message class does not count as the same message.
        return mswbDrawerMessage instanceof MSWBDrawerDrawEquilateralHexagonMsg
                && mswbDrawerMessage.getType() == getType();
    }

}
