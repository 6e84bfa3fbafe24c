/*
 * Parallelogram drawer message wrapping one data object with the action and two points. combine
 * checks the other message's action once and then fills only this message's null points, so
 * earlier points are kept. This gives the same result as the per-point checks in the other shape
 * messages. isSameMessage matches class and type.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;

public class MSWBDrawerDrawParallelogramMsg extends MSWBDrawerMessage {
    private MSWBDrawerDrawParallelogramData mswbDrawerDrawParallelogramData;

    public MSWBDrawerDrawParallelogramMsg(MSAction actionDrawParallelogram, int type) {
        mswbDrawerDrawParallelogramData = new MSWBDrawerDrawParallelogramData();
        mswbDrawerDrawParallelogramData.actionDrawParallelogram = actionDrawParallelogram;
        this.messageType = type;
    }

    @Override
    public void combine(MSWBDrawerMessage mswbDrawerMessage) {
        // Non-parallelogram messages leave this one unchanged.
        if (!(mswbDrawerMessage instanceof MSWBDrawerDrawParallelogramMsg)) {
            return;
        }
        MSWBDrawerDrawParallelogramData mswbDrawerDrawParallelogramDataMerged = (MSWBDrawerDrawParallelogramData) mswbDrawerMessage.getData();
        // A null action skips both points at once. Example: with a set action, start null here and
        // S there gives start S.
        if (mswbDrawerDrawParallelogramDataMerged.actionDrawParallelogram != null){
            if (mswbDrawerDrawParallelogramDataMerged.startPoint != null) {
                if (mswbDrawerDrawParallelogramData.startPoint == null) {
                    mswbDrawerDrawParallelogramData.startPoint = mswbDrawerDrawParallelogramDataMerged.startPoint;
                }
            }
            if (mswbDrawerDrawParallelogramDataMerged.endPoint != null) {
                    if (mswbDrawerDrawParallelogramData.endPoint == null) {
                        mswbDrawerDrawParallelogramData.endPoint = mswbDrawerDrawParallelogramDataMerged.endPoint;
                    }
                }
        }

    }

    @Override
    public Object getData() {
        // Returns the field itself, shared with callers.
        return mswbDrawerDrawParallelogramData;
    }

    @Override
    public boolean isSameMessage(MSWBDrawerMessage mswbDrawerMessage) {
        // A different class with equal type is not the same message.
        return mswbDrawerMessage instanceof MSWBDrawerDrawParallelogramMsg
                && mswbDrawerMessage.getType() == getType();
    }

}
