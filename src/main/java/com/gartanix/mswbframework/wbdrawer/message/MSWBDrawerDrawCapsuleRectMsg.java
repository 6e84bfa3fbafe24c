/*
 * Capsule-rectangle drawer message owning one data object with the action and two points. combine
 * copies a point from another message of the same class only when that message's action is set and
 * this message's point is still null, so earlier points are kept and later ones dropped.
 * isSameMessage requires the same class and type.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;

public class MSWBDrawerDrawCapsuleRectMsg extends MSWBDrawerMessage {
    private MSWBDrawerDrawCapsuleRectData mswbDrawerDrawCapsuleRectData;

    public MSWBDrawerDrawCapsuleRectMsg(MSAction actionDrawCapsuleRect, int type) {
        mswbDrawerDrawCapsuleRectData = new MSWBDrawerDrawCapsuleRectData();
        mswbDrawerDrawCapsuleRectData.actionDrawCapsuleRect = actionDrawCapsuleRect;
        this.messageType = type;
    }

    @Override
    public void combine(MSWBDrawerMessage mswbDrawerMessage) {
        // Other message classes leave this one unchanged.
        if (!(mswbDrawerMessage instanceof MSWBDrawerDrawCapsuleRectMsg)) {
            return;
        }
        MSWBDrawerDrawCapsuleRectData mswbDrawerDrawCapsuleRectDataMerged = (MSWBDrawerDrawCapsuleRectData) mswbDrawerMessage.getData();

        // Example: this has start null, end E; the other has start S, end F and a set action,
        // giving start S, end E.
        if(mswbDrawerDrawCapsuleRectDataMerged.actionDrawCapsuleRect!= null && mswbDrawerDrawCapsuleRectDataMerged.startPoint!= null){
            if(mswbDrawerDrawCapsuleRectData.startPoint == null){
                mswbDrawerDrawCapsuleRectData.startPoint = mswbDrawerDrawCapsuleRectDataMerged.startPoint;
            }
        }

        if(mswbDrawerDrawCapsuleRectDataMerged.actionDrawCapsuleRect!= null && mswbDrawerDrawCapsuleRectDataMerged.endPoint!= null){
            if(mswbDrawerDrawCapsuleRectData.endPoint == null){
                mswbDrawerDrawCapsuleRectData.endPoint = mswbDrawerDrawCapsuleRectDataMerged.endPoint;
            }
        }

    }

    @Override
    public Object getData() {
        // The returned object is the live field, not a copy.
        return mswbDrawerDrawCapsuleRectData;
    }

    @Override
    public boolean isSameMessage(MSWBDrawerMessage mswbDrawerMessage) {
        // A different message class with the same type does not match.
        return mswbDrawerMessage instanceof MSWBDrawerDrawCapsuleRectMsg
                && mswbDrawerMessage.getType() == getType();
    }

}
